/*
 * Collects a real name and an ID card number and sends them with the stored user's token to the
 * real-name check. On success it copies the returned real-name and over-eighteen flags into the
 * stored user, posts a CardIdEvent for other listeners and closes the screen. On failure it only
 * shows the server's message and keeps the form open.
 */
package com.lanbefen.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.event.CardIdEvent;
import com.lanbefen.sdk.model.KWCardID;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.ResultCallback;

import org.greenrobot.eventbus.EventBus;

public class KWRealNameAuthenticationActivity extends KWBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Left empty so the back key does nothing; in this code the screen closes only after a
     * successful submission.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(UiUtils.getLayoutId(this, "kw_activity_realname_authentication"));

        EditText realNameEdit = findViewById(UiUtils.getViewId(this, "kw_realname_edit"));
        EditText idCardEdit = findViewById(UiUtils.getViewId(this, "kw_id_card_edit"));

        View submitButton = findViewById(UiUtils.getViewId(this, "kw_submit_btn"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameEdit.getText().toString();
                String cardID = idCardEdit.getText().toString();
                // Both fields must be non-empty before any request goes out; the card number's
                // format is not checked here.
                if(TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardID)) {
                    UiUtils.showToast("姓名和身份证号不能为空");
                    return;
                }
                KWRealNameAuthenticationActivity activity = KWRealNameAuthenticationActivity.this;
                // The token is read from the stored user at tap time, so a user must already be in
                // UserStore when the form is submitted.
                ApiClient.SingletonHolder.instance.realNameAuth(UserStore.InstanceHolder.instance.getUser().getUtoken(), realName, cardID, new ResultCallback<KWCardID>() {
                    @Override
                    public void onSuccess(KWCardID data, String message) {
                        UiUtils.showToast("实名认证成功");
                        // The user is read fresh from the store and written back after both flags
                        // are changed, so the stored copy carries the new real-name state.
                        KWUser user = UserStore.InstanceHolder.instance.getUser();
                        if (user != null) {
                            user.setIs_real_user(data.isIs_real_user());
                            user.setIs_eighteen(data.isIs_eighteen());
                            UserStore.InstanceHolder.instance.setUser(user);
                        }

                        // The event carries the full KWCardID result and is posted before finish,
                        // so subscribers get the outcome even though this screen closes next.
                        EventBus.getDefault().post(new CardIdEvent(data));
                        activity.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        UiUtils.showToast(errorMessage);
                    }
                });

            }
        });
    }
}
