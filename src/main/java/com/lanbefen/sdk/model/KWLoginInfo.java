package com.lanbefen.sdk.model;

/**
 * What a sub-user login hands back to the game: the sub-user's uid and the game token.
 */
public class KWLoginInfo {
    private String uid;
    private String token;

    public String getUid() {
        return this.uid;
    }

    public String getToken() {
        return this.token;
    }
}
