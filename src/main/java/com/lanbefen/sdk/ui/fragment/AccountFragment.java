/*
 * Builds the account screen of a floating SDK panel, where one inflated layout holds several
 * overlay panels: sub-accounts, bind phone, unbind phone, change password and contact support.
 * Each panel is opened by an entry view and closed by its back arrow, and both simply toggle that
 * panel's visibility. The logged-in user comes from the shared UserStore singleton. The handlers
 * re-read it at click time, and after a bind or unbind succeeds they write the changed user back
 * and refresh the user field. Network calls go through the ApiClient singleton and are queued
 * asynchronously, with results arriving in ResultCallback implementations. EventBus registration
 * in onCreateView is paired with unregistration in onDestroy so that sub-user changes posted
 * elsewhere refresh the list.
 */
package com.lanbefen.sdk.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.activity.KWAddSubuserActivity;
import com.lanbefen.sdk.activity.KWModifySubuserActivity;
import com.lanbefen.sdk.activity.KWSwitchSubuserActivity;
import com.lanbefen.sdk.common.AlertDialogRunnable;
import com.lanbefen.sdk.common.FloatViewManager;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.Logger;
import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.event.FloatViewHiddenEvent;
import com.lanbefen.sdk.event.SubUsersChangedEvent;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.BindPhoneCallback;
import com.lanbefen.sdk.network.CoinInfoCallback;

import com.lanbefen.sdk.network.EditPasswordCallback;
import com.lanbefen.sdk.network.ResultCallback;
import com.lanbefen.sdk.network.ServiceContactCallback;
import com.lanbefen.sdk.network.UnbindPhoneCallback;
import com.lanbefen.sdk.ui.adapter.SubUserAdapter;

