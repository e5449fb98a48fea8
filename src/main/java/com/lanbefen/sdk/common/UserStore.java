/*
 * Keeps the logged-in user and the current sub-account in memory. Each is loaded from
 * "KWSDKSharedPreferences" as Gson JSON on the first get, and written back as JSON on every set.
 * Reads and writes both use the context stored in KWDataCenter, which must be set first.
 * updateSubUser replaces a matching entry in the user's sub_users list and saves the whole user.
 */
package com.lanbefen.sdk.common;

import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * @Description: SharedPreferences读取、设置数据工具类
 *
 */
public class UserStore {

    // 静态内部类，用于持有单例对象
    public static class InstanceHolder {
        public static final UserStore instance = new UserStore();
    }

    public KWUser user;
    public KWSubUser subUser;

    // 获取用户信息
    public KWUser getUser() {
        // Once loaded, the cached object is returned without rereading preferences. While it is
        // null, each call reads preferences again.
        if (user == null) {
            String json = PrefsHelper.getPrefs(KWDataCenter.getInstance().context).prefs.getString("KWSDK_UserInfo", null);
            if (json != null) {
                user = new Gson().fromJson(json, KWUser.class);
            }
        }
        return user;
    }

    // 设置用户信息
    public void setUser(KWUser user) {
        // The in-memory value changes at once, while apply writes to disk in the background. A
        // null user is saved as the JSON text "null", which Gson reads back as null.
        this.user = user;
        String json = new Gson().toJson(user);
        PrefsHelper prefsHelper = PrefsHelper.getPrefs(KWDataCenter.getInstance().context);
        prefsHelper.editor.putString("KWSDK_UserInfo", json);
        prefsHelper.editor.apply();
    }

    // 获取当前子账户信息
    public KWSubUser getSubUser() {
        if (subUser == null) {
            String json = PrefsHelper.getPrefs(KWDataCenter.getInstance().context).prefs.getString("KWSDK_SubUserInfo", null);
            if (json != null) {
                subUser = new Gson().fromJson(json, KWSubUser.class);
            }
        }
        return subUser;
    }

    // 设置当前子账户信息
    public void setSubUser(KWSubUser subUser) {
        this.subUser = subUser;
        String json = new Gson().toJson(subUser);
        PrefsHelper prefsHelper = PrefsHelper.getPrefs(KWDataCenter.getInstance().context);
        prefsHelper.editor.putString("KWSDK_SubUserInfo", json);
        prefsHelper.editor.apply();
    }

    // 更新sub_users列表中的子账户信息
    public void updateSubUser(KWSubUser updatedSubUser) {
        KWUser user = getUser();
        if (user != null) {
            List<KWSubUser> subUsers = user.getSub_users();
            if (subUsers != null) {
                for (int i = 0; i < subUsers.size(); i++) {
                    // Matches by subuid with Objects.equals, so two null ids also match. Only the
                    // first match is replaced and saved; nothing is saved when no entry matches,
                    // and the sub-account held by setSubUser is not changed here.
                    if (Objects.equals(subUsers.get(i).getSubuid(), updatedSubUser.getSubuid())) {
                        subUsers.set(i, updatedSubUser);
                        setUser(user); // 更新后保存新的用户信息
                        return;
                    }
                }
            }
        }
    }
}
