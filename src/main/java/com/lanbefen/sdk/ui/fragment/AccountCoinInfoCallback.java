/*
 * Fills the account fragment's balance text views from a coin-info response, choosing which
 * balances to show by the user's rebate flag. When the request errors, it writes failure text to
 * both views.
 */
package com.lanbefen.sdk.ui.fragment;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWCoinInfo;
import com.lanbefen.sdk.network.ResultCallback;

public class AccountCoinInfoCallback implements ResultCallback<KWCoinInfo> {

    public final AccountFragment fragment;

    public AccountCoinInfoCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(KWCoinInfo result, String msg) {
        // A flag of 1 shows only gold, multiplied by 100, so 0.25 displays as 25.00; any other
        // flag shows coin and voucher on one line.
        if (fragment.user.getRebate_identify() == 1) {
            fragment.coinText.setText("金币：" + UiUtils.scaleDecimal(result.getGold() * 100.0F, 2));
        } else {
            fragment.coinText.setText("平台币：" + UiUtils.scaleDecimal(result.getCoin(), 2) + "   代币：" + UiUtils.scaleDecimal(result.getVoucher(), 2));
        }
        fragment.savingCoinTv.setText("省钱币：" + UiUtils.scaleDecimal(result.getSaver_coin(), 2));
    }

    @Override
    public void onError(int code, String msg) {
        fragment.coinText.setText("平台币获取失败");
        fragment.savingCoinTv.setText("省钱币获取失败");
    }
}
