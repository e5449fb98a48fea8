/*
 * Account payload that ApiService returns from its login and registration endpoints: profile
 * strings, two tokens, a source, adult and real-name flags, and the list of sub-accounts. It
 * extends KWBaseResponse, so the base's fields come along with these. Values are set and read back
 * exactly as stored, with no checks or copies, so unset strings and the list stay null, flags
 * false and numbers 0.
 */
package com.lanbefen.sdk.model;

import java.util.List;

public class KWUser extends KWBaseResponse {
    private int rebate_identify;
    private String avatar;
    private String nickName;
    private String birthday;
    private String gender;
    private String phone;
    private String qq;

    private String qtoken;
    private String source;
    private String username;
    private String utoken;

    private List<KWSubUser> sub_users;

    private boolean is_eighteen;
    private boolean is_real_user;
    /**
     * 0 when never set; the class fixes no unit or epoch, so code comparing it with a clock must
     * know which one the source uses.
     */
    private long qtoken_expire;

    public String getAvatar() {
        return this.avatar;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getGender() {
        return this.gender;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getQq() {
        return this.qq;
    }

    public String getQtoken() {
        return this.qtoken;
    }

    public long getQtoken_expire() {
        return this.qtoken_expire;
    }

    public int getRebate_identify() {
        return this.rebate_identify;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object;
     * it is null if never set.
     */
    public List<KWSubUser> getSub_users() {
        return this.sub_users;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUtoken() {
        return this.utoken;
    }

    /**
     * Boolean getters here use the isIs_ prefix while KWSubUser uses getIs_, which matters to
     * anything that maps fields by accessor name.
     */
    public boolean isIs_eighteen() {
        return this.is_eighteen;
    }

    public boolean isIs_real_user() {
        return this.is_real_user;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIs_eighteen(boolean is_eighteen) {
        this.is_eighteen = is_eighteen;
    }

    public void setIs_real_user(boolean is_real_user) {
        this.is_real_user = is_real_user;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }

    public void setQtoken_expire(long qtoken_expire) {
        this.qtoken_expire = qtoken_expire;
    }

    public void setRebate_identify(int rebate_identify) {
        this.rebate_identify = rebate_identify;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSub_users(List<KWSubUser> sub_users) {
        this.sub_users = sub_users;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
