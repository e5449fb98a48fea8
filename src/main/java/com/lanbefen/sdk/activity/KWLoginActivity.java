/*
 * Shows the SDK login screen, where a user signs in through an installed companion app, by phone
 * and SMS code, or by username and password, or registers with a prefilled account. onCreate wires
 * a radio group whose checked tab decides which of four panels is visible, binds each panel's
 * buttons in the init methods, and registers a receiver for a login broadcast. Each button-driven
 * login path checks the agreement checkbox before sending a request. On success it stores the
 * returned user in UserStore and asks LoginController to open the loading page. The checkbox
 * mirrors a shared-preferences flag that is reread on every resume.
 */
package com.lanbefen.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbefen.sdk.common.AgreementPrefs;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.PrefsHelper;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.AccountLoginCallback;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.PhoneLoginCallback;
import com.lanbefen.sdk.network.RegisterCallback;
import com.lanbefen.sdk.network.ResultCallback;

import java.security.SecureRandom;
import java.util.HashMap;

public class KWLoginActivity extends KWBaseActivity {
    /**
     * The four login panels; onTabChanged keeps exactly one of them visible for any of the four
     * known tab ids.
     */
    public View appLoginView, accountLoginView,
            registerView, phoneLoginView;

    /**
     * Doubles as the countdown display: it is disabled and shows remaining seconds while
     * smsCountDownTimer runs.
     */
    public TextView sendSmsButton;

