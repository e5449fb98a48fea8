/*
 * Shows one gift package, passed as JSON in the "gift_info" extra, and lets the user claim its
 * code or copy it. onCreate parses the JSON with Gson and fills the title, remaining share,
 * expiry, content, conditions, instructions and code. A click copies the code when the gift is
 * already received and has one. Otherwise it calls ApiClient.claimGift with the stored user's
 * utoken, the current sub-user's subuid and the gift id. On success it stores the code on the
 * gift, shows it, copies it and confirms with a toast.
 */
package com.lanbefen.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWGiftInfo;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.ResultCallback;
import com.google.gson.Gson;

import java.util.Map;

public class KWGiftDetailActivity extends KWBaseActivity {

    /**
     * Kept as fields so the claim callback can change the code text and the button label after the
     * request returns.
     */
    public TextView codeView;
    public Button claimButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.getLayoutId(this, "kw_activity_gift_detail"));

        KWGiftInfo giftInfo = null;

        String giftJson = getIntent().getStringExtra("gift_info");
        // If the extra is missing or Gson returns null, giftInfo stays null and the check below
        // ends setup with a toast before any view is filled.
        if (giftJson != null) {
            giftInfo = new Gson().fromJson(giftJson, KWGiftInfo.class);
        }

        if (giftInfo == null) {
            UiUtils.showToastWithContext(KWGiftDetailActivity.this, "获取礼包码详情失败");
            return;
        }

        TextView title = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_title"));
        TextView remaining = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_remaining"));
        TextView validity = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_validity"));
        TextView content = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_content"));
        TextView requirements = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_requirements"));
        TextView exchangeMethod = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_exchange_method"));
        codeView = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_code"));
        claimButton = findViewById(UiUtils.getViewId(KWGiftDetailActivity.this, "kw_gift_detail_claim_button"));

        title.setText(giftInfo.getGift_name());
        // The remaining value is gift_num followed by a percent sign on a second line; for
        // example, 40 is shown as "40%".
        remaining.setText("剩余\n" + giftInfo.getGift_num() + "%");
        validity.setText("有效期至\n" + giftInfo.getGift_expiration());
        content.setText(giftInfo.getGift_content());
        // Blank conditions, and a blank code below, are replaced by fixed placeholder texts
        // instead of being shown empty.
        requirements.setText(UiUtils.isBlank(giftInfo.getGift_condition()) ? "无要求" : giftInfo.getGift_condition());
        exchangeMethod.setText(giftInfo.getGift_instructions());
        codeView.setText(UiUtils.isBlank(giftInfo.getGift_code()) ? "待领取" : giftInfo.getGift_code());

        if (giftInfo.isReceive()) {
            claimButton.setText("已领取过，点击复制！");
        }

        // giftInfo is assigned more than once above, so the anonymous listener needs this copy,
        // which never changes.
        final KWGiftInfo finalGiftInfo = giftInfo;

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A received gift whose code is blank does not copy; it falls through to another
                // claim request.
                if (finalGiftInfo.isReceive() && !UiUtils.isBlank(finalGiftInfo.getGift_code())) {
                    UiUtils.copyToClipboard(KWGiftDetailActivity.this, finalGiftInfo.getGift_code());
                    UiUtils.showToastWithContext(KWGiftDetailActivity.this, "已复制到粘贴板，请前往游戏中兑换！");
                } else {
                    // getUser and getSubUser are read at click time, so the sub-user current at
                    // the click is the one that claims.
                    ApiClient.SingletonHolder.instance.claimGift(UserStore.InstanceHolder.instance.getUser().getUtoken(), UserStore.InstanceHolder.instance.getSubUser().getSubuid(), finalGiftInfo.getGift_id(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object result, String msg) {

                            // The success result is cast to a string map, and its gift_code entry
                            // supplies the code used below.
                            Map<String, String> data = (Map<String, String>)result;
                            // The gift is marked received locally with the returned code, which
                            // is shown and copied, and the button text is updated to match.
                            finalGiftInfo.setReceive(true);
                            finalGiftInfo.setGift_code(data.get("gift_code"));
                            codeView.setText(data.get("gift_code"));
                            // From now on isReceive is true and the code is set, so a later click
                            // takes the copy branch unless the returned code was blank.
                            claimButton.setText("已领取过，点击复制！");

                            UiUtils.copyToClipboard(KWGiftDetailActivity.this, data.get("gift_code"));

                            UiUtils.showToastWithContext(KWGiftDetailActivity.this, "您的兑换码：" + data.get("gift_code") + "\n已复制到粘贴板，请前往游戏中兑换！");

                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure only the server message is shown; the gift state and the
                            // button text stay as they were.
                            UiUtils.showToastWithContext(KWGiftDetailActivity.this, msg);
                        }
                    });
                }
            }
        });
    }
}
