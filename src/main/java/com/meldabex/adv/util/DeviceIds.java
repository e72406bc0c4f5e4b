/*
 * Reads the Android ID and the telephony device id. Each returns the empty string when the value
 * is null or when reading it throws, for instance without the permission or with no telephony
 * service.
 */
package com.meldabex.adv.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids; an id the app may not read is "".
 */
public class DeviceIds {

    public static String getAid(Context context) {
        try {
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return aid != null ? aid : "";
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (Throwable t) {
            return "";
        }
    }
}
