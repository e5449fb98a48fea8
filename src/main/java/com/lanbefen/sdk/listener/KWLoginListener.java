/*
 * Five callbacks for login outcomes: success with a KWLoginInfo, cancel, failure with a code,
 * switch and logout.
 */
package com.lanbefen.sdk.listener;

import com.lanbefen.sdk.model.KWLoginInfo;

public interface KWLoginListener {
    void onLoginSuccess(String message, KWLoginInfo info);

    void onLoginCancel();

    void onLoginFail(int code, String msg);

    void onLoginSwitch();

    void onLoginLogout();
}
