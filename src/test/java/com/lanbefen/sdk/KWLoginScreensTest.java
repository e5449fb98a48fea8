/*
 * Walks the login screens end to end. The flows covered are SMS phone login, quick register
 * followed by account login, the agreement gate and policy pages, and login through a companion
 * app's broadcast. They also cover quick login on the loading page through real-name entry, stale
 * tokens, underage blocking, account switching, sub-user management and TapTap sign-in. Tests
 * click and fill views by resource name and move between pages with follow and next. They run the
 * main looper with idleFor so that countdowns, the loading delay and the repeated-tap guard can
 * elapse. Results are read from UserStore, started activities, toasts, alert dialogs and the
 * listener's heard list.
 */
package com.lanbefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.activity.KWLoginActivity;
import com.lanbefen.sdk.activity.KWLoginLoadingActivity;
import com.lanbefen.sdk.activity.KWRealNameAuthenticationActivity;
import com.lanbefen.sdk.activity.KWSubUserLoginActivity;
import com.lanbefen.sdk.activity.KWTapLoginActivity;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.listener.KWRegisterListener;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.ui.adapter.LoginSubUserAdapter.LoginSubUserViewHolder;
import com.lanbefen.stub.KWServer;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The login screens from KWGameSDK.login to the game's listener, against the KW server stand-in. */
public class KWLoginScreensTest extends KWTestBase {
    @Test
    public void phoneTabSendsACodeAndLogsIn() {
        KWLoginActivity page = loginPage();
        // This runs before any companion app is installed, so the app tab stays hidden. The test
        // at 298 installs one and sees the tab.
        assertEquals("no app tab without the app", View.GONE, page.appLoginView.getVisibility());
        page.agreementCheckBox.setChecked(true);
        // A non-negative remainder below 90_000_000, plus 10_000_000, always has eight digits, so
        // the phone number is 139 followed by eight digits.
        String phone = "139" + (10_000_000 + System.nanoTime() % 90_000_000);
        type(page, "kw_login_by_phone_phone_edittext", phone);
        tap(page, "kw_send_sms_btn");
        // Sending the code disables the button while it counts down. After 1.1 seconds of looper
        // time its label must be a two-digit number from 50 to 59.
        await(() -> !page.sendSmsButton.isEnabled());
        idleFor(1100);
        assertTrue(page.sendSmsButton.getText().toString().matches("5\\d"));
        // The code is read back from the server for this phone, so the test never needs to know
        // the real SMS content.
        type(page, "kw_login_by_phone_code_edittext", server.lastCode(phone));
        tap(page, "kw_phone_login_btn");
        // Phone login opens the loading page with isQuickLogin false, stores a user with that
        // phone and finishes the login page.
        assertFalse(next(KWLoginLoadingActivity.class).getIntent().getBooleanExtra("isQuickLogin", true));
        assertEquals(phone, UserStore.InstanceHolder.instance.getUser().getPhone());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theProgressDialogClosesWhenTwoDismissalsComeFromTheApplication() {
        // The dialog is shown on the game activity but dismissed twice through the application
        // context. Looper idles are needed on both sides before isShowing is true and before the
        // field has been cleared to null.
        UiUtils.showProgressDialog(game, "登录中。。。");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UiUtils.progressDialog.isShowing());
        UiUtils.dismissProgressDialog(RuntimeEnvironment.getApplication());
        UiUtils.dismissProgressDialog(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UiUtils.progressDialog);
    }

