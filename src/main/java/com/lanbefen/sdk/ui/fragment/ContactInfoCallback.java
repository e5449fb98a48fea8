/*
 * Writes the service contact's QQ, WeChat and email from the response into the account fragment's
 * three contact views.
 */
package com.lanbefen.sdk.ui.fragment;

import com.lanbefen.sdk.model.KWServiceContact;
import com.lanbefen.sdk.network.ResultCallback;

public class ContactInfoCallback implements ResultCallback<KWServiceContact> {

    public final AccountFragment fragment;

    public ContactInfoCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(KWServiceContact result, String msg) {
        fragment.contactQq.setText("客服QQ：" + result.getContact_qq());
        fragment.contactWechat.setText("客服微信：" + result.getContact_wechat());
        fragment.contactEmail.setText("客服Email：" + result.getContact_email());
    }

    @Override
    public void onError(int code, String msg) {
        // On failure the same three views get fixed fallback contact values instead of an error
        // message, with shorter labels than on success.
        fragment.contactQq.setText("QQ：10000001");
        fragment.contactWechat.setText("微信：support_wx");
        fragment.contactEmail.setText("Email：10000001@mail.example");
    }
}
