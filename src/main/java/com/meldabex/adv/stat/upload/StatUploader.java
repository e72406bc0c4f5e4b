/*
 * Sends ad statistics, material lists and complaints to the server as one compressed, encoded form
 * parameter. Each report method turns a list of AdvData into a JSON array and hands it to
 * sendStat. sendStat wraps the array in a device-info object and runs the result through gzip,
 * StringCodec.encodeBytes, Base64 and URL encoding. It then posts it as the parae value next to
 * the ver and uiver parameters. Requests go through RequestManager with a long retry policy, and
 * their responses and errors are ignored. The class relies on the inherited mContext and magicSdk
 * being set before any report is sent.
 */
package com.meldabex.adv.stat.upload;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.network.RequestManager;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldabex.adv.base.BaseAdvManager;
import com.meldabex.adv.util.AdvPermissionUtil;
import com.meldabex.adv.util.DeviceIds;
import com.meldabex.adv.util.StringCodec;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.net.AdvGroupLoader;
import com.meldabex.adv.net.RetryPolicies;
import com.meldabex.adv.net.ServerUrlConfig;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatUploader extends BaseAdvManager {
    public final static String TAG = "AdvCollectStat";

    private final static boolean DEBUG = false;
    private final static String SERVER_HOST = "https://upload.example";

    private final static String SDK_STAT_PATH = "/dot/sdkstatistics";
    private final static String MATERIALS_PATH = "/dot/materials";
    private final static String COMPLAIN_PATH = "/dot/complain";

    private final static String VER_PARAM = "ver=";
    private final static String UIVER_PARAM = "uiver=";
    private final static String PARAE_PARAM = "parae=";

    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_INSTALL = 4;
    public static final int TYPE_OPEN = 5;
    public static final int TYPE_CLOSE = 6;
    public static final int TYPE_SKIP = 7;
    public static final int TYPE_REQUEST = 8;
    public static final int TYPE_RESULT = 9;

    /**
     * Builds the request body "ver=<name>.<code>&uiver=100&parae=<value>". paraeValue must already
     * be URL-encoded, because it is appended as is.
     */
    private static String buildQueryString(String paraeValue) {
        StringBuilder builder = new StringBuilder();
        // ver
        builder.append(VER_PARAM).append(magicSdk.getVersionName()).append(".").append(magicSdk.getVersionCode());
        // uiver
        builder.append("&").append(UIVER_PARAM).append("100");
        // parae
        builder.append("&").append(PARAE_PARAM).append(paraeValue);

        return builder.toString();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Base64.DEFAULT inserts line breaks into long output. The URL encoding in sendStat then
     * escapes those breaks along with the other characters.
     */
    public static String base64Encode(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }


    /**
     * Each put is wrapped in one try block, so a JSONException stops filling at that field and the
     * fields added before it are kept. The aid and imei values go through StringCodec.encodeId
     * before they are stored.
     */
    private static JSONObject buildDeviceInfo(Context context) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("aid", StringCodec.encodeId(DeviceIds.getAid(context)));
            jsonObject.put("gaid", AdvGroupLoader.getGaid());
            jsonObject.put("imei", StringCodec.encodeId(DeviceIds.getImei(context)));
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("version", magicSdk.getVersionName() + "." + magicSdk.getVersionCode());
            jsonObject.put("uiver", "100");
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("country", AdvPermissionUtil.getCountry(context));
            jsonObject.put("uptime", System.currentTimeMillis());
            jsonObject.put("uptime_utc", System.currentTimeMillis());
        } catch (JSONException e) {

        }

        return jsonObject;
    }

    /**
     * The payload is a one-element JSON array whose object holds the device fields plus the event
     * list under "data". If gzipCompress returns null, the StringCodec and Base64 steps receive
     * null.
     */
    private static void sendStat(String url, JSONArray jsonArray) {
        JSONArray statArray = new JSONArray();
        JSONObject deviceInfo = buildDeviceInfo(mContext);
        try {
            deviceInfo.put("data", jsonArray);
        } catch (JSONException e) {
        }

        statArray.put(deviceInfo);

        // gzip, encode with the key, Base64 and URL-encode the payload
        byte[] gzipBytes = gzipCompress(statArray.toString().getBytes());
        // The order is gzip, then StringCodec, then Base64, then URL encoding. The receiver has to
        // reverse these steps in the opposite order.
        String query = base64Encode(StringCodec.encodeBytes(gzipBytes, " "));
        query = URLEncoder.encode(query);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerUrlConfig.getServerUrl(mContext, url), buildQueryString(query), new SuccessListener(), new ErrorListener());
        // The request is tagged with TAG, which groups all uploads under one RequestManager tag.
        request.setRetryPolicy(RetryPolicies.createLongPolicy());
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Returns without sending anything on a null or empty list. An item whose fields fail to
     * serialize is skipped, and the rest are still sent.
     */
    public static void reportSdkStatistics(List<AdvData> datas) {
        if(datas == null || datas.isEmpty()) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (AdvData data : datas) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("sid", data.sid);
                jsonObject.put("open_type", data.openType);
                jsonObject.put("mid", data.mid);
                jsonObject.put("pid", data.pid);
                jsonObject.put("url", data.openUrl);
                jsonObject.put("title", data.title);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {

            }
        }

        sendStat(SERVER_HOST + SDK_STAT_PATH, jsonArray);
    }


    /**
     * Same flow as reportSdkStatistics, with icon, creatives and open type fields, posted to the
     * materials path.
     */
    public static void reportMaterials(List<AdvData> datas) {
        if(datas == null || datas.isEmpty()) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (AdvData data : datas) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("sid", data.sid);
                jsonObject.put("mid", data.mid);
                jsonObject.put("pid", data.pid);
                jsonObject.put("title", data.title);
                jsonObject.put("icon_url", data.icon);
                jsonObject.put("pic_url", data.creatives);
                jsonObject.put("url", data.openUrl);
                jsonObject.put("type", data.openType);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {

            }
        }

        sendStat(SERVER_HOST + MATERIALS_PATH, jsonArray);
    }

    /**
     * finish writes the gzip trailer before the bytes are copied, so the output is a complete gzip
     * stream. Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
     * close. On any exception the method returns null.
     */
    private static byte[] gzipCompress(byte[] input) {
        byte[] output = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(input);
            gzipOutputStream.finish();
            byteArrayOutputStream.close();
            gzipOutputStream.close();
            output = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * Unlike the other reports, each entry carries adid instead of sid.
     */
    public static void reportComplain(List<AdvData> datas) {
        if(datas == null || datas.isEmpty()) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (AdvData data : datas) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adid", data.adid);
                jsonObject.put("mid", data.mid);
                jsonObject.put("pid", data.pid);
                jsonObject.put("title", data.title);
                jsonObject.put("icon_url", data.icon);
                jsonObject.put("pic_url", data.creatives);
                jsonObject.put("url", data.openUrl);
                jsonObject.put("type", data.openType);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {

            }
        }

        sendStat(SERVER_HOST + COMPLAIN_PATH, jsonArray);
    }


}
