/*
 * Runs the floating icon and its panel under Robolectric, each test against the base class's
 * server with a freshly registered user. The login helper registers a name, marks its first
 * sub-user for auto-login and then drives KWGameSDK.login through the loading page until the
 * listener hears success. That leaves the icon attached and the shake service started. The private
 * helpers find views by resource name through UiUtils.getViewId and wait for asynchronous replies
 * with await. Each test then opens the panel by tapping the icon and checks one page: account,
 * contacts, coupons or gifts.
 */
package com.lanbefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.activity.KWAddSubuserActivity;
import com.lanbefen.sdk.activity.KWFloatActivity;
import com.lanbefen.sdk.activity.KWGiftDetailActivity;
import com.lanbefen.sdk.activity.KWLoginLoadingActivity;
import com.lanbefen.sdk.activity.KWModifySubuserActivity;
import com.lanbefen.sdk.activity.KWSwitchSubuserActivity;
import com.lanbefen.sdk.api.KWGameSDK;
import com.lanbefen.sdk.common.FloatViewManager;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.service.KWShakeDetectionService;
import com.lanbefen.sdk.ui.adapter.CouponAdapter;
import com.lanbefen.sdk.ui.adapter.GiftAdapter;
import com.lanbefen.sdk.ui.adapter.SubUserAdapter;
import com.lanbefen.sdk.ui.fragment.AccountFragment;
import com.lanbefen.sdk.ui.layout.FloatIconLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The floating icon and its panel (account, coupon and gift pages) from a logged-in session. */
public class FloatPanelTest extends KWTestBase {
    /**
     * Username of the current test's login, set by login and used to set the server's balances for
     * that user.
     */
    private String name;

