// Stand-in for TapTap's TapTapLogin (sign-in is not rebuilt): every sign-in succeeds at once with
// one generated account, kept until logout().
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.UUID;

import standin.Reported;

public final class TapTapLogin {
    private static TapTapAccount account;

    private TapTapLogin() {
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        Reported.add("TapTap", "TapTapLogin.loginWithScopes", (Object) scopes);
        TapTapAccount signedIn;
        synchronized (TapTapLogin.class) {
            if (account == null) {
                account = new TapTapAccount(newId(), newId(), newId(), newId());
            }
            signedIn = account;
        }
        // Succeeds at once with no screen; real TapTap sign-in asks the user and may call onCancel
        // or onFail.
        callback.onSuccess(signedIn);
    }

    public static void logout() {
        Reported.add("TapTap", "TapTapLogin.logout");
        synchronized (TapTapLogin.class) {
            account = null;
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
