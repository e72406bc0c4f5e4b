package com.meldabex.adv.net;

import android.content.Context;

import com.android.volley.network.RequestManager;
import com.meldabex.adv.util.ConfigCodec;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrlConfig {
    private static final String TAG = "TestUrlConfig";
    private static final boolean DEBUG = false;

    /**
     * The "baseUrl" of config.json when it sets one (a server on this machine, say), else the
     * fixed base URL.
     */
    public static String getBaseUrl(Context context) {
        String value = readConfigValue(context, "baseUrl");
        if (value == null || value.length() == 0) {
            value = "https://a.adserver.example/";
        }
        return value;
    }

    /**
     * Returns null when config.json is missing or not valid JSON. An absent key gives an empty
     * string.
     */
    private static String readConfigValue(Context context, String key) {
        JSONObject json = readConfigJson(context);
        if (json != null) {
            return json.optString(key);
        }
        return null;
    }

    private static JSONObject readConfigJson(Context context) {
        File configDirFile = RequestManager.getDiskCacheDir(context, "config");
        File configFile = new File(configDirFile, "config.json");

        if (configFile.exists()) {
            byte[] buffer = ConfigCodec.readFile(configFile);
            // Decoded with the platform default charset, unlike the UTF-8 used by the ad cache.
            String content = new String(buffer);
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
