/*
 * Lets the signed-in user create a named sub-user. The confirm button checks the name field and
 * sends it with the stored user's utoken through LoginController.addSubUser. On success it appends
 * the returned KWSubUser to the stored user, saves that user, posts SubUsersChangedEvent and
 * closes. Cancel closes without sending a request.
 */
package com.lanbefen.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.controller.LoginController;
import com.lanbefen.sdk.event.SubUsersChangedEvent;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ResultCallback;

import org.greenrobot.eventbus.EventBus;

public class KWAddSubuserActivity extends KWBaseActivity {

    /**
     * Created in onCreate with this activity and used only by the confirm handler.
     */
    public LoginController loginController;
    /**
     * Read once from UserStore in onCreate and then changed in place on success, so this same
     * object is the one written back through setUser.
     */
    public KWUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_add_subuser"));
        user = UserStore.InstanceHolder.instance.getUser();
        loginController = new LoginController(this);
        final EditText subNameEdit = findViewById(UiUtils.getViewId(this, "trumpet_name_edit"));
        findViewById(UiUtils.getViewId(this, "cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(UiUtils.getViewId(this, "add_trumpet_suc_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops here with a toast and sends no request; a name made only of
                // spaces is not empty and is sent.
                if (TextUtils.isEmpty(subNameEdit.getText().toString())) {
                    UiUtils.showToast("小号名称不能为空");
                    return;
                }
                loginController.addSubUser(subNameEdit.getText().toString(), user.getUtoken(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        // The result is cast to KWSubUser, so addSubUser must deliver that type to
                        // onSuccess.
                        KWSubUser subUser = (KWSubUser) result;
                        UiUtils.showToast(msg);
                        // The sub-user is added to the in-memory user and written back through
                        // setUser before SubUsersChangedEvent is posted. Subscribers therefore read the
                        // updated list.
                        user.getSub_users().add(subUser);
                        UserStore.InstanceHolder.instance.setUser(user);
                        EventBus.getDefault().post(new SubUsersChangedEvent());
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On error the activity stays open with the entered name still in the
                        // field, so the user can try again.
                        UiUtils.showToast(msg);
                    }
                });
            }
        });
    }


}
