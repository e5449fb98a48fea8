/*
 * Confirm screen that switches automatic login to one sub-user. The sub-user's id and name and the
 * account token arrive as the Intent extras "subuid", "subname" and "utoken". Confirming sends the
 * auto-login request: success marks the sub-user, updates UserStore and posts
 * SubUserSwitchedEvent. Either outcome closes the screen, as does the left button.
 */
package com.lanbefen.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.event.SubUserSwitchedEvent;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.network.ResultCallback;

import org.greenrobot.eventbus.EventBus;

public class KWSwitchSubuserActivity extends Activity {

    public KWSubUser subUser;
    public LoginController loginController;
    public String utoken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(UiUtils.getLayoutId(this, "kw_activity_switch_subuser"));
        loginController = new LoginController(this);

        // Only the id and name are filled in from the extras, so updateSubUser receives a
        // KWSubUser whose other fields are left at their defaults.
        subUser = new KWSubUser();
        subUser.setSubuid(getIntent().getStringExtra("subuid"));
        subUser.setSubname(getIntent().getStringExtra("subname"));
        utoken = getIntent().getStringExtra("utoken");

        TextView contentText = findViewById(UiUtils.getViewId(this, "content"));
        // The prompt embeds the sub-user name from the extras, e.g. a name 小号A gives
        // 确定切换到『小号A』登录吗？
        contentText.setText("确定切换到『" + subUser.getSubname() + "』登录吗？");

        findViewById(UiUtils.getViewId(this, "left_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KWSwitchSubuserActivity.this.finish();
            }
        });

        KWSwitchSubuserActivity activity = this;
        findViewById(UiUtils.getViewId(this, "right_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token from the Intent is used, not the stored user's, so the caller decides
                // which account authorizes the switch.
                loginController.setAutoLoginSubUser(subUser.getSubuid(), utoken, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        subUser.setIs_auto_login(true);
                        UserStore.InstanceHolder.instance.updateSubUser(subUser);
                        EventBus.getDefault().post(new SubUserSwitchedEvent());
                        activity.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On failure a fixed message asking the user to log in again replaces the
                        // server's text, and the screen closes without posting any event.
                        UiUtils.showToast("切换小号异常，请重新登录");
                        activity.finish();
                    }
                });
            }
        });
    }
}
