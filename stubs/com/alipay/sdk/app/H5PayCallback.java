// Stand-in for Alipay's H5PayCallback (billing is not rebuilt): receives the H5 pay result.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
