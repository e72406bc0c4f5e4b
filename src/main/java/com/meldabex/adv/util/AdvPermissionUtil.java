/*
 * Resolves the device's country code, preferring the SIM's over the default locale's.
 */
package com.meldabex.adv.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AdvPermissionUtil {

    /**
     * The SIM's country, else the locale's.
     */
    public static String getCountry(Context context) {
        // Any failure reading the telephony service, including a null service, falls through to
        // the locale.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(country)) {
                // Uppercased with Locale.US so that the result does not depend on the device
                // language.
                return country.toUpperCase(Locale.US);
            }
        } catch (Throwable t) {
        }
        return Locale.getDefault().getCountry();
    }
}
