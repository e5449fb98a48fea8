// Stand-in for TapTap's TapTapAccount (sign-in is not rebuilt): the ids and access token that
// TapTapLogin's stand-in generates.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final String unionId;
    private final AccessToken accessToken;

    TapTapAccount(String openId, String unionId, String kid, String macKey) {
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = new AccessToken(kid, macKey);
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "TapTapAccount{openId=" + openId + ", unionId=" + unionId + "}";
    }

    public static class AccessToken {
        private final String kid;
        private final String macKey;

        AccessToken(String kid, String macKey) {
            this.kid = kid;
            this.macKey = macKey;
        }

        public String getKid() {
            return kid;
        }

        /**
         * Always "mac" here, and getMacAlgorithm always gives "hmac-sha-1"; the real token reports
         * what the TapTap server issued.
         */
        public String getTokenType() {
            return "mac";
        }

        public String getMacKey() {
            return macKey;
        }

        public String getMacAlgorithm() {
            return "hmac-sha-1";
        }
    }
}