    /**
     * The drag moves the icon by the finger's offset from the down point. Down at x 10 and a move
     * to screen-50 gives x = screen-60; 350-300 gives y = 50. After release the icon snaps to the
     * edge and later slides half off it.
     */
    @Test
    public void iconDragsSnapsOpensThePanelAndAShakeHidesAndShowsIt() throws Exception {
        login("icon" + id());
        FloatIconLayout icon = FloatViewManager.InstanceHolder.instance.floatView;
        assertNotNull(icon.getParent());
        int width = icon.width, screen = icon.screenWidth;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, screen - 50, 350);
        assertEquals(screen - 60, icon.layoutParams.x);
        assertEquals(50, icon.layoutParams.y);
        touch(icon, MotionEvent.ACTION_UP, screen - 50, 350);
        idleFor(300);
        // Snapped flush to the right edge after 300 ms; 3000 ms more leaves only half the width
        // showing.
        assertEquals(screen - width, icon.layoutParams.x);
        idleFor(3000);
        assertEquals(screen - width / 2, icon.layoutParams.x);
        // Dragging from y 360 to y 20 moves the icon up by 340 from y 50. The test expects y to
        // stop at 0, and the icon to end half hidden on the left edge.
        touch(icon, MotionEvent.ACTION_DOWN, screen - 10, 360);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 20);
        touch(icon, MotionEvent.ACTION_UP, 100, 20);
        idleFor(3300);
        assertEquals(-width / 2, icon.layoutParams.x);
        assertEquals(0, icon.layoutParams.y);

        // A down and up with no movement counts as a tap and opens the panel, whose first page is
        // the account fragment.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        KWFloatActivity panel = follow(KWFloatActivity.class);
        idle();
        assertTrue(panel.getFragmentManager().findFragmentById(UiUtils.getViewId(panel, "content_layout")) instanceof AccountFragment);

        // Robolectric does not run services by itself. So the shake service started at login is
        // read from the started-service queue and created by hand, after an accelerometer is added
        // for it to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KWShakeDetectionService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(KWShakeDetectionService.class, started).create();
        // A device at rest, with gravity only on z, must not count as a shake, so the same icon
        // stays.
        shake(sensors, accelerometer, 0, 0, 9.8f);
        assertTrue(FloatViewManager.InstanceHolder.instance.floatView == icon);
        // A strong x and y reading hides the icon: it is detached and the manager's reference is
        // cleared.
        shake(sensors, accelerometer, 30, 20, 9.8f);
        assertNull(icon.getParent());
        assertNull(FloatViewManager.InstanceHolder.instance.floatView);
        // A second shake right away must not show it again, so the icon stays hidden.
        shake(sensors, accelerometer, 30, 20, 9.8f);
        assertNull(FloatViewManager.InstanceHolder.instance.floatView);
        Thread.sleep(510); // the service spaces shakes by the wall clock
        shake(sensors, accelerometer, 30, 20, 9.8f);
        assertNotNull(FloatViewManager.InstanceHolder.instance.floatView.getParent());
    }

    /**
     * The server sets a coin balance of 12.5; the expected voucher 50 and saving coin 5 come from
     * the server's other values for this user.
     */
    @Test
    public void accountPageShowsTheServerLinesAndAddsRenamesAndSwitchesSubAccounts() {
        login("acct" + id());
        server.setBalance(name, "coin", 12.5);
        KWFloatActivity panel = openPanel();
        // Coin info arrives asynchronously; AccountCoinInfoCallback sets the saving-coin line
        // last, so once it shows, the coin line is already set.
        await(() -> text(panel, "kw_saving_coin_tv").equals("省钱币：5"));
        assertEquals(name, text(panel, "user_nick"));
        assertEquals("平台币：12.5   代币：50", text(panel, "coin_text"));

        // Adds a sub-account named "second" and waits for the add page to close before opening the
        // switch list.
        click(panel, "add_new_trumpet");
        KWAddSubuserActivity add = follow(KWAddSubuserActivity.class);
        type(add, "trumpet_name_edit", "second");
        click(add, "add_trumpet_suc_btn");
        await(add::isFinishing);
        click(panel, "switch_account");
        RecyclerView list = view(panel, "my_account_list");
        // Row 0 is the current sub-account, which has no switch button; row 1 is the new one,
        // which does.
        SubUserAdapter.SubUserViewHolder current = row(list, 0), other = row(list, 1);
        assertEquals(View.GONE, current.switchButton.getVisibility());
        assertEquals("second", other.accountName.getText().toString());
        assertEquals(View.VISIBLE, other.switchButton.getVisibility());

        other.modifyButton.performClick();
        KWModifySubuserActivity rename = follow(KWModifySubuserActivity.class);
        TextView edit = view(rename, "update_trumpet_name_edit");
        // An empty name must raise a toast and keep the rename page open; only a non-empty name
        // closes it.
        edit.setText("");
        click(rename, "update_trumpet_name_suc_btn");
        idle();
        assertEquals("小号名称不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        edit.setText("renamed");
        click(rename, "update_trumpet_name_suc_btn");
        await(rename::isFinishing);
        // The rename must show in the still-open list without reopening it.
        assertEquals("renamed", ((SubUserAdapter.SubUserViewHolder) row(list, 1)).accountName.getText().toString());

        UserStore.InstanceHolder.instance.user = null; // read back from the preferences: its subuids are other String objects
        ((SubUserAdapter.SubUserViewHolder) row(list, 1)).switchButton.performClick();
        // Confirming the switch closes the panel. The listener must hear success from login and
        // then switch, and the second sub-user becomes the auto-login one.
        KWSwitchSubuserActivity change = follow(KWSwitchSubuserActivity.class);
        click(change, "right_btn");
        await(panel::isFinishing);
        assertEquals(List.of("success", "switch"), heard);
        assertTrue(UserStore.InstanceHolder.instance.getUser().getSub_users().get(1).getIs_auto_login());
    }

    @Test
    public void theAccountPageOpensWithNoStoredUser() {
        // Built directly with no login, the panel must still open and show an empty nickname.
        KWFloatActivity panel = Robolectric.buildActivity(KWFloatActivity.class).setup().get();
        assertEquals("", text(panel, "user_nick"));
    }

    /**
     * AccountCoinInfoCallback multiplies gold by 100 for a rebate-identified user, so 0.25 is
     * expected as 25.
     */
    @Test
    public void aRebateUserSeesGoldTimesAHundred() {
        login("rebate" + id());
        server.setBalance(name, "gold", 0.25);
        KWFloatActivity panel = openPanel();
        await(() -> text(panel, "coin_text").equals("金币：25"));
    }

    @Test
    public void phoneBindsWithItsCodeChangesThePasswordAndUnbindsUnderANewName() {
        // id() stays under 1,000,000, so id*89 stays under 89,000,000 and the phone keeps 11
        // digits: id 0 gives 13910000000, id 999999 gives 13998999911.
        String phone = "139" + (10_000_000 + id() * 89);
        login(phone);
        KWFloatActivity panel = openPanel();
        // Changing the password before a phone is bound must only raise a toast and leave the form
        // hidden.
        click(panel, "modify_pwd");
        idle();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(panel, "kw_view_modify_pwd").getVisibility());

        click(panel, "rebind_phone");
        // A 10-digit number must fail the format check before any code is sent.
        type(panel, "rebind_phone_edittext", "1234567890");
        click(panel, "bind_phone_send_sms_btn");
        idle();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        type(panel, "rebind_phone_edittext", phone);
        // The bind needs the code the server sent to this phone, fetched by the code helper.
        type(panel, "login_by_phone_code_edittext", code(panel, "bind_phone_send_sms_btn", phone));
        click(panel, "rebind_phone_submit");
        await(() -> view(panel, "has_bind_phone").getVisibility() == View.VISIBLE);
        assertEquals(phone, UserStore.InstanceHolder.instance.getUser().getPhone());

        // With a phone bound, the password form opens; the code from the server and a new password
        // close it with a success toast.
        click(panel, "modify_pwd");
        type(panel, "modify_pwd_code_edittext", code(panel, "modify_pwd_send_sms_btn", phone));
        type(panel, "pwd_edittext", "newSecret1");
        click(panel, "modify_pwd_submit");
        await(() -> view(panel, "kw_view_modify_pwd").getVisibility() == View.GONE);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The account name equals the phone here, so unbinding first demands a new account name.
        // The second submit renames the account and clears the stored phone.
        click(panel, "has_bind_phone");
        type(panel, "unbind_by_phone_code_edittext", code(panel, "unbind_phone_send_sms_btn", phone));
        click(panel, "unbind_phone_submit");
        idle();
        assertEquals("账号名和手机号一致，解绑手机号需要您输入新账号名", ShadowToast.getTextOfLatestToast());
        type(panel, "unbind_newaccount_edittext", "new" + phone);
        click(panel, "unbind_phone_submit");
        await(() -> text(panel, "user_nick").equals("new" + phone));
        assertEquals("", UserStore.InstanceHolder.instance.getUser().getPhone());
        assertEquals(View.VISIBLE, view(panel, "rebind_phone").getVisibility());
    }

    @Test
    public void contactsComeFromTheServerOrTheFixedOnesWhenTheRequestFails() {
        // The first request returns the server's contacts. With the utoken set to "expired", the
        // test expects the request to fail and the page to show its fixed contacts instead.
        login("contact" + id());
        KWFloatActivity panel = openPanel();
        click(panel, "custom_service");
        await(() -> text(panel, "contact_qq").equals("客服QQ：800012345"));
        assertEquals("客服Email：service@kw-demo.example", text(panel, "contact_email"));
        UserStore.InstanceHolder.instance.getUser().setUtoken("expired");
        click(panel, "custom_service");
        await(() -> text(panel, "contact_qq").equals("QQ：10000001"));
        assertEquals("微信：support_wx", text(panel, "contact_wechat"));
    }

    @Test
    public void saveMoneyOpensThePlatformAppAndHidingTheIconClosesThePanel() {
        login("hide" + id());
        KWFloatActivity panel = openPanel();
        // The platform app is installed so that save_money starts it, with the extra checked
        // below.
        installApp("com.lanbefen.platform");
        click(panel, "save_money");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanbefen.platform", opened.getComponent().getPackageName());
        assertEquals("lanbefen", opened.getStringExtra("kw_extra_data_key"));

        // Hiding the icon first asks in a dialog; only the positive button closes the panel and
        // removes the icon.
        click(panel, "kw_hide_float");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("摇一摇手机可显示/隐藏悬浮窗", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(panel.isFinishing());
        assertNull(FloatViewManager.InstanceHolder.instance.floatView);
    }

    /**
     * After a claim, the first coupon has none left and its button turns grey with "已领取". Swapping
     * rows and rebinding checks that this state follows the coupon, not the recycled holder.
     * performClick returning false means the claimed button has no click listener.
     */
    @Test
    public void couponClaimLowersWhatIsLeftAndGreysTheRowAtNone() {
        login("coupon" + id());
        KWFloatActivity panel = openPanel();
        RecyclerView list = tab(panel, "nav_coupon", "kw_coupon_recyclerView");
        CouponAdapter.CouponViewHolder first = row(list, 0);
        assertEquals("满30减5", first.nameText.getText().toString());
        assertEquals("5", first.amountText.getText().toString());
        assertEquals("满30元可用", first.limitText.getText().toString());
        assertEquals("领取", first.claimButton.getText().toString());
        first.claimButton.performClick();
        await(() -> first.claimButton.getText().toString().equals("已领取"));
        assertEquals(0, ((CouponAdapter) list.getAdapter()).coupons.get(0).getRemainingClaims());
        assertEquals(Color.GRAY, first.claimButton.getCurrentTextColor());
        CouponAdapter adapter = (CouponAdapter) list.getAdapter();
        Collections.swap(adapter.coupons, 0, 1);
        adapter.notifyDataSetChanged();
        CouponAdapter.CouponViewHolder claimed = row(list, 1);
        assertEquals("已领取", claimed.claimButton.getText().toString());
        assertFalse(claimed.claimButton.performClick());

        // Leaving the tab and coming back reloads the coupons; the claimed one is again first and
        // the other is still claimable.
        click(panel, "nav_account");
        RecyclerView again = tab(panel, "nav_coupon", "kw_coupon_recyclerView");
        assertEquals("已领取", ((CouponAdapter.CouponViewHolder) row(again, 0)).claimButton.getText().toString());
        assertEquals("领取", ((CouponAdapter.CouponViewHolder) row(again, 1)).claimButton.getText().toString());
    }

    @Test
    public void giftsClaimAndCopyOnThePageAndOnTheDetailPage() {
        login("gift" + id());
        KWFloatActivity panel = openPanel();
        // Claiming the first gift shows its code, which starts with G1, and copies it. Clearing
        // the clipboard and clicking again proves the button now copies instead of claiming.
        RecyclerView list = tab(panel, "nav_gift", "kw_gift_recyclerView");
        GiftAdapter.GiftViewHolder first = row(list, 0);
        assertEquals("新手礼包", first.nameText.getText().toString());
        assertEquals("领取", first.claimButton.getText().toString());
        first.claimButton.performClick();
        await(() -> first.claimButton.getText().toString().equals("复制"));
        String code = first.percentageText.getText().toString().replace("兑换码: ", "");
        assertTrue(code.startsWith("G1"));
        assertEquals(code, clipboard());
        copy("");
        first.claimButton.performClick();
        assertEquals(code, clipboard());

        // The code must survive reloading the tab: the row shows "复制" and still copies the same
        // code.
        click(panel, "nav_account");
        RecyclerView again = tab(panel, "nav_gift", "kw_gift_recyclerView");
        GiftAdapter.GiftViewHolder received = row(again, 0);
        assertEquals("复制", received.claimButton.getText().toString());
        copy("");
        received.claimButton.performClick();
        assertEquals(code, clipboard());

        // The detail page shows the claimed code, and its button copies it too.
        received.itemView.performClick();
        KWGiftDetailActivity detail = follow(KWGiftDetailActivity.class);
        assertEquals(code, text(detail, "kw_gift_detail_code"));
        copy("");
        click(detail, "kw_gift_detail_claim_button");
        assertEquals(code, clipboard());

        ((GiftAdapter.GiftViewHolder) row(again, 1)).itemView.performClick();
        // The second gift is unclaimed: the detail page claims it, shows a code starting with G2
        // and copies it.
        KWGiftDetailActivity vip = follow(KWGiftDetailActivity.class);
        assertEquals("待领取", text(vip, "kw_gift_detail_code"));
        click(vip, "kw_gift_detail_claim_button");
        await(() -> text(vip, "kw_gift_detail_code").startsWith("G2"));
        assertEquals(text(vip, "kw_gift_detail_code"), clipboard());
        assertEquals("已领取过，点击复制！", text(vip, "kw_gift_detail_claim_button"));
    }

    /**
     * Registers the name, sets the server's age for it to 30 and marks its first sub-user for
     * auto-login before logging in. With a stored user, KWGameSDK.login opens the loading page,
     * and the test waits until the listener hears success.
     */
    private void login(String username) {
        name = username;
        String subuid = register(name).getSub_users().get(0).getSubuid();
        server.setAge(name, 30);
        boolean[] set = new boolean[1];
        // An error from this call becomes an AssertionError instead of a silent wait.
        new LoginController(game).setAutoLoginSubUser(subuid, UserStore.InstanceHolder.instance.getUser().getUtoken(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                set[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> set[0]);
        KWGameSDK.getInstance().login(loginListener);
        // The loading page is followed, then the clock advances 3000 ms so it can finish its work.
        follow(KWLoginLoadingActivity.class);
        idleFor(3000);
        await(() -> heard.contains("success"));
    }

    /**
     * Runs the main looper's tasks that are due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * nanoTime modulo 1,000,000 gives each test's name a probably different suffix: 123456789
     * gives 456789.
     */
    private static long id() {
        return System.nanoTime() % 1_000_000;
    }

    /**
     * A tap at (5, 5) with no movement opens the panel, as in the drag test.
     */
    private static KWFloatActivity openPanel() {
        FloatIconLayout icon = FloatViewManager.InstanceHolder.instance.floatView;
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        return follow(KWFloatActivity.class);
    }

    /**
     * The down time equals the event time; the event is recycled after dispatch, since MotionEvent
     * objects are pooled.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * values are x, y and z; the timestamp comes from elapsedRealtimeNanos, the same clock that
     * sensor events use.
     */
    private static void shake(SensorManager sensors, Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /**
     * The cast is unchecked: a wrong view type fails with ClassCastException where the caller uses
     * the result.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity page, String id) {
        return (T) page.findViewById(UiUtils.getViewId(page, id));
    }

    private static String text(Activity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** Asks for an SMS code with this button and answers the code the server sent. */
    private static String code(Activity page, String button, String phone) {
        // The send button turning disabled is taken as the sign that the request went out; the
        // server then holds the code for this phone.
        click(page, button);
        await(() -> !view(page, button).isEnabled());
        return server.lastCode(phone);
    }

    /**
     * Clicks a bottom tab and runs pending tasks so the tab's list is in place before it is looked
     * up.
     */
    private static RecyclerView tab(Activity panel, String tab, String list) {
        click(panel, tab);
        idle();
        return view(panel, list);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity page, String id, String value) {
        ((TextView) view(page, id)).setText(value);
    }

    /**
     * Expects a primary clip with at least one item; copy("") in the tests keeps one present.
     */
    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void copy(String text) {
        UiUtils.copyToClipboard(RuntimeEnvironment.getApplication(), text);
    }

    /**
     * Resolves the id by name and clicks that view.
     */
    private static void click(Activity page, String id) {
        view(page, id).performClick();
    }

    /**
     * Waits until the list has bound a holder at that position; the caller's type decides the
     * unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (T) list.findViewHolderForAdapterPosition(position);
    }
}
