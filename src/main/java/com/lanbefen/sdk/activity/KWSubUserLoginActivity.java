/*
 * Shows the logged-in account and its sub-accounts (小号), and lets the user add one, log in as one
 * or mark one for automatic login. It can also switch back to a login screen. The stored user is
 * read into currentUser in onCreate. Each add or auto-login change writes back to UserStore and
 * then refreshes the adapter from the user's sub-user list, so the list on screen follows the
 * store. Row actions arrive from LoginSubUserAdapter through onSubUserSelected. It either logs in
 * directly and posts a LoginResultEvent, or opens a confirm layout before sending the auto-login
 * request.
 */
package com.lanbefen.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.AgreementPrefs;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.event.LoginResultEvent;
import com.lanbefen.sdk.model.KWLoginInfo;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.ui.adapter.LoginSubUserAdapter;

import com.taptap.sdk.login.TapTapLogin;

import org.greenrobot.eventbus.EventBus;

public class KWSubUserLoginActivity extends KWBaseActivity implements LoginSubUserAdapter.LoginSubUserListener {

    /**
     * Copy of the stored user taken in onCreate, and replaced after an auto-login change so the
     * list shows the store's updated version.
     */
    public KWUser currentUser;
    public LoginController loginController;
    public LoginSubUserAdapter subUserAdapter;
    /**
     * Overlay holding the sub-user name field and its confirm and cancel buttons; it is hidden
     * with GONE on cancel and after a successful add.
     */
    public View addSubUserLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(UiUtils.getLayoutId(this, "kw_activity_subuser_login"));
        currentUser = UserStore.InstanceHolder.instance.getUser();
        loginController = new LoginController(this);

        addSubUserLayout = findViewById(UiUtils.getViewId(this, "kw_add_subuser_layout"));
        EditText subNameText = findViewById(UiUtils.getViewId(this, "kw_subuser_name_edit"));

        findViewById(UiUtils.getViewId(this, "kw_add_subuser_cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubUserLayout.setVisibility(View.GONE);
            }
        });

        findViewById(UiUtils.getViewId(this, "kw_add_subuser_confirm_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while isLoading() is true, so a second tap during a pending
                // request sends nothing.
                if(isLoading()) {
                    return;
                }

                String subName = subNameText.getText().toString();
                if(TextUtils.isEmpty(subName)) {
                    UiUtils.showToast("小号名称不能为空");
                    return;
                }

                KWSubUserLoginActivity activity = KWSubUserLoginActivity.this;
                // The new sub-user is created under the main account's token taken from
                // currentUser.
                loginController.addSubUser(subNameText.getText().toString(), activity.currentUser.getUtoken(), new ResultCallback<KWSubUser>() {
                    @Override
                    public void onSuccess(KWSubUser subUser, String tips) {
                        UiUtils.showToast(tips);
                        // The returned sub-user is appended to currentUser's own list, and the
                        // whole user is then saved, so the store and the adapter both see the new
                        // entry.
                        activity.currentUser.getSub_users().add(subUser);
                        UserStore.InstanceHolder.instance.setUser(activity.currentUser);
                        activity.subUserAdapter.setSubUsers(activity.currentUser.getSub_users());
                        activity.addSubUserLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        UiUtils.showToast(errorMessage);
                    }
                });
            }
        });

        View switchAccountButton = findViewById(UiUtils.getViewId(this, "kw_switch_account_btn"));
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement acceptance is reset to false before leaving, so the next account does
                // not inherit this one's acceptance.
                AgreementPrefs.setAgreementAccepted(view.getContext(), false);
                Intent intent;
                // The manifest meta-data "show_taptap_login" must equal "yes" to pick the TapTap
                // entry screen, which first signs out of TapTap. Any other value, including null,
                // opens the plain login screen.
                if ("yes".equals(UiUtils.getMetaData(KWDataCenter.getInstance().context, "show_taptap_login"))) {
                    TapTapLogin.logout();
                    intent = new Intent(view.getContext(), KWTapLoginActivity.class);
                } else {
                    intent = new Intent(view.getContext(), KWLoginActivity.class);
                }
                startActivity(intent);
                // This screen is finished after the new one starts, so back from the login screen
                // does not return here.
                KWSubUserLoginActivity.this.finish();
            }
        });

        TextView nickNameText = findViewById(UiUtils.getViewId(this, "kw_nick_name"));
        // The account name is shown through maskPhoneNumber rather than in full.
        nickNameText.setText(UiUtils.maskPhoneNumber(this.currentUser.getUsername()));

        RecyclerView subUserList = findViewById(UiUtils.getViewId(this, "kw_subuser_list"));
        subUserList.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself is the adapter's listener, so row actions come back through
        // onSubUserSelected.
        subUserAdapter = new LoginSubUserAdapter(this);
        subUserList.setAdapter(subUserAdapter);
        subUserAdapter.setSubUsers(this.currentUser.getSub_users());

        findViewById(UiUtils.getViewId(this, "kw_add_subuser_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same busy guard as the confirm button; this button only opens the
                // overlay.
                if(isLoading()) {
                    return;
                }

                addSubUserLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The adapter reports which action was picked. Type 1 logs in at once, type 2 asks for
     * confirmation before setting auto-login, and any other value does nothing.
     */
    @Override
    public void onSubUserSelected(int type, KWSubUser subUser) {
        // 1：直接登录该小号；2：设为自动登录小号
        if(type == 1) {
            // On success the chosen sub-user is stored as the active one, then a code-0
            // LoginResultEvent is posted and the screen closes. On error a code-1 event carries
            // the server's code and message, and the screen stays open for another pick.
            loginController.loginSubUser(subUser.getSubuid(), currentUser.getUtoken(), new ResultCallback<KWLoginInfo>() {
                @Override
                public void onSuccess(KWLoginInfo data, String message) {
                    UserStore.InstanceHolder.instance.setSubUser(subUser);
                    EventBus.getDefault().post(new LoginResultEvent(0, data, message));
                    KWSubUserLoginActivity.this.finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    EventBus.getDefault().post(new LoginResultEvent(1, errorCode, errorMessage));
                    UiUtils.showToast(errorMessage);
                }
            });
        } else if(type == 2) {
            // The same confirm layout serves every type-2 tap. Its buttons get fresh listeners
            // each time, replacing the previous ones, so confirm acts on the sub-user chosen most
            // recently.
            View defaultLayout = findViewById(UiUtils.getViewId(this, "kw_default_subuser_layout"));
            defaultLayout.setVisibility(View.VISIBLE);
            findViewById(UiUtils.getViewId(this, "kw_cancel_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultLayout.setVisibility(View.GONE);
                }
            });
            findViewById(UiUtils.getViewId(this, "kw_confirm_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginController.setAutoLoginSubUser(subUser.getSubuid(), currentUser.getUtoken(), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String message) {
                            UiUtils.showToast(message);
                            // The flag is set on the local object and merged through
                            // updateSubUser. currentUser is then re-read so the adapter lists the
                            // store's copy, not the old in-memory list.
                            subUser.setIs_auto_login(true);
                            UserStore.InstanceHolder.instance.updateSubUser(subUser);
                            currentUser = UserStore.InstanceHolder.instance.getUser();
                            subUserAdapter.setSubUsers(currentUser.getSub_users());
                            defaultLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            UiUtils.showToast(errorMessage);
                            // The layout is hidden on failure as well, so a retry starts again
                            // from the row.
                            defaultLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
