/*
 * Entry screen offering two routes: TapTap login or the SDK's own account login. The TapTap button
 * requests the "basic_info" scope and, on success, hands the account to
 * LoginController.loginWithTapTap. Cancel and failure only show a toast. The other button replaces
 * this screen with KWLoginActivity.
 */
package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.controller.LoginController;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

public class KWTapLoginActivity extends KWBaseActivity {

    public LoginController loginController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(UiUtils.getLayoutId(this, "kw_activity_tap_login"));
        // Created with this activity as context; only the TapTap success path uses it.
        loginController = new LoginController(this);

        Button tapButton = findViewById(UiUtils.getViewId(this, "kw_taptap_login_button"));
        Button kuwanButton = findViewById(UiUtils.getViewId(this, "kw_kuwan_login_button"));
        kuwanButton.setOnClickListener((View v) -> {
            startKuwanLogin(v);
        });
        tapButton.setOnClickListener((View v) -> {
            startTapLogin(v);
        });
    }

    private void startTapLogin(View view) {
        // Only the basic profile scope is requested from TapTap.
        String[] permission = {"basic_info"};
        TapTapLogin.loginWithScopes(this, permission, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount result) {
                // The screen is not finished here, so any navigation after a TapTap login is left
                // to LoginController.
                loginController.loginWithTapTap(result, true);
            }

            @Override
            public void onCancel() {
                UiUtils.showToastWithContext(KWTapLoginActivity.this, "TapTap登录取消");
            }

            @Override
            public void onFail(TapTapException exception) {
                // The exception's message is appended to the toast so the cause shows on screen.
                UiUtils.showToastWithContext(KWTapLoginActivity.this, "TapTap登录失败：" + exception.getMessage());
            }
        });
    }

    private void startKuwanLogin(View view) {
        startActivity(new Intent(this, KWLoginActivity.class));
        // Finishing after startActivity means back from the account login does not return to this
        // choice screen.
        finish();
    }
}
