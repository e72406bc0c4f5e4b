package com.meldabex.adv.net;

import android.content.Context;

import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.help.init.AdvProvider;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.util.AdvPermissionUtil;
import com.meldabex.adv.util.DeviceIds;
import com.meldabex.adv.util.StringCodec;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * What the SDK tells its servers about the app and the device.
 */
public class AdvConfigReader {

    /**
     * The app as JSON, for the ADAPPINFO header.
     */
    public static String getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            MagicSdk sdk = MagicSdk.getInstance();
            AdvProvider provider = sdk.getProvider();
            json.put("appid", provider.getMagicAppId());
            json.put("cid", provider.getCid());
            json.put("active_cid", provider.getActiveCid());
            json.put("sub_cid", provider.getSubCid());
            json.put("pkg", context.getPackageName());
            json.put("ver", sdk.getVersionName());
            json.put("vcode", sdk.getVersionCode());
            json.put("install_time", sdk.getFirstInstallTime());
            json.put("update_time", sdk.getLastUpdateTime());
        } catch (Exception e) {
        }
        return json.toString();
    }

    /**
     * The query parameters every request carries; cv is the capping config version held.
     */
    public static String getCommonParams(Context context) {
        MagicSdk sdk = MagicSdk.getInstance();
        AdvProvider provider = sdk.getProvider();
        StringBuilder builder = new StringBuilder();
        builder.append("appid=").append(encode(provider.getMagicAppId()));
        builder.append("&cid=").append(provider.getCid());
        builder.append("&pkg=").append(encode(context.getPackageName()));
        builder.append("&ver=").append(encode(sdk.getVersionName()));
        builder.append("&did=").append(StringCodec.encodeId(DeviceIds.getAid(context)));
        builder.append("&gaid=").append(encode(AdvGroupLoader.getGaid()));
        builder.append("&country=").append(encode(AdvPermissionUtil.getCountry(context)));
        builder.append("&cv=").append(AdvConfigHelper.getInstance().getConfigVersion());
        return builder.toString();
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
