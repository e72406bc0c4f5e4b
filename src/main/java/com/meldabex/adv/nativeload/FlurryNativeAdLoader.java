/*
 * Loads Flurry native ads one at a time and caches each one under its source key, for ad spaces
 * with source id 8. requestAd loads only when the type supports source 8. While the mid's preload
 * count is positive it also saves the key and net, so loadAdWithStoredKeys can rebuild a source
 * from them later. loadAds starts an agent session and calls fetchAd with a FlurryNativeListener.
 * Its onFetched caches a non-null ad and onError reports failure, and each of those ends the
 * session. fillSpace fills spaces from the cache, rejecting any ad whose "source" asset matches
 * one already placed.
 */
package com.meldabex.adv.nativeload;

import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvPrefs;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.FlurryNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FlurryNativeAdLoader extends AdvLoader<FlurryNativeAd> {
    private static final class FlurryInstanceHolder {
        public static final FlurryNativeAdLoader INSTANCE = new FlurryNativeAdLoader();
    }

    private FlurryNativeAdLoader() {
        tag = "FlurryNativeUtils";
    }

    public static FlurryNativeAdLoader getInstance() {
        return FlurryInstanceHolder.INSTANCE;
    }

    /**
     * Rebuilds a source from only the saved key and net, and skips the isAdvSupport(8) check that
     * requestAd makes.
     */
    public void loadAdWithStoredKeys(final AdvType type, int pid) {
        String key = AdvPrefs.getString(mContext, "flurry_adv_key");
        String net = AdvPrefs.getString(mContext, "flurry_adv_net");
        AdvSource advSource = new AdvSource();
        advSource.setKey(key);
        advSource.setNet(net);

        startLoad(type, advSource, pid);
    }

    /**
     * Passed to FlurryAgent.init by initFlurry.
     */
    public static final String apiKey = "YOUR_FLURRY_API_KEY";
    public static final String adSpaceName = "Boost-Results page ad-1";

    @Override
    public boolean fillSpace(AdvType sType, AdvSpace sp, List<AdvSpace> spaces) {
        boolean isFill = false;
        for (AdvSource source : sp.getAdvSource()) {
            if (source.getSourceId() == 8 && sType.isAdvSupport(source.getSourceId())) {
                FlurryNativeAd ad = getCachedAd(sType, source.getKey(), source.getSourceId());

                if (ad == null) {
                    continue;
                }

                sp.fNativeAd = ad;

                if (isDuplicate(sp, spaces)) {
                    continue;
                }

                onAdFilled(sType, source, sp.getPid());
                isFill = true;
                break;

            }
        }
        return isFill;
    }

    @Override
    public boolean isDuplicate(AdvSpace space, List<AdvSpace> spaces) {
        if (space.fNativeAd == null || space.fNativeAd.nativeAd == null) {
            return false;
        }

        for (AdvSpace currentSpace : spaces) {
            if (currentSpace.fNativeAd == null || currentSpace.fNativeAd.nativeAd == null) {
                continue;
            }


            String title = currentSpace.fNativeAd.nativeAd.getAsset("source").getValue();
            if (TextUtils.equals(space.fNativeAd.nativeAd.getAsset("source").getValue(), title)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(FlurryNativeAd nativeAd, AdvSource advSource) {
        // Missing ads expire, as do ads older than cacheConfig's time for the source id, which is
        // given 45 * 60 * 1000 = 2,700,000 ms (45 minutes) as its second argument.
        return nativeAd == null || System.currentTimeMillis() - nativeAd.responseTime > cacheConfig.getCacheTime(advSource.getSourceId()
                , 45 * 60 * 1000);
    }

    @Override
    public void requestAd(final AdvType type, final AdvSource source, final int pid) {
        if (type.isAdvSupport(8)) {
            // Keys are saved only while the mid has a positive preload count; with 0 the prefs
            // keep whatever was stored before.
            if (cacheConfig.getPreloadCount(type.getMid()) > 0) {
                AdvPrefs.putString(mContext, "flurry_adv_key", source.getKey());
                AdvPrefs.putString(mContext, "flurry_adv_net", source.getNet());
            }
            startLoad(type, source, pid);
        }
    }

    public void initFlurry() {
        try {
            // Init runs only when no session is active, with logging enabled first; any Throwable
            // is swallowed so that loadAds continues.
            if (!FlurryAgent.isSessionActive()) {
                FlurryAgent.setLogEnabled(true);
                FlurryAgent.init(mContext, apiKey);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    protected void loadAds(final AdvType advType, final AdvSource advSource, final int pid) {
        AdvStatistics.reportRequest(advType.getMid(), advSource);

        String key = advSource.getKey();
        try {
            // Order: init, start a session, then fetch; each result callback ends the session.
            initFlurry();
            FlurryAgent.onStartSession(mContext);
            FlurryAdNativeListener flurryAdNativeListener = new FlurryNativeListener(advType, advSource, pid);
            FlurryAdNative flurryAdNative = new FlurryAdNative(mContext, key);
            flurryAdNative.setListener(flurryAdNativeListener);
            flurryAdNative.fetchAd();
        } catch (Exception e) {
            // A synthetic error runs the normal failure path once; onError ignores its arguments
            // and reports code 1.
            new FlurryNativeListener(advType, advSource, pid).onError(null, null, 0);
        }
    }

    private final class FlurryNativeListener implements FlurryAdNativeListener {

        private AdvType advType;
        private AdvSource advSource;
        private int pid;
        private final long startTime;
        /**
         * A fresh wrapper per request, filled and cached only by onFetched.
         */
        private FlurryNativeAd nativeAd = new FlurryNativeAd();

        public FlurryNativeListener(AdvType advType, AdvSource advSource, int pid) {
            this.advType = advType;
            this.advSource = advSource;
            this.pid = pid;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onAppExit(FlurryAdNative adNative) {
        }

        @Override
        public void onClicked(FlurryAdNative adNative) {
            // Reports a single click record with sid 8, adid "8", and the request's mid and pid.
            List<AdvData> list = new ArrayList<AdvData>();
            AdvData data = new AdvData();
            data.sid = 8;
            data.mid = advType.getMid();
            data.pid = pid;
            data.adid = String.valueOf(data.sid);
            list.add(data);
            AdvReportHelper.reportAdvClick(mContext, list);
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative adNative) {
        }

        @Override
        public void onCollapsed(FlurryAdNative adNative) {
        }

        @Override
        public void onError(FlurryAdNative adNative,
                            FlurryAdErrorType errorType, int errorCode) {
            // finishCode is read from the loader when this runs, not captured at request time as
            // in the Facebook listener.
            onLoadFinished(advSource.getKey(), finishCode);
            AdvDataHelper.getInstance().checkAdvSource(advType);

            AdvStatistics.reportResult(advType.getMid(), advSource,
                    1, System.currentTimeMillis() - startTime);
            FlurryAgent.onEndSession(mContext);
        }

        @Override
        public void onExpanded(FlurryAdNative adNative) {
        }

        @Override
        public void onFetched(FlurryAdNative adNative) {
            // A null ad is only logged: nothing is cached, finished or reported.
            if (adNative == null) {
                Log.d(tag, "onFetched adNative == null");
            } else {
                nativeAd.responseTime = System.currentTimeMillis();
                nativeAd.key = advSource.getKey();
                nativeAd.nativeAd = adNative;
                adCache.put(advSource.getKey(), nativeAd);

                // Unlike onError, success is reported and the session ended before onLoadFinished.
                AdvStatistics.reportResult(advType.getMid(), advSource,
                        0, System.currentTimeMillis() - startTime);
                FlurryAgent.onEndSession(mContext);
                onLoadFinished(advSource.getKey(), finishCode);
                AdvDataHelper.getInstance().checkAdvSource(advType);
            }
        }

        @Override
        public void onImpressionLogged(FlurryAdNative adNative) {
        }

        @Override
        public void onShowFullscreen(FlurryAdNative adNative) {
        }
    }
}
