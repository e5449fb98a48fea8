package com.lanbefen.sdk;

import static org.junit.Assert.assertNotNull;

import android.widget.RadioGroup;

import com.lanbefen.sdk.activity.KWLoginActivity;
import com.lanbefen.sdk.common.KWDataCenter;
import com.lanbefen.sdk.common.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loginPageOpens() {
        KWDataCenter.getInstance().context = RuntimeEnvironment.getApplication();
        KWLoginActivity a = Robolectric.buildActivity(KWLoginActivity.class).setup().get();
        RadioGroup tabs = a.findViewById(UiUtils.getViewId(a, "kw_tabs_layout"));
        assertNotNull(tabs);
    }
}