    /**
     * Held in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public LoginReceiver loginReceiver;
    public WebView webView;
    public LoginController loginController;
    public View webBackArrow, webLayout;
    public CheckBox agreementCheckBox;
    public TextView webTitle;

    public EditText accountEdit, pwdEdit, fastAccountEdit, fastPwdEdit;

    /**
     * Runs for 60 seconds with one-second ticks and is started only after a successful SMS
     * request, so a failed request leaves the button usable right away.
     */
    public final CountDownTimer smsCountDownTimer = new CountDownTimer(60_000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 59400 ms left shows 59.
            sendSmsButton.setText(String.valueOf((int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Re-enabling here is the only place the button becomes clickable again after a
            // successful send.
            sendSmsButton.setEnabled(true);
            sendSmsButton.setText("获取验证码");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by resource name through UiUtils rather than by
        // generated R constants.
        setContentView(UiUtils.getLayoutId(this, "kw_activity_login"));
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // LoginReceiver handles this action, and the app tab login relies on it because loginByApp
        // only launches the other package.
        intentFilter.addAction("com.lanbefen.game.app.login");
        this.registerReceiver(loginReceiver, intentFilter);
        loginController = new LoginController(this);
        RadioGroup tabsLayout = findViewById(UiUtils.getViewId(this, "kw_tabs_layout"));
        // The listener is attached before the check() calls below, so the initial selection runs
        // onTabChanged and shows the matching panel.
        tabsLayout.setOnCheckedChangeListener((group, id) -> onTabChanged(group, id));

        appLoginView = findViewById(UiUtils.getViewId(this, "kw_view_login_app"));
        phoneLoginView = findViewById(UiUtils.getViewId(this, "kw_view_login_phone"));
        accountLoginView = findViewById(UiUtils.getViewId(this, "kw_view_login_account"));
        registerView = findViewById(UiUtils.getViewId(this, "kw_view_login_register"));
        agreementCheckBox = findViewById(UiUtils.getViewId(this, "kw_agreement_check"));
        // Defaults to false, so the box starts unchecked until a value is stored; setting it
        // before the listener is attached keeps this restore from calling AgreementPrefs.
        boolean agreementAccepted = getSharedPreferences("AppSettings", MODE_PRIVATE).getBoolean("AgreementAccepted", false);
        agreementCheckBox.setChecked(agreementAccepted);
        agreementCheckBox.setOnCheckedChangeListener((button, checked) -> onAgreementChanged(button, checked));
        // The app tab is offered only when that package is installed; otherwise its tab and panel
        // are hidden and the phone tab becomes the default.
        if (UiUtils.isPackageInstalled(this, "com.lanbefen.game.app")) {
            appLoginView.setVisibility(View.VISIBLE);
            findViewById(UiUtils.getViewId(this, "kw_login_type_app")).setVisibility(View.VISIBLE);
            tabsLayout.check(UiUtils.getViewId(this, "kw_login_type_app"));
        } else {
            findViewById(UiUtils.getViewId(this, "kw_login_type_app")).setVisibility(View.GONE);
            appLoginView.setVisibility(View.GONE);
            tabsLayout.check(UiUtils.getViewId(this, "kw_login_type_phone"));
        }
        webBackArrow = findViewById(UiUtils.getViewId(this, "kw_web_back_arrow"));
        webLayout = findViewById(UiUtils.getViewId(this, "kw_web_layout"));
        webTitle = findViewById(UiUtils.getViewId(this, "kw_web_title"));
        webView = findViewById(UiUtils.getViewId(this, "kw_web_view"));
        // A plain WebViewClient makes the WebView load followed links itself instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // These must run before the prefill below, because initAccountLogin is what binds
        // accountEdit.
        initAppLogin();
        initPhoneLogin();
        initAccountLogin();
        initFastRegister();
        webBackArrow.setOnClickListener(this::hideWebView);

        findViewById(UiUtils.getViewId(this, "kw_service_agreement_text")).setOnClickListener(this::showUserAgreement);
        findViewById(UiUtils.getViewId(this, "kw_privacy_agreement_text")).setOnClickListener(this::showPrivacyAgreement);
        Context context = KWDataCenter.getInstance().context;
        PrefsHelper.getPrefs(context);
        // Prefills the account field with the stored user's phone, or with the username when the
        // phone is blank.
        KWUser user = UserStore.InstanceHolder.instance.getUser();
        if (user != null) {
            accountEdit.setText(UiUtils.isBlank(user.getPhone()) ?
                    user.getUsername() : user.getPhone());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume so the box matches the stored flag after other screens change it;
        // because the listener is attached by now, this also calls onAgreementChanged with the
        // same value.
        boolean agreementAccepted = getSharedPreferences("AppSettings", MODE_PRIVATE).getBoolean("AgreementAccepted", false);
        agreementCheckBox.setChecked(agreementAccepted);
    }

    private void hideWebView(View view) {
        // Only hides the overlay; the loaded page stays in the WebView until the next load.
        webLayout.setVisibility(View.GONE);
    }

    private void showUserAgreement(View view) {
        // isFastClick comes from the base activity and drops rapid repeated taps.
        if (isFastClick()) return;
        webTitle.setText("用户协议");
        // Loads the agreement page into the in-screen overlay rather than starting another
        // activity.
        webView.loadUrl("http://api.sdkportal.example/policy/user");
        webLayout.setVisibility(View.VISIBLE);
    }

    private void showPrivacyAgreement(View view) {
        if (isFastClick()) return;
        webTitle.setText("隐私协议");
        webView.loadUrl("http://api.sdkportal.example/policy/privacy");
        webLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ids are resolved by name on each call; a checked id matching none of the four leaves every
     * panel as it was.
     */
    private void onTabChanged(RadioGroup group, int checkedId) {
        if (checkedId == UiUtils.getViewId(this, "kw_login_type_app")) {
            appLoginView.setVisibility(View.VISIBLE);
            accountLoginView.setVisibility(View.GONE);
            registerView.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.GONE);
        } else if (checkedId == UiUtils.getViewId(this, "kw_login_type_phone")) {
            appLoginView.setVisibility(View.GONE);
            accountLoginView.setVisibility(View.GONE);
            registerView.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.VISIBLE);
        } else if (checkedId == UiUtils.getViewId(this, "kw_login_type_account")) {
            appLoginView.setVisibility(View.GONE);
            accountLoginView.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.GONE);
        } else if (checkedId == UiUtils.getViewId(this, "kw_login_type_register")) {
            appLoginView.setVisibility(View.GONE);
            accountLoginView.setVisibility(View.GONE);
            phoneLoginView.setVisibility(View.GONE);
            registerView.setVisibility(View.VISIBLE);
        }
    }

    private void onAgreementChanged(CompoundButton button, boolean isChecked) {
        // Persists every toggle, including the programmatic setChecked made in onResume.
        AgreementPrefs.setAgreementAccepted(this, isChecked);
    }

    /**
     * Order of checks: debounce, then an empty phone shows a toast, then an unchecked agreement
     * shows a toast, and only then is the code requested.
     */
    private void sendSmsCode(EditText phoneEditText, View view) {
        if (isFastClick()) return;
        if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
                return;
            }
            ApiClient.SingletonHolder.instance.sendVerificationCode(phoneEditText.getText().toString(), new ResultCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // Disabling the button first keeps a second tap from restarting the countdown
                    // mid-run.
                    sendSmsButton.setEnabled(false);
                    smsCountDownTimer.start();
                    UiUtils.showToast(msg);
                }

                @Override
                public void onError(int code, String message) {
                    UiUtils.showAlertDialog(KWLoginActivity.this, "获取验证码失败: code = " + code + " message = " + message);
                    Logger.logError("获取验证码失败: code = " + code + " message = " + message);
                }
            });
        } else {
            UiUtils.showToast("请输入手机号");
        }
    }

    /**
     * Unlike account login, this checks for empty fields before it checks the agreement box.
     */
    private void loginByPhone(EditText phoneEditText, EditText codeEditText, View view) {
        if (isFastClick()) return;
        if (!TextUtils.isEmpty(phoneEditText.getText().toString()) && !TextUtils.isEmpty(codeEditText.getText().toString())) {
            if (!agreementCheckBox.isChecked()) {
                Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
                return;
            }
            UiUtils.showProgressDialog(this, "登录中。。。");
            String phone = phoneEditText.getText().toString();
            String code = codeEditText.getText().toString();
            // On success the user is stored and the loading page opened; registerListener hears
            // onRegisterSuccess only when isIs_real_user() is false.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // Assumes PhoneLoginCallback delivers a KWUser as data.
                    KWUser user = (KWUser) data;
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showToast(msg);
                    UserStore.InstanceHolder.instance.setUser(user);
                    // The button-driven logins pass false as the first argument, while
                    // LoginReceiver passes true.
                    loginController.openLoadingPage(false, true);
                    if (KWDataCenter.getInstance().registerListener != null && !user.isIs_real_user()) {
                        KWDataCenter.getInstance().registerListener.onRegisterSuccess();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showAlertDialog(KWLoginActivity.this, "登录失败: code = " + code + " message = " + message);
                    Logger.logError("登录失败: code = " + code + " message = " + message);
                }
            };
            ApiClient apiClient = ApiClient.SingletonHolder.instance;
            // Each login path sends its own loginType value: "2" here, "3" for account login, "4"
            // for registration, and "5" for the quick login on the loading page.
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("code", code);
            params.put("loginType", "2");
            // enqueue returns at once; the result arrives later through PhoneLoginCallback, which
            // is given the ResultCallback above.
            apiClient.api.loginByPhone(params).enqueue(new PhoneLoginCallback(apiClient, callback));
        } else {
            UiUtils.dismissProgressDialog(this);
            UiUtils.showToast("请输入手机号和验证码");
        }
    }

    private void loginByApp(View view) {
        if (isFastClick()) return;
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only launches the other app; this screen then learns of a login solely through the
        // broadcast that LoginReceiver handles.
        startActivity(getPackageManager().getLaunchIntentForPackage("com.lanbefen.game.app"));
    }

    /**
     * Checks the agreement before the fields, so with both empty and the box unchecked only the
     * agreement toast appears.
     */
    private void loginByAccount(View view) {
        if (isFastClick()) return;
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(accountEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
            UiUtils.showProgressDialog(this, "登录中。。。");
            String username = accountEdit.getText().toString();
            String password = pwdEdit.getText().toString();
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    KWUser user = (KWUser) data;
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showToast(msg);
                    UserStore.InstanceHolder.instance.setUser(user);
                    // Unlike phone login and registration, account login never notifies
                    // registerListener.
                    loginController.openLoadingPage(false, true);
                }

                @Override
                public void onError(int code, String message) {
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showAlertDialog(KWLoginActivity.this, "登录失败: code = " + code + " message = " + message);
                    Logger.logError("登录失败: code = " + code + " message = " + message);
                }
            };
            ApiClient apiClient = ApiClient.SingletonHolder.instance;
            HashMap<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            params.put("loginType", "3");
            apiClient.api.loginByAccount(params).enqueue(new AccountLoginCallback(apiClient, callback));
        } else {
            UiUtils.dismissProgressDialog(this);
            UiUtils.showToast("请输入账号和密码");
        }
    }

    /**
     * Registration notifies registerListener on both outcomes: onRegisterSuccess after storing the
     * user, or onRegisterFail with the server code and message.
     */
    private void registerByAccount(View view) {
        if (isFastClick()) return;
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(fastAccountEdit.getText().toString()) && !TextUtils.isEmpty(fastPwdEdit.getText().toString())) {
            UiUtils.showProgressDialog(this, "注册中。。。");
            String username = fastAccountEdit.getText().toString();
            String password = fastPwdEdit.getText().toString();
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object data, String msg) {
                    KWUser user = (KWUser) data;
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showToast(msg);
                    UserStore.InstanceHolder.instance.setUser(user);
                    loginController.openLoadingPage(false, true);
                    if (KWDataCenter.getInstance().registerListener != null) {
                        KWDataCenter.getInstance().registerListener.onRegisterSuccess();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    UiUtils.dismissProgressDialog(KWLoginActivity.this);
                    UiUtils.showAlertDialog(KWLoginActivity.this, "注册失败: code = " + code + " message = " + message);
                    Logger.logError("注册失败: code = " + code + " message = " + message);
                    if (KWDataCenter.getInstance().registerListener != null) {
                        KWDataCenter.getInstance().registerListener.onRegisterFail(code, message);
                    }
                }
            };
            ApiClient apiClient = ApiClient.SingletonHolder.instance;
            HashMap<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            params.put("loginType", "4");
            // The registered user is treated as logged in: onSuccess stores it and opens the
            // loading page just as a login does.
            apiClient.api.register(params).enqueue(new RegisterCallback(apiClient, callback));
        } else {
            UiUtils.dismissProgressDialog(this);
            UiUtils.showToast("请输入账号和密码");
        }
    }

    /**
     * Binds the fields that onCreate prefills from the stored user, so it has to run before that
     * prefill.
     */
    public final void initAccountLogin() {
        accountEdit = findViewById(UiUtils.getViewId(this, "kw_account_edittext"));
        pwdEdit = findViewById(UiUtils.getViewId(this, "kw_pwd_edittext"));
        findViewById(UiUtils.getViewId(this, "kw_account_login_btn")).setOnClickListener(this::loginByAccount);
    }

    public final void initFastRegister() {
        fastAccountEdit = findViewById(UiUtils.getViewId(this, "kw_fast_account_edittext"));
        fastPwdEdit = findViewById(UiUtils.getViewId(this, "kw_fast_pwd_edittext"));
        // Pre-fill a generated account name and password
        String timestamp = String.valueOf(System.currentTimeMillis());
        String suffix = timestamp.substring(Math.max(timestamp.length() - 7, 0));
        suffix = "kw" + suffix;
        fastAccountEdit.setText(suffix);
        // nextInt(900000) gives 0 to 899999, so adding 100000 always yields six digits, from
        // 100000 to 999999, and the prefilled password reads like sy482913.
        int passwordDigits = new SecureRandom().nextInt(900000) + 100000;
        fastPwdEdit.setText("sy" + passwordDigits);
        findViewById(UiUtils.getViewId(this, "kw_fast_phone_reg_btn")).setOnClickListener(this::registerByAccount);
    }

    public final void initPhoneLogin() {
        // The phone and code fields are kept only in the click lambdas, not in fields.
        EditText phone = findViewById(UiUtils.getViewId(this, "kw_login_by_phone_phone_edittext"));
        EditText code = findViewById(UiUtils.getViewId(this, "kw_login_by_phone_code_edittext"));
        sendSmsButton = findViewById(UiUtils.getViewId(this, "kw_send_sms_btn"));
        sendSmsButton.setOnClickListener(v -> sendSmsCode(phone, v));
        View login = findViewById(UiUtils.getViewId(this, "kw_phone_login_btn"));
        login.setOnClickListener(v -> loginByPhone(phone, code, v));
    }

    public final void initAppLogin() {
        findViewById(UiUtils.getViewId(this, "kw_app_login_btn")).setOnClickListener(this::loginByApp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching the button after the activity is gone;
        // unregistering pairs with the registerReceiver call in onCreate.
        smsCountDownTimer.cancel();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Builds a user that carries only the qtoken from the broadcast and opens the loading page
     * with true as the first argument, where that token can be exchanged for a full user.
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            KWUser user = new KWUser();
            user.setQtoken(intent.getStringExtra("qtoken"));
            UserStore.InstanceHolder.instance.setUser(user);
            loginController.openLoadingPage(true, true);
        }
    }
}
