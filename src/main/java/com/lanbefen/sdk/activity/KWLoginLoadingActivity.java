/*
 * Shows a loading screen after sign-in which, unless the user switches account within three
 * seconds, finishes the login: it may exchange the stored qtoken for a full user, then checks
 * real-name and age status, and then logs in a sub-user. State moves through UserStore: onCreate
 * reads the user saved by the login screen, a quick login replaces it, and a successful sub-user
 * login stores the chosen sub-user. The result goes out as a LoginResultEvent on EventBus, and a
 * CardIdEvent from the real-name screen resumes the flow at the age check.
 */
package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lanbefen.sdk.common.AgreementPrefs;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.event.CardIdEvent;
import com.lanbefen.sdk.event.LoginResultEvent;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.QuickLoginCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KWLoginLoadingActivity extends KWBaseActivity {

    public LoginController loginController;
    public View switchAccountButton;
    public KWUser user;
    public KWSubUser autoLoginSubUser = null;

    /**
     * Ticks are ignored; the three-second delay only gives the user time to tap switch account,
     * and onFinish makes that button unclickable once login proceeds.
     */
    public CountDownTimer delayTimer = new CountDownTimer(3_000, 1_000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            switchAccountButton.setClickable(false);
            // The extra defaults to true, so an intent without it takes the qtoken path.
            boolean isQuickLogin = getIntent().getBooleanExtra("isQuickLogin", true);
            if (isQuickLogin) {
                String qtoken = user.getQtoken();
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        KWUser user = (KWUser) data;
                        UiUtils.showToast(msg);
                        UserStore.InstanceHolder.instance.setUser(user);
                        // Replaces the field so that loginSubUser and onRealNameAuthentication use
                        // the user returned by quick login.
                        KWLoginLoadingActivity.this.user = user;
                        enterGame(KWLoginLoadingActivity.this, user);
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtils.showToast("快速登录失败: code = " + code + " message = " + message);
                        Logger.logError("快速登录失败: code = " + code + " message = " + message);
                        // Waits two seconds so the failure toast is seen before the login page
                        // replaces this one.
                        UiUtils.runOnMainThread(KWLoginLoadingActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                loginController.openLoginPage();
                                KWLoginLoadingActivity.this.finish();
                            }
                        }, 2_000);
                    }
                };
                ApiClient apiClient = ApiClient.SingletonHolder.instance;
                HashMap<String, String> params = new HashMap<>();
                params.put("qtoken", qtoken);
                params.put("loginType", "5");
                apiClient.api.loginQuick(params).enqueue(new QuickLoginCallback(apiClient, callback));
            } else {
                // The other path uses the user already in UserStore as-is, with no server call.
                enterGame(KWLoginLoadingActivity.this, UserStore.InstanceHolder.instance.getUser());
            }
        }
    };

    /**
     * Has three outcomes: a real-name user aged 18 or over goes on to sub-user login, an under-age
     * user gets an alert and this screen closes, and a user who is not real-name verified is sent
     * to the real-name screen while this one stays open.
     */
    public static void enterGame(KWLoginLoadingActivity loginLoadingActivity, KWUser user) {
        if (user.isIs_real_user()) {
            if (user.isIs_eighteen()) {
                // A source of "tap" lets loginSubUser fall back to the first sub-user when none is
                // marked for auto login.
                loginLoadingActivity.loginSubUser(user.getSource().equals("tap"));
            } else {
                UiUtils.showAlertDialog(KWDataCenter.getInstance().context, "您未满18周岁，无法进行该游戏");
                loginLoadingActivity.finish();
            }
        } else {
            loginLoadingActivity.startActivity(new Intent(loginLoadingActivity, KWRealNameAuthenticationActivity.class));
        }
    }

    /**
     * Runs on the main thread and resumes enterGame's age check with the result from the real-name
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameAuthentication(CardIdEvent event) {
        if (event.cardId.isIs_eighteen()) {
            loginSubUser(user.getSource().equals("tap"));
        } else {
            UiUtils.showAlertDialog(KWDataCenter.getInstance().context, "您未满18周岁，无法进行该游戏");
            finish();
        }
    }

    /**
     * Left empty so the back button cannot leave the screen while login is in progress.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_login_loading"));
        loginController = new LoginController(this);
        TextView nickName = findViewById(UiUtils.getViewId(KWLoginLoadingActivity.this, "kw_nick_name"));
        user = UserStore.InstanceHolder.instance.getUser();


        if (user != null) {
            String displayName;
            // Prefers the username over the phone, and either one is passed through
            // maskPhoneNumber before display.
            if (!UiUtils.isBlank(user.getUsername())) {
                displayName = UiUtils.maskPhoneNumber(user.getUsername());
            } else if (!UiUtils.isBlank(user.getPhone())) {
                displayName = UiUtils.maskPhoneNumber(user.getPhone());
            } else {
                displayName = "用户名异常";
            }
            nickName.setText(displayName);
        } else {
            UiUtils.showToast("获取用户信息失败：请重新登录");
            Logger.logError("获取用户信息失败：请重新登录");
            // The timer below still starts, so cancelling it here keeps onFinish from running
            // against the null user.
            UiUtils.runOnMainThread(KWLoginLoadingActivity.this, new Runnable() {
                @Override
                public void run() {
                    if (delayTimer != null) {
                        delayTimer.cancel();
                    }
                    loginController.openLoginPage();
                    KWLoginLoadingActivity.this.finish();
                }
            }, 2_000);
        }

        switchAccountButton = findViewById(UiUtils.getViewId(this, "kw_switch_account_btn"));
        switchAccountButton.setOnClickListener(this::switchAccount);


        delayTimer.start();
    }

    private void switchAccount(View view) {
        if (isFastClick()) return;
        // Clears the stored agreement flag, so the next login screen shows the box unchecked.
        AgreementPrefs.setAgreementAccepted(this, false);
        Intent intent;
        // When the manifest meta-data show_taptap_login is "yes", this logs out of TapTap and
        // opens its login screen instead of the usual one.
        if ("yes".equals(UiUtils.getMetaData(KWDataCenter.getInstance().context, "show_taptap_login"))) {
            TapTapLogin.logout();
            intent = new Intent(view.getContext(), KWTapLoginActivity.class);
        } else {
            intent = new Intent(view.getContext(), KWLoginActivity.class);
        }
        startActivity(intent);
        // Cancelling keeps the delayed login from running after the user has chosen to switch.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        finish();
    }


    public void loginSubUser(boolean isTap) {
        List<KWSubUser> subUsers = user.getSub_users();
        // Does not stop at the first match, so the last sub-user flagged for auto login is the one
        // chosen.
        for (KWSubUser subUser : subUsers) {
            if (subUser.getIs_auto_login()) {
                autoLoginSubUser = subUser;
            }
        }
        if (isTap && autoLoginSubUser == null) {
            autoLoginSubUser = subUsers.get(0);
        }
        // With no sub-user chosen, the user picks one on the sub-user screen and this screen
        // closes.
        if (autoLoginSubUser == null) {
            startActivity(new Intent(this, KWSubUserLoginActivity.class));
            finish();
            return;
        }
        loginController.loginSubUser(autoLoginSubUser.getSubuid(),
                user.getUtoken(), new ResultCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                KWLoginInfo kwLoginInfo = (KWLoginInfo) data;
                UserStore.InstanceHolder.instance.setSubUser(autoLoginSubUser);
                // Posts result code 0 with the login info on success and 1 with the server code
                // and message on failure; this screen closes only on success.
                EventBus.getDefault().post(new LoginResultEvent(0, kwLoginInfo, msg));
                KWLoginLoadingActivity.this.finish();
            }

            @Override
            public void onError(int code, String message) {
                EventBus.getDefault().post(new LoginResultEvent(1, code, message));
            }
        });
    }
}