import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends Fragment  {

    /**
     * Snapshot of the stored user taken in onCreateView; the bind and unbind success callbacks
     * reassign it, and the submit handlers read its token when they send a request.
     */
    public KWUser user;
    /**
     * Created in onCreateView; both onEvent and the switch-account entry replace its subUsers list
     * and then call notifyDataSetChanged.
     */
    public SubUserAdapter subuserAdapter;
    /**
     * Public view fields that stay reachable after onCreateView returns, unlike the local views
     * there; the coin and contact callbacks are given this fragment.
     */
    public TextView coinText;
    public TextView bindPhoneSendSmsBtn, unbindPhoneSendSmsBtn, modifyPwdSendSmsBtn, contactQq, contactWechat, contactEmail;
    public TextView savingCoinTv;

    /**
     * MAIN thread mode makes EventBus deliver this on the UI thread, which is why the adapter can
     * be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubUsersChangedEvent event) {
        KWUser currentUser = UserStore.InstanceHolder.instance.getUser();
        // The list is rebuilt from the store, not from the user field, so it shows the latest
        // sub-users; with no stored user the adapter gets null.
        subuserAdapter.subUsers = currentUser != null ? currentUser.getSub_users() : null;
        subuserAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again for the same fragment, and
        // greenrobot EventBus throws if an object is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout and every view id below are looked up by resource name through UiUtils rather
        // than through R constants.
        View root = inflater.inflate(UiUtils.getLayoutId(container.getContext(), "kw_fm_account"), container, false);

        //用户昵称文本
        TextView userNickText = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "user_nick"));
        UserStore userStore = UserStore.InstanceHolder.instance;
        user = userStore.getUser();
        // The nickname uses the username if it is not blank, else the phone, and both are masked;
        // if both are blank the label is set to an empty string.
        if (user != null) {
            String nickname = "";

            if (!UiUtils.isBlank(user.getUsername())) {
                nickname = UiUtils.maskPhoneNumber(user.getUsername());
            } else if (!UiUtils.isBlank(user.getPhone())) {
                nickname = UiUtils.maskPhoneNumber(user.getPhone());
            }
            userNickText.setText(nickname);


        } else {
            // Without a stored user the view is returned at once, so no data is loaded and none of
            // the listeners below are attached.
            UiUtils.showToast("");
            Logger.logError("");
            return root;
        }


        //金币
        coinText = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "coin_text"));
        coinText.setText("");
        savingCoinTv = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_saving_coin_tv"));
        // The placeholder stays until the coin request's callback changes it.
        savingCoinTv.setText("省钱币获取中...");

        //请求金币信息
        ApiClient apiClient = ApiClient.SingletonHolder.instance;
        String utoken = user.getUtoken();
        // The handler gets the fragment itself; CoinInfoCallback wraps it together with the
        // client, and enqueue sends the request without blocking onCreateView.
        AccountCoinInfoCallback coinInfoCallback = new AccountCoinInfoCallback(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("utoken", utoken);
        apiClient.api.getCoinInfo(params).enqueue(new CoinInfoCallback(apiClient, coinInfoCallback));


        //我的账号
        final View accountLayout = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_my_account_layout2"));

        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "trumpet_back_arrow")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountLayout.setVisibility(View.GONE);
                    }
                });


        //子用户列表RecyclerView
        subuserAdapter = new SubUserAdapter(new SubUserSwitchListener() {
            @Override
            public void onSubUserAction(int action, KWSubUser subUser) {
                Intent intent;
                switch (action) {
                    case 1:
                        intent = new Intent(getContext(), KWSwitchSubuserActivity.class);
                        // Both screens get the same three extras: the parent token plus the chosen
                        // sub-user's id and name.
                        intent.putExtra("utoken", user.getUtoken());
                        intent.putExtra("subuid", subUser.getSubuid());
                        intent.putExtra("subname", subUser.getSubname());
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getContext(), KWModifySubuserActivity.class);
                        intent.putExtra("utoken", user.getUtoken());
                        intent.putExtra("subuid", subUser.getSubuid());
                        intent.putExtra("subname", subUser.getSubname());
                        startActivity(intent);
                        break;
                }
            }
        });
        RecyclerView recyclerView = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "my_account_list"));
        // A LinearLayoutManager with no orientation argument lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(subuserAdapter);

        //切换子用户列表界面
        View switchAccount = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "switch_account"));
        // The sub-account entry is shown and given a listener only when the user's source is
        // non-empty; otherwise it is hidden and stays inert.
        if (user.getSource().equals("")) {
            switchAccount.setVisibility(View.GONE);
        } else {
            switchAccount.setVisibility(View.VISIBLE);
            switchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each opening reloads the list from the store, so sub-users added or changed
                    // while the panel was closed show up.
                    accountLayout.setVisibility(View.VISIBLE);
                    KWUser currentUser = UserStore.InstanceHolder.instance.getUser();
                    subuserAdapter.subUsers = currentUser != null ? currentUser.getSub_users() : null;
                    subuserAdapter.notifyDataSetChanged();
                }
            });
        }


        //添加新子用户
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "add_new_trumpet")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add screen gets no extras, unlike the switch and modify screens.
                        Intent intent = new Intent(v.getContext(), KWAddSubuserActivity.class);
                        startActivity(intent);
                    }
                });


        //绑定手机/账号
       final View bindPhoneView = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_view_rebind_phone"));
       root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "rebind_phone_back_arrow"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindPhoneView.setVisibility(View.GONE);
                    }
                });
        final TextView bindPhoneBtn = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "rebind_phone"));
        final TextView hasBindPhoneText = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "has_bind_phone"));
        // Exactly one of the bind entry and the bound label is visible; INVISIBLE instead of GONE
        // keeps their shared space in the layout.
        if (UiUtils.isBlank(user.getPhone())) {
            bindPhoneBtn.setVisibility(View.VISIBLE);
            hasBindPhoneText.setVisibility(View.INVISIBLE);
        } else {
            bindPhoneBtn.setVisibility(View.INVISIBLE);
            hasBindPhoneText.setVisibility(View.VISIBLE);
        }
        final EditText rebindPhoneEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "rebind_phone_edittext"));
        final EditText bindPhoneCodeEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "login_by_phone_code_edittext"));
        bindPhoneSendSmsBtn = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "bind_phone_send_sms_btn"));
        bindPhoneSendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = rebindPhoneEdit.getText().toString();
                // Blank input is checked before the format check, so an empty field gets its own
                // message.
                if (TextUtils.isEmpty(phone)) {
                    UiUtils.showToast("手机号不可为空!");
                    return;
                }
                if (!UiUtils.isPhoneNumber(phone)) {
                    UiUtils.showToast("手机号格式不正确!");
                    return;
                }
                // The number is read from the field again, and it is the same text that was just
                // validated.
                ApiClient.SingletonHolder.instance.sendVerificationCode(rebindPhoneEdit.getText().toString(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String message) {
                        // 60 * 1000 = 60000 ms total with a 1000 ms step, so the countdown on the
                        // send button runs 60 ticks.
                        UiUtils.startVerifyCountdown(60 * 1000, 1000, bindPhoneSendSmsBtn);
                        UiUtils.showToast(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtils.showToast(code + " message = " + message);
                        Logger.logError(code + " message = " + message);
                    }
                });
            }
        });

        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "rebind_phone_submit")).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fields are checked in order: either one empty, then phone
                                // format; the first failure shows a toast and stops the request.
                                UiUtils.hideKeyboard(getActivity());
                                final String phone = rebindPhoneEdit.getText().toString();
                                String code = bindPhoneCodeEdit.getText().toString();
                                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                                    UiUtils.showToast("手机号或验证码不可为空");
                                    return;
                                }
                                if (!UiUtils.isPhoneNumber(phone)) {
                                    UiUtils.showToast("手机号格式不正确!");
                                    return;
                                }

                                ApiClient apiClient = ApiClient.SingletonHolder.instance;
                                String utoken = user.getUtoken();
                                // The callback captures the final phone string, so the value
                                // written to the store is the one submitted, even if the field is
                                // edited while the request runs.
                                ResultCallback<Object> callback = new ResultCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object o, String message) {
                                                UiUtils.showToast("");
                                                bindPhoneView.setVisibility(View.GONE);
                                                bindPhoneBtn.setVisibility(View.INVISIBLE);
                                                hasBindPhoneText.setVisibility(View.VISIBLE);

                                                // The store copy gets the new phone and is saved
                                                // back; the user field is then re-read so later
                                                // requests use the updated user.
                                                UserStore instance = UserStore.InstanceHolder.instance;
                                                KWUser storedUser = instance.getUser();
                                                if (storedUser != null) {
                                                    storedUser.setPhone(phone);
                                                    instance.setUser(storedUser);
                                                }
                                                user = instance.getUser();

                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                UiUtils.showToast(message);
                                            }
                                        };
                                HashMap<String, String> params = new HashMap<>();
                                params.put("phone", phone);
                                params.put("code", code);
                                params.put("utoken", utoken);
                                // The request carries the phone, the code and the user's token;
                                // BindPhoneCallback forwards the outcome to the callback above.
                                apiClient.api.bindPhone(params).enqueue(new BindPhoneCallback(apiClient, callback));

                            }
                        });

        bindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind panel is reachable only through this entry, which is visible only while
                // no phone is bound.
                bindPhoneView.setVisibility(View.VISIBLE);
            }
        });


        //解绑手机号/账号
        final View unBindPhoneView = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_view_unbind_phone"));
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_phone_back_arrow"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBindPhoneView.setVisibility(View.GONE);
                    }
                });
        TextView unbindAccountText = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_phone_current_account"));
        // These account and phone labels are filled once here, and the bind and unbind handlers do
        // not touch them.
        unbindAccountText.setText("您的账号名：" + UiUtils.maskPhoneNumber(user.getUsername()));
        TextView unbindPhoneText = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_phone_current_phone"));
        unbindPhoneText.setText("已绑定的手机号：" + UiUtils.maskPhoneNumber(user.getPhone()));
        EditText newAccountEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_newaccount_edittext"));
        String username = userStore.getUser().getUsername();
        // The new-account field is needed only when the username itself is a phone number, because
        // unbinding would otherwise leave the account without a name; in every other case it is
        // hidden.
        if (!UiUtils.isPhoneNumber(username)) {
            newAccountEdit.setVisibility(View.GONE);
        }

        final EditText unbindByPhoneCodeEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_by_phone_code_edittext"));
        unbindPhoneSendSmsBtn = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_phone_send_sms_btn"));
        unbindPhoneSendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The context held by KWDataCenter is cast to Activity here, so it must be one or
                // the click throws a ClassCastException.
                UiUtils.hideKeyboard((Activity) KWDataCenter.getInstance().context);
                // The code goes to the phone currently bound in the store, not to anything typed,
                // since unbinding is confirmed from the old number.
                String currentPhone = UserStore.InstanceHolder.instance.getUser().getPhone();
                if (TextUtils.isEmpty(currentPhone)) {
                    UiUtils.showToast("手机号获取失败");
                    return;
                }
                ApiClient.SingletonHolder.instance.sendVerificationCode(currentPhone, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String message) {
                        UiUtils.startVerifyCountdown(60 * 1000, 1000, unbindPhoneSendSmsBtn);
                        UiUtils.showToast(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtils.showToast(code + " message = " + message);
                        Logger.logError(code + " message = " + message);
                    }
                });
            }
        });

        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "unbind_phone_submit")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.hideKeyboard(getActivity());
                        String newAccount = "";

                        // The username is re-read at click time; only when it is a phone number
                        // must a new account name be entered.
                        String username = UserStore.InstanceHolder.instance.getUser().getUsername();
                        if (UiUtils.isPhoneNumber(username)) {
                            newAccount = newAccountEdit.getText().toString();
                            if (TextUtils.isEmpty(newAccount)) {
                                UiUtils.showToast("账号名和手机号一致，解绑手机号需要您输入新账号名");
                                return;
                            }
                        }

                        String code = unbindByPhoneCodeEdit.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            UiUtils.showToast("验证码不可为空");
                            return;
                        }
                        ApiClient apiClient = ApiClient.SingletonHolder.instance;
                        String utoken = user.getUtoken();
                        // newAccount is reassigned above, so it is not effectively final; the
                        // anonymous callback needs this final copy.
                        String finalNewAccount = newAccount;
                        ResultCallback<Object> callback = new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object o, String message) {
                                        UiUtils.showToast("");
                                        unBindPhoneView.setVisibility(View.GONE);
                                        hasBindPhoneText.setVisibility(View.INVISIBLE);
                                        bindPhoneBtn.setVisibility(View.VISIBLE);

                                        UserStore instance = UserStore.InstanceHolder.instance;
                                        KWUser currentUser = instance.getUser();
                                        if (currentUser != null) {
                                            // The phone is cleared first, and then the username is
                                            // checked again on the updated store copy.
                                            currentUser.setPhone("");
                                            instance.setUser(currentUser);
                                        }

                                        // If the username was a phone number it is replaced by the
                                        // new account name, and the nickname label shows that name
                                        // unmasked.
                                        if (UiUtils.isPhoneNumber(instance.getUser().getUsername())) {
                                            KWUser storedUser = instance.getUser();
                                            if (storedUser != null) {
                                                storedUser.setUsername(finalNewAccount);
                                                instance.setUser(storedUser);
                                            }
                                            userNickText.setText(finalNewAccount);
                                        }
                                        // The user field is refreshed so the next submit uses the
                                        // updated user.
                                        user = instance.getUser();
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        UiUtils.showToast(message);
                                    }
                                };
                        HashMap<String, String> params = new HashMap<>();
                        // username_new is sent as an empty string when the username was not a
                        // phone number and no new name was asked for.
                        params.put("username_new", newAccount);
                        params.put("code", code);
                        params.put("utoken", utoken);
                        apiClient.api.unbindPhone(params).enqueue(new UnbindPhoneCallback(apiClient, callback));
                    }
                });
        hasBindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindPhoneView.setVisibility(View.VISIBLE);
            }
        });

        //验证码修改密码
       final View modifyPwdView = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_view_modify_pwd"));
        TextView currentPhone = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "current_phone"));
        // This label is set once, from the phone stored at creation time.
        currentPhone.setText("当前手机号：" + UiUtils.maskPhoneNumber(userStore.getUser().getPhone()));
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "modify_pwd_back_arrow"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyPwdView.setVisibility(View.GONE);
                    }
                });

        modifyPwdSendSmsBtn = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "modify_pwd_send_sms_btn"));
        modifyPwdSendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone comes from the store, so the code goes to the bound number; if none is
                // bound the user is told to bind one first.
                String phone = UserStore.InstanceHolder.instance.getUser().getPhone();
                if (TextUtils.isEmpty(phone)) {
                    UiUtils.showToast("手机号不可为空，请先绑定手机号！");
                    return;
                }
                ApiClient.SingletonHolder.instance.sendVerificationCode(phone, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String message) {
                        UiUtils.startVerifyCountdown(60 * 1000, 1000, modifyPwdSendSmsBtn);
                        UiUtils.showToast(message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        UiUtils.showToast(code + " message = " + message);
                        Logger.logError(code + " message = " + message);
                    }
                });
            }
        });

        // The password panel opens only if a phone is bound at click time, because the reset needs
        // an SMS code.
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "modify_pwd")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = UserStore.InstanceHolder.instance.getUser().getPhone();
                        if (UiUtils.isBlank(phone)) {
                            UiUtils.showToast("请先绑定手机号");
                            return;
                        }
                        modifyPwdView.setVisibility(View.VISIBLE);
                    }
                });

        final EditText modifyCodeEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "modify_pwd_code_edittext"));
        final EditText pwdEdit = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "pwd_edittext"));
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "modify_pwd_submit")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        UiUtils.hideKeyboard(getActivity());
                        String code = modifyCodeEdit.getText().toString();
                        String pwd = pwdEdit.getText().toString();
                        // The code and the new password must both be non-empty; the password has
                        // no other check here.
                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                            UiUtils.showToast("密码和验证码不可为空！");
                            return;
                        }
                        ApiClient apiClient = ApiClient.SingletonHolder.instance;
                        // The phone is taken from the store at submit time, while the token comes
                        // from the user field.
                        String phone = UserStore.InstanceHolder.instance.getUser().getPhone();
                        String utoken = user.getUtoken();
                        ResultCallback<Object> callback = new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object o, String message) {
                                        // These toasts use the clicked view's context rather than
                                        // the UiUtils default used elsewhere.
                                        UiUtils.showToastWithContext(v.getContext(), "密码修改成功");
                                        modifyPwdView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        UiUtils.showToastWithContext(v.getContext(), message);
                                    }
                                };
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        params.put("code", code);
                        params.put("password", pwd);
                        params.put("utoken", utoken);
                        apiClient.api.editPassword(params).enqueue(new EditPasswordCallback(apiClient, callback));

                    }
                });

        //联系客服
        final View contactView = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_view_contact_service"));
        contactQq = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "contact_qq"));
        contactWechat = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "contact_wechat"));
        contactEmail = root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "contact_email"));
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "contact_service_back_arrow"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactView.setVisibility(View.GONE);
                    }
                });
        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "custom_service")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three contact fields are blanked before each request so values from
                        // an earlier request are not shown while the new one loads.
                        contactQq.setText("");
                        contactWechat.setText("");
                        contactEmail.setText("");
                        contactView.setVisibility(View.VISIBLE);
                        ApiClient apiClient = ApiClient.SingletonHolder.instance;
                        String utoken = user.getUtoken();
                        // The handler gets the fragment so it can reach the public contact fields;
                        // ServiceContactCallback wraps it with the client.
                        ContactInfoCallback contactInfoCallback = new ContactInfoCallback(AccountFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("utoken", utoken);
                        apiClient.api.getServiceContact(params).enqueue(new ServiceContactCallback(apiClient, contactInfoCallback));
                    }
                });

        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "kw_hide_float")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = root.getContext();
                        // The dialog is posted to the main thread with a 0 ms delay; only its
                        // confirm button hides the float window.
                        UiUtils.runOnMainThread(context, new AlertDialogRunnable(context,
                                "摇一摇手机可显示/隐藏悬浮窗",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // The hidden event is posted before the float view is
                                        // removed, so subscribers hear about it while removal is
                                        // still to come.
                                        EventBus.getDefault().post(new FloatViewHiddenEvent());
                                        FloatViewManager.InstanceHolder.instance.removeFloatView();
                                    }
                                }
                        ), 0L);
                    }
                });

        root.findViewById(UiUtils.getViewId(Objects.requireNonNull(getContext()), "save_money")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        // If the companion package is installed, its launch intent is started with
                        // an extra key; if the package has no launch intent, the click does
                        // nothing.
                        if (UiUtils.isPackageInstalled(activity, "com.lanbefen.platform")) {
                            PackageManager packageManager = activity.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.lanbefen.platform");
                            if (intent == null) {
                                return;
                            }
                            intent.putExtra("kw_extra_data_key","lanbefen");
                            activity.startActivity(intent);

                        } else {
                            Intent intent;
                            // When the package is not installed, a VIEW intent for a URI is
                            // started, and any failure to start it is caught, shown as a toast and
                            // printed.
                            try {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(""));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                UiUtils.showToastWithContext(activity, "");
                                e.printStackTrace();
                            }
                        }

                    }
                });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreateView, so the fragment gets no
        // more sub-user events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
