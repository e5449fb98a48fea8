/*
 * Lets the user rename one sub user. onCreate inflates the layout and passes the intent's subuid,
 * subname and utoken extras to bindSubuser, which wires the cancel and confirm buttons. Confirm
 * sends the edited name to the server. On success it renames the matching sub user in the user
 * cached by UserStore, posts SubUsersChangedEvent so listeners can refresh, and closes the screen.
 * On error only a toast is shown and the screen stays open.
 */
package com.lanbefen.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.event.SubUsersChangedEvent;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.EditSubUserCallback;
import com.lanbefen.sdk.network.ResultCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KWModifySubuserActivity extends KWBaseActivity {

    /**
     * Must run after setContentView, because every view it looks up comes from that layout; the
     * nameEdit prefilled here is the one the click handlers later read.
     */
    public final void bindSubuser(String subuid, String subname, String utoken) {
        findViewById(UiUtils.getViewId(this, "update_trumpet_cancel_btn")).setOnClickListener(this::onCancelClick);
        EditText nameEdit = findViewById(UiUtils.getViewId(this, "update_trumpet_name_edit"));
        nameEdit.setText(subname);
        findViewById(UiUtils.getViewId(this, "update_trumpet_name_suc_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected before any request is made; a name of only spaces
                // still passes, since isEmpty checks only the length.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    UiUtils.showToast("小号名称不可为空");
                } else {
                    ApiClient apiClient = ApiClient.SingletonHolder.instance;
                    ResultCallback<Object> callback = new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String message) {
                            UiUtils.showToast(message);
                            UserStore store = UserStore.InstanceHolder.instance;
                            String newName = nameEdit.getText().toString();
                            KWUser localUser = store.getUser();
                            // Update the cached sub user so the stored user reflects the new name
                            if (localUser != null) {
                                List<KWSubUser> subUserList = localUser.getSub_users();
                                if (subUserList != null) {
                                    for (int i = 0; i < subUserList.size(); i++) {
                                        KWSubUser subUser = subUserList.get(i);
                                        // Only the first sub user with a matching id is renamed,
                                        // and the store is saved once. If no id matches, or no
                                        // user or sub user list is cached, the store is left
                                        // unchanged.
                                        if (subUser.getSubuid().equals(subuid)) {
                                            subUser.setSubname(newName);
                                            subUserList.set(i, subUser);
                                            store.setUser(localUser);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Posted on every success, even when no cached sub user was updated,
                            // so listeners refresh either way.
                            EventBus.getDefault().post(new SubUsersChangedEvent());
                            finish();
                        }

                        @Override
                        public void onError(int code, String message) {
                            UiUtils.showToast(message);
                        }
                    };
                    // The request carries the raw field text as subname, along with the subuid and
                    // utoken that were passed in.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("subuid", subuid);
                    params.put("subname", nameEdit.getText().toString());
                    params.put("utoken", utoken);
                    // Queued without blocking the click handler; EditSubUserCallback, built from
                    // the client and the callback above, receives the result of this request.
                    apiClient.api.editSubUser(params).enqueue(new EditSubUserCallback(apiClient, callback));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_modify_subuser"));
        // The extras are passed through unchecked, so a missing extra reaches bindSubuser as null.
        bindSubuser(getIntent().getStringExtra("subuid"), getIntent().getStringExtra("subname"), getIntent().getStringExtra("utoken"));
    }

    /**
     * Closes without sending a request or posting an event, so the cached user stays as it was.
     */
    private void onCancelClick(View view) {
        finish();
    }
}
