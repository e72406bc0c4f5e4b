package com.meldabex.adv.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.network.RequestManager;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.core.config.ConfigResult;
import com.meldabex.adv.core.model.AdvGroup;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.AdvertisingIdClient;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.report.AdvStatReporter;
import com.meldabex.adv.report.ReportType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Gets the ad group of a mid from the cache or the ad server, and the advertising id.
 */
public class AdvGroupLoader {
    private static final String TAG = "AdvGroupLoader";

    static Context mContext = MagicSdk.getInstance().getContext();

    private static volatile String gaid = "";

    private final Map<Integer, Long> lastRequests = new ConcurrentHashMap<Integer, Long>();

    private static final class InstanceHolder {
        public static final AdvGroupLoader INSTANCE = new AdvGroupLoader();
    }

    public static AdvGroupLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * An unexpired cached group is handed on at once; otherwise the server is asked, at most once
     * per the config's interval for the mid.
     */
    public void loadAdvGroup(final AdvType type) {
        final String fileName = String.valueOf(type.getMid());
        if (AdvDataCache.hasCache(mContext, type)) {
            AdvGroup group = AdvDataCache.readAdvData(mContext, type);
            if (!AdvDataCache.isExpired(group)) {
                AdvDataHelper.getInstance().onAdvGroupLoaded(new LoadTarget(group, LoadTarget.TYPE_ONE));
                return;
            }
            AdvDataCache.deleteCache(mContext, fileName);
        }
        long now = System.currentTimeMillis();
        Long last = lastRequests.get(type.getMid());
        if (last != null && now - last < AdvConfigHelper.getInstance().getIntervalMillis(type.getMid(), 0)) {
            return;
        }
        lastRequests.put(type.getMid(), now);

        String url = ServerUrlConfig.getBaseUrl(mContext) + "adv/group?mid=" + type.getMid() + "&"
                + AdvConfigReader.getCommonParams(mContext);
        AppInfoRequest request = new AppInfoRequest(this, url, null, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                onGroupResponse(type, fileName, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, type);
            }
        });
        request.setRetryPolicy(RetryPolicies.createDefaultPolicy());
        RequestManager.addRequest(request, TAG);
    }

    /**
     * The answer is cached as it came (with the time it came), and the group and config are read
     * back from the cache; a newer config replaces the capping config.
     */
    private void onGroupResponse(AdvType type, String fileName, byte[] response) {
        try {
            JSONObject json = new JSONObject(new String(response, "UTF-8"));
            json.put("cacheTime", System.currentTimeMillis());
            AdvDataCache.writeCache(mContext, fileName, json);
        } catch (Exception e) {
            handleError(new ParseError(e), type);
            return;
        }
        AdvGroup group = AdvDataCache.readAdvData(mContext, type);
        ConfigResult result = AdvDataCache.readCachedResponse(mContext, fileName);
        if (group == null || result == null) {
            handleError(new ParseError(), type);
            return;
        }
        AdvConfigHelper helper = AdvConfigHelper.getInstance();
        if (result.config != null && result.config.version > helper.getConfigVersion()) {
            helper.updateConfig(result.config, result.configJson);
        }
        AdvDataHelper.getInstance().onAdvGroupLoaded(new LoadTarget(group, LoadTarget.TYPE_TWO));
    }

    /**
     * Maps a request's error to an ErrorCode (an ad server's own code through
     * ErrorCode.fromCode) and reports it as a failed request of the mid.
     */
    public static ErrorCode handleError(VolleyError error, AdvType advType) {
        ErrorCode code = ErrorCode.VOLLEY_ERROR;
        if (error instanceof TimeoutError) {
            code = ErrorCode.TIMEOUT_ERROR;
        } else if (error instanceof NoConnectionError) {
            code = ErrorCode.NO_NETWORK_ERROR;
        } else if (error instanceof AuthFailureError) {
            code = ErrorCode.AUTH_FAILURE_ERROR;
        } else if (error instanceof ParseError) {
            code = ErrorCode.PARSE_ERROR;
        } else if (error instanceof ServerError) {
            code = serverCode(error.networkResponse);
        } else if (error instanceof NetworkError) {
            code = ErrorCode.NETWORK_ERROR;
        }
        AdvStatReporter.getInstance().reportOpenCount(advType.getMid(), ReportType.RequestFailed, code.getCode());
        return code;
    }

    private static ErrorCode serverCode(NetworkResponse response) {
        try {
            int code = new JSONObject(new String(response.data, "UTF-8")).getInt("code");
            if (ErrorCode.containsCode(code)) {
                return ErrorCode.fromCode(code);
            }
        } catch (Exception e) {
        }
        return ErrorCode.VOLLEY_SERVER_ERROR;
    }

    /**
     * The advertising id read so far, or "".
     */
    public static String getGaid() {
        return gaid;
    }

    /**
     * The advertising id; until it is known, it is read from Play services on a background
     * thread (it cannot be read on the main thread) and "" is returned.
     */
    public static String getGpAdid() {
        if (TextUtils.isEmpty(gaid)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String id = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                        gaid = id != null ? id : "";
                    } catch (Throwable t) {
                        // no Play services: the id stays empty
                    }
                }
            }, "adv-gaid").start();
        }
        return gaid;
    }
}