    @Test
    public void quickRegisterIsHeardAndItsNameAndPasswordLogInOnTheAccountTab() {
        List<String> registered = new ArrayList<>();
        KWGameSDK.getInstance().setRegisterLister(new KWRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                registered.add("success");
            }

            @Override
            public void onRegisterFail(int code, String message) {
                registered.add("fail " + code);
            }
        });
        KWLoginActivity page = loginPage();
        page.agreementCheckBox.setChecked(true);
        // The quick-register fields are filled in before any tap. The generated name and password
        // are captured so the second half can log in with them on the account tab.
        String name = page.fastAccountEdit.getText().toString(), password = page.fastPwdEdit.getText().toString();
        tap(page, "kw_fast_phone_reg_btn");
        next(KWLoginLoadingActivity.class);
        assertEquals(List.of("success"), registered);
        assertEquals(name, UserStore.InstanceHolder.instance.getUser().getUsername());

        // Clearing the stored user makes the next login open the login page instead of the loading
        // page.
        UserStore.InstanceHolder.instance.setUser(null);
        page = loginPage();
        assertTrue("the agreement box is remembered", page.agreementCheckBox.isChecked());
        type(page, "kw_account_edittext", name);
        type(page, "kw_pwd_edittext", password);
        tap(page, "kw_account_login_btn");
        next(KWLoginLoadingActivity.class);
        assertEquals(name, UserStore.InstanceHolder.instance.getUser().getUsername());
    }

    @Test
    public void anUncheckedAgreementRefusesEveryActionAndTheAgreementPagesOpen() {
        KWLoginActivity page = loginPage();
        assertFalse(page.agreementCheckBox.isChecked());
        String phone = "13800000000";
        type(page, "kw_login_by_phone_phone_edittext", phone);
        type(page, "kw_login_by_phone_code_edittext", "123456");
        type(page, "kw_account_edittext", "nobody");
        type(page, "kw_pwd_edittext", "secret123");
        // Each of the four buttons must be refused with the agree-to-the-user-agreement toast. The
        // 1.1-second idle before each tap gets past the one-second repeated-tap guard. The idle
        // after it lets the toast appear.
        for (String button : new String[]{"kw_send_sms_btn", "kw_phone_login_btn", "kw_account_login_btn", "kw_fast_phone_reg_btn"}) {
            idleFor(1100);
            tap(page, button);
            idleFor(1000);
            assertTrue(button, ShadowToast.getTextOfLatestToast().contains("同意用户协议"));
        }
        // Four refusals give exactly four toasts, no SMS code, no started page and no stored user.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(server.lastCode(phone));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserStore.InstanceHolder.instance.getUser());

        idleFor(1100);
        // The privacy tap comes within a second of the service tap and is dropped. The web layout
        // therefore still shows the user agreement title and the /policy/user URL.
        tap(page, "kw_service_agreement_text");
        tap(page, "kw_privacy_agreement_text");
        assertEquals(View.VISIBLE, page.webLayout.getVisibility());
        assertEquals("a second tap within a second is ignored", "用户协议", page.webTitle.getText().toString());
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/policy/user"));
        // After waiting past the guard, the same privacy tap switches the title and loads
        // /policy/privacy.
        idleFor(1100);
        tap(page, "kw_privacy_agreement_text");
        assertEquals("隐私协议", page.webTitle.getText().toString());
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/policy/privacy"));
        tap(page, "kw_web_back_arrow");
        assertEquals(View.GONE, page.webLayout.getVisibility());
    }

    @Test
    public void appTabStartsTheAppWhoseBroadcastQtokenLogsIn() {
        // Installing a launchable package for the app makes the login page show the app tab.
        // Tapping it later starts this component.
        ComponentName app = installApp("com.lanbefen.game.app");
        KWUser user = register("app" + System.nanoTime() % 1_000_000);
        // With an age already on the server, the loading page skips real-name entry and opens the
        // sub-user page. The next test registers without an age and gets the real-name page.
        server.setAge(user.getUsername(), 30);
        UserStore.InstanceHolder.instance.setUser(null);

        KWLoginActivity page = loginPage();
        assertEquals(View.VISIBLE, page.appLoginView.getVisibility());
        page.agreementCheckBox.setChecked(true);
        tap(page, "kw_app_login_btn");
        assertEquals(app, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        // The broadcast action is the app package plus ".login", and its qtoken extra starts a
        // quick login.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lanbefen.game.app.login").putExtra("qtoken", user.getQtoken()));
        KWLoginLoadingActivity loading = next(KWLoginLoadingActivity.class);
        assertTrue(loading.getIntent().getBooleanExtra("isQuickLogin", false));
        // Three seconds of looper time let the loading page's delay elapse before it logs in and
        // opens the next page.
        idleFor(3000);
        next(KWSubUserLoginActivity.class);
        assertEquals(user.getUsername(), UserStore.InstanceHolder.instance.getUser().getUsername());
    }

    @Test
    public void loadingPageLogsInByQtokenThroughTheRealNamePageAsTheAutoLoginSubUser() {
        KWUser user = register("load" + System.nanoTime() % 1_000_000);
        KWSubUser sub = user.getSub_users().get(0);
        boolean[] set = new boolean[1];
        // Marks the first sub-user as auto-login on the server with the user's utoken. The test
        // waits for the callback so that login sees the setting; an error fails the test at once.
        new LoginController(game).setAutoLoginSubUser(sub.getSubuid(), user.getUtoken(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                set[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        await(() -> set[0]);

        KWGameSDK.getInstance().login(loginListener);
        KWLoginLoadingActivity loading = follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        KWRealNameAuthenticationActivity realName = next(KWRealNameAuthenticationActivity.class);
        assertEquals(user.getUsername(), UserStore.InstanceHolder.instance.getUser().getUsername());
        // The quick login stores a new qtoken, different from the one returned at registration.
        assertFalse("a fresh qtoken", user.getQtoken().equals(UserStore.InstanceHolder.instance.getUser().getQtoken()));
        // Submitting empty fields only shows the name-and-ID-required toast and leaves the page
        // open.
        tap(realName, "kw_submit_btn");
        idleFor(100);
        assertEquals("姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        // After an adult real-name submission, the auto-login sub-user goes straight into the
        // game. The listener gets success with that sub-user's uid and token, and the user is
        // marked real.
        submitRealName(realName, 30);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("success"), heard);
        assertEquals(sub.getSubuid(), info.getUid());
        assertFalse(UiUtils.isBlank(info.getToken()));
        assertEquals(sub.getSubuid(), UserStore.InstanceHolder.instance.getSubUser().getSubuid());
        assertTrue(UserStore.InstanceHolder.instance.getUser().isIs_real_user());
        assertTrue(realName.isFinishing() && loading.isFinishing());
    }

    @Test
    public void aStaleQtokenFailsTheQuickLoginAndReturnsToTheLoginPage() {
        KWUser stale = new KWUser();
        // The server does not know this qtoken, so the quick login fails with an E_AUTH toast.
        // About two seconds later the loading page reopens the login page and finishes.
        stale.setQtoken("stale");
        UserStore.InstanceHolder.instance.setUser(stale);
        KWGameSDK.getInstance().login(loginListener);
        KWLoginLoadingActivity loading = follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("快速登录失败: code = " + KWServer.E_AUTH));
        idleFor(2000);
        follow(KWLoginActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void anUnderageUserIsStoppedOnTheLoadingPageOrAfterTheRealNamePage() {
        // The first user has age 15 on the server and is stopped on the loading page with the
        // under-18 dialog. The second has no age and is stopped only after submitting an ID whose
        // birth date makes them 10.
        server.setAge(register("minor" + System.nanoTime() % 1_000_000).getUsername(), 15);
        KWGameSDK.getInstance().login(loginListener);
        KWLoginLoadingActivity loading = follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        await(loading::isFinishing);
        assertEquals("您未满18周岁，无法进行该游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();

        register("child" + System.nanoTime() % 1_000_000);
        KWGameSDK.getInstance().login(loginListener);
        loading = follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        submitRealName(next(KWRealNameAuthenticationActivity.class), 10);
        await(loading::isFinishing);
        assertEquals("您未满18周岁，无法进行该游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A blocked user gets no further page, and the game listener hears nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void switchAccountOnTheLoadingPageStopsItsLoginAndOpensTheLoginOrTapTapPage() {
        register("switch" + System.nanoTime() % 1_000_000);
        // Acceptance is stored beforehand, yet switching account shows the login page unchecked,
        // so the switch clears it.
        acceptAgreement();
        KWGameSDK.getInstance().login(loginListener);
        KWLoginLoadingActivity loading = follow(KWLoginLoadingActivity.class);
        tap(loading, "kw_switch_account_btn");
        assertFalse("the agreement must be accepted again", follow(KWLoginActivity.class).agreementCheckBox.isChecked());
        // The test lets the loading delay pass, then waits 500 ms more of wall time. This confirms
        // the stopped login never starts another page.
        idleFor(3000);
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertNull("no login after the switch", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(loading.isFinishing());

        // With the TapTap meta-data set, the same switch opens KWTapLoginActivity instead.
        showTapTap();
        KWGameSDK.getInstance().login(loginListener);
        tap(follow(KWLoginLoadingActivity.class), "kw_switch_account_btn");
        follow(KWTapLoginActivity.class);
    }

    @Test
    public void subUserPageListsAddsSetsTheDefaultAndLogsInASubUser() {
        server.setAge(register("subs" + System.nanoTime() % 1_000_000).getUsername(), 30);
        KWGameSDK.getInstance().login(loginListener);
        follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        KWSubUserLoginActivity page = next(KWSubUserLoginActivity.class);
        RecyclerView list = view(page, "kw_subuser_list");
        // A newly registered user's single sub-user is listed as 小号1.
        assertEquals("小号1", row(list, 0).nameText.getText().toString());

        tap(page, "kw_add_subuser_btn");
        assertEquals(View.VISIBLE, page.addSubUserLayout.getVisibility());
        // Confirming with an empty name only shows the name-required toast.
        tap(page, "kw_add_subuser_confirm_btn");
        idleFor(100);
        assertEquals("小号名称不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "kw_subuser_name_edit", "小号2");
        tap(page, "kw_add_subuser_confirm_btn");
        // The new sub-user is created on the server. Once the list shows two rows, the add layout
        // is hidden and the sub-user is stored second with the typed name.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, page.addSubUserLayout.getVisibility());
        KWSubUser second = UserStore.InstanceHolder.instance.getUser().getSub_users().get(1);
        assertEquals("小号2", second.getSubname());

        assertEquals("设为默认", row(list, 1).defaultLabel.getText().toString());
        // Tapping the set-default label asks for confirmation. Once the server marks row 1
        // auto-login, its label reads 默认 and row 0's label becomes invisible.
        row(list, 1).defaultLabel.performClick();
        tap(page, "kw_confirm_btn");
        await(() -> UserStore.InstanceHolder.instance.getUser().getSub_users().get(1).getIs_auto_login());
        assertEquals("默认", row(list, 1).defaultLabel.getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0).defaultLabel.getVisibility());

        // Tapping a row logs that sub-user in, reports success with its uid, stores it as the
        // current sub-user and finishes the page.
        row(list, 1).itemView.performClick();
        await(() -> !heard.isEmpty());
        assertEquals(List.of("success"), heard);
        assertEquals(second.getSubuid(), info.getUid());
        assertEquals(second.getSubuid(), UserStore.InstanceHolder.instance.getSubUser().getSubuid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void subUserPageSwitchAccountOpensTheLoginPage() {
        server.setAge(register("subsw" + System.nanoTime() % 1_000_000).getUsername(), 30);
        KWGameSDK.getInstance().login(loginListener);
        follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        KWSubUserLoginActivity page = next(KWSubUserLoginActivity.class);
        tap(page, "kw_switch_account_btn");
        follow(KWLoginActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapTapPageSignsInLogsInAndTheFirstSubUserEntersTheGame() {
        showTapTap();
        // Starts from a signed-out TapTap state so the page needs the sign-in button.
        TapTapLogin.logout();
        KWGameSDK.getInstance().login(loginListener);
        KWTapLoginActivity page = follow(KWTapLoginActivity.class);
        tap(page, "kw_taptap_login_button");
        KWLoginLoadingActivity loading = next(KWLoginLoadingActivity.class);
        assertFalse(loading.getIntent().getBooleanExtra("isQuickLogin", true));
        assertTrue(page.isFinishing());
        KWUser user = UserStore.InstanceHolder.instance.getUser();
        // TapTap sign-in stores a user whose source is "tap". Real-name entry then lets the first
        // sub-user enter the game.
        assertEquals("tap", user.getSource());
        idleFor(3000);
        submitRealName(next(KWRealNameAuthenticationActivity.class), 20);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("success"), heard);
        assertEquals(user.getSub_users().get(0).getSubuid(), info.getUid());
    }

    /**
     * With no stored user, login routes to KWLoginActivity, which this returns.
     */
    private KWLoginActivity loginPage() {
        KWGameSDK.getInstance().login(loginListener);
        return follow(KWLoginActivity.class);
    }

    /** The page a server round trip starts next. */
    private static <T extends Activity> T next(Class<T> page) {
        // The next page is started by server work, so the test waits until a start is recorded
        // before following it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(page);
    }

    private static void submitRealName(KWRealNameAuthenticationActivity page, int age) {
        // Birth date is today minus age years minus one day, in yyyyMMdd form, so the person
        // turned exactly that age yesterday.
        String birth = LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        type(page, "kw_realname_edit", "张三");
        // The ID number is a six-digit prefix, the eight-digit birth date and four more digits,
        // eighteen characters in all.
        type(page, "kw_id_card_edit", "110101" + birth + "1234");
        tap(page, "kw_submit_btn");
    }

    private static void showTapTap() {
        // Replaces the application's meta-data with show_taptap_login=yes, which the login routing
        // reads.
        Bundle meta = new Bundle();
        meta.putString("show_taptap_login", "yes");
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
    }

    private static void acceptAgreement() {
        // Stores AgreementAccepted as true, the preference the login screens use to remember the
        // checkbox.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", 0).edit().putBoolean("AgreementAccepted", true).apply();
    }

    private static LoginSubUserViewHolder row(RecyclerView list, int position) {
        // Idles the looper so the RecyclerView lays out its rows. A row that is not laid out gives
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginSubUserViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static <V extends View> V view(Activity page, String id) {
        // Views are looked up by resource name through UiUtils.getViewId rather than by a
        // generated id.
        return page.findViewById(UiUtils.getViewId(page, id));
    }

    private static void tap(Activity page, String id) {
        view(page, id).performClick();
    }

    private static void type(Activity page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }
}
