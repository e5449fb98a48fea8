/*
 * Saves the user's agreement choice as a boolean under "AgreementAccepted" in the private
 * "AppSettings" preferences. apply writes it in the background.
 */
package com.lanbefen.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AgreementPrefs {
    public static void setAgreementAccepted(Context context, boolean accepted) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putBoolean("AgreementAccepted", accepted);
        myEditor.apply();
    }
}
