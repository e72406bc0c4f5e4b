/*
 * Loads ads for sources that carry a RealTimeRequest by sending an HTTP request through Volley and
 * caching the parsed AdvRealTime. loadAds builds a RealTimeStringRequest with a success listener
 * and an error listener, sets a retry policy from the request's retry config and queues it under
 * the "real_time" tag; those listeners finish the load and report results. fillSpace serves cached
 * ads to spaces and skips those whose title already appears, and entries older than the configured
 * cache time count as expired.
 */
package com.meldabex.adv.nativeload;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.network.RequestManager;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.core.realtime.RealTimeRequest;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.AdvRealTime;
import com.meldabex.adv.net.RetryPolicies;

import java.util.List;

public class RealTimeAdLoader extends AdvLoader<AdvRealTime> {

    private static final class InstanceHolder {
        private static final RealTimeAdLoader INSTANCE = new RealTimeAdLoader();
    }

    public static RealTimeAdLoader getInstance() {
        return RealTimeAdLoader.InstanceHolder.INSTANCE;
    }

    private RealTimeAdLoader() {
        tag = "RealTimeUtils";
    }

    @Override
    public boolean fillSpace(AdvType advType, AdvSpace advSpace, List<AdvSpace> list) {
        List<AdvSource> advSources = advSpace.getAdvSource();
        for (AdvSource source : advSources) {
            if (source.realTimeRequest == null) {
                continue;
            }

            AdvRealTime advRealTime = getCachedAd(advType, source.getKey(), 0);
            if (advRealTime != null) {
                advSpace.advRealTime = advRealTime;
                if (!isDuplicate(advSpace, list)) {
                    onAdFilled(advType, source, advSpace.getPid());
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    protected boolean isDuplicate(AdvSpace advSpace, List<AdvSpace> list) {
        if (advSpace.advRealTime == null) {
            return false;
        }
        AdvRealTime advRealTime = advSpace.advRealTime;
        for (AdvSpace space : list) {
            if (space.advRealTime != null) {
                if (TextUtils.equals(advRealTime.title, space.advRealTime.title)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(AdvRealTime advRealTime, AdvSource advSource) {
        if (advRealTime == null) {
            return true;
        }
        return System.currentTimeMillis() - advRealTime.responseTime > cacheConfig.getCacheTime(advSource.getSourceId(),
                2700000L);
    }

    @Override
    public void requestAd(AdvType advType, AdvSource advSource, int pid) {
        startLoad(advType, advSource, pid);
    }

    @Override
    protected void loadAds(AdvType advType, AdvSource advSource, int pid) {
        // Without a realTimeRequest nothing is sent and no request is reported.
        if (advSource.realTimeRequest != null) {
            requestRealTime(advType, advSource, advSource.realTimeRequest);
            AdvStatistics.reportRequest(advType.getMid(), advSource);
        }
    }

    /**
     * Any method string other than exactly "get" uses POST, so "GET" or null becomes POST.
     * startTime is taken before queuing, so the reported duration includes queue wait and retries.
     */
    private void requestRealTime(AdvType advType, AdvSource advSource, RealTimeRequest request) {
        long startTime = System.currentTimeMillis();
        int method;
        if (TextUtils.equals("get", request.method)) {
            method = Request.Method.GET;
        } else {
            method = Request.Method.POST;
        }
        String requestUrl = request.url;

        StringRequest stringRequest = new RealTimeStringRequest(this, method, requestUrl, request.body, new RealTimeSuccessListener(this, advSource, request, advType, startTime),
                new RealTimeErrorListener(this, advType, advSource, startTime), request, advType, advSource);
        stringRequest.setRetryPolicy(RetryPolicies.createPolicy(request.retryConfig));
        RequestManager.addRequest(stringRequest, "real_time");
    }


}
