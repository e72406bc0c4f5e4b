package com.meldabex.adv.net;

import android.content.Context;

import com.android.volley.network.RequestManager;
import com.meldabex.adv.util.ConfigCodec;

import java.io.File;
import java.util.Iterator;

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
     * A fixed server URL, its start replaced when the "hosts" of config.json map that start to
     * another (a server on this machine, say), else as it is.
     */
    public static String getServerUrl(Context context, String url) {
        JSONObject json = readConfigJson(context);
        JSONObject hosts = json != null ? json.optJSONObject("hosts") : null;
        if (hosts != null) {
            Iterator<String> keys = hosts.keys();
            while (keys.hasNext()) {
                String host = keys.next();
                if (url.startsWith(host)) {
                    return hosts.optString(host) + url.substring(host.length());
                }
            }
        }
        return url;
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
