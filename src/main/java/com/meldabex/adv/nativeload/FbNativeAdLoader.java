/*
 * Loads Facebook Audience Network native ads in batches and keeps one per source key in the
 * inherited adCache, for ad spaces with source id 1. loadAds creates a NativeAdsManager per
 * request and hands it to an FbNativeListener. On success the listener reads each ad's click URL
 * by reflection and classifies it as type 1 (host "store") or type 2 (anything else). It then
 * caches the first ad that matches the source's nativeType, with its response time, and preloads
 * that ad's images. fillSpace later takes cached ads through getCachedAd, and isExpired drops
 * clicked, mismatched or stale ones.
 */
package com.meldabex.adv.nativeload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.image.ImageCacheManager;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.FbNativeAd;
import com.meldabex.adv.report.AdvStatReporter;
import com.meldabex.adv.report.ReportType;

import java.lang.reflect.Field;
import java.util.List;

public class FbNativeAdLoader extends AdvLoader<FbNativeAd> {
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    private static final class FbInstanceHolder {
        public static final FbNativeAdLoader INSTANCE = new FbNativeAdLoader();
    }

    private FbNativeAdLoader() {
        tag = "FbNativeAdUtils";
    }

    /***
     * 预加载 FB 广告图片到本地
     */
    private void preloadImages(final NativeAd nativeAd) {
        // Icon and cover image are each optional; only those present have their URLs queued with
        // the image cache.
        if (nativeAd.getAdIcon() != null) {
            ImageCacheManager.getInstance().preLoadImage(nativeAd.getAdIcon().getUrl());
        }

        if (nativeAd.getAdCoverImage() != null) {
            ImageCacheManager.getInstance().preLoadImage(nativeAd.getAdCoverImage().getUrl());
        }
    }

    private void onTimeout(final long timeout) {

    }

    /**
     * Returns (isStoreLink, pkg): true only when the URL's host equals "store", and pkg is its
     * store_id query value, null when that parameter is absent. Example: host store with
     * store_id=pkg.name gives (true, "pkg.name"); an empty URL has no host and gives false.
     */
    private Pair<Boolean, String> parseStoreLink(String openUrl) {
        boolean isStoreLink = false;
        String pkg = "";
        try {
            Uri uri = Uri.parse(openUrl);
            // If getQueryParameter throws, as Android does for opaque URIs, the host check is
            // skipped and the result is (false, "").
            pkg = uri.getQueryParameter("store_id");
            isStoreLink = TextUtils.equals("store", uri.getHost());
        } catch (Throwable e) {
        }

        return Pair.create(isStoreLink, pkg);
    }

    public static FbNativeAdLoader getInstance() {
        return FbInstanceHolder.INSTANCE;
    }

    // Reads the ad's click-through URL from the SDK's internal fields via reflection.
    private String extractOpenUrl(NativeAd nativeAd) {
        // Stays "" if any reflective step fails or a hop yields null; onAdsLoaded then classifies
        // the ad as type 2.
        String openUrl = "";
        try {
            // Two hops: field m of the NativeAd holds an object whose field d holds the URL;
            // getDeclaredField sees only fields declared on that exact runtime class.
            Field adapterField = nativeAd.getClass().getDeclaredField("m");
            adapterField.setAccessible(true);
            Object adapter = adapterField.get(nativeAd);

            Field urlField = adapter.getClass().getDeclaredField("d");
            urlField.setAccessible(true);
            Object url = urlField.get(adapter);
            openUrl = url.toString();
        } catch (Throwable e) {
        }

        return openUrl;
    }

    @Override
    public boolean fillSpace(final AdvType sType, final AdvSpace sp, List<AdvSpace> spaces) {
        boolean isFill = false;
        for (AdvSource source : sp.getAdvSource()) {
            if (source.getSourceId() == 1 && sType.isAdvSupport(source.getSourceId())) {
                FbNativeAd ad = getCachedAd(sType, source.getKey(), source.getSourceId());

                if (ad == null) {
                    continue;
                }

                // nativeType 0 accepts either link type, while 1 or 2 must equal the cached ad's
                // type. Example: a source with nativeType 1 and a cached type-2 ad is skipped.
                if (source.nativeType == 1 || source.nativeType == 2) {
                    if (source.nativeType != ad.type) {
                        continue;
                    }
                }

                // Assigned before the duplicate test because isDuplicate reads the candidate from
                // the space itself.
                sp.fbNativeAd = ad;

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
    protected boolean isDuplicate(AdvSpace space, List<AdvSpace> spaces) {
        if (space.fbNativeAd == null || space.fbNativeAd.nativeAd == null) {
            return false;
        }

        NativeAd nativeAd = space.fbNativeAd.nativeAd;
        for (AdvSpace currentSpace : spaces) {
            if (currentSpace.fbNativeAd == null || currentSpace.fbNativeAd.nativeAd == null) {
                continue;
            }

            String title = currentSpace.fbNativeAd.nativeAd.getAdTitle();
            if (TextUtils.equals(nativeAd.getAdTitle(), title)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(FbNativeAd nativeAd, AdvSource advSource) {
        if (nativeAd == null || nativeAd.isAdClicked) {
            return true;
        }

        if (advSource.nativeType != 0) {
            if (advSource.nativeType != nativeAd.type) {
                return true;
            }
        }

        // The limit comes from cacheConfig for the source id, with 6 * 60 * 60 * 1000 = 21,600,000
        // ms passed as the second argument; if the limit is six hours, an ad received seven hours
        // ago is expired.
        return System.currentTimeMillis() - nativeAd.responseTime > cacheConfig.getCacheTime(advSource.getSourceId()
                , 6 * 60 * 60 * 1000);
    }

    @Override
    public void requestAd(final AdvType type, final AdvSource source, final int pid) {
        startLoad(type, source, pid);
    }

    @Override
    protected void loadAds(final AdvType advType, final AdvSource advSource, final int pid) {
        AdvStatistics.reportRequest(advType.getMid(), advSource);

        try {
            NativeAdsManager manager = new NativeAdsManager(mContext,
                    advSource.getKey(), advSource.adCount);

            manager.disableAutoRefresh();
            // finishCode is copied into the listener now, so its callbacks report the value
            // current at request time.
            manager.setListener(
                    new FbNativeListener(manager, advType, advSource, pid, finishCode));
            manager.loadAds();
        } catch (Exception e) {
        }
    }

    private final class FbNativeListener implements NativeAdsManager.Listener {
        private final AdvType advType;
        private final AdvSource advSource;
        private final int pid;
        private NativeAdsManager manager;
        private FbNativeAd fbNativeAd = new FbNativeAd();
        private final int finishCode;
        private final long startTime;
        private NativeAd lastNativeAd;

        private FbNativeListener(NativeAdsManager manager, AdvType advType,
                                 AdvSource advSource, int pid, int finishCode) {
            this.manager = manager;
            this.advType = advType;
            this.advSource = advSource;
            this.pid = pid;
            this.finishCode = finishCode;
            startTime = System.currentTimeMillis();
        }

        @Override
        public final void onAdError(AdError error) {
            // Failure path: end the pending load, let the helper recheck sources, then report the
            // SDK error code with the ms elapsed since the listener was built.
            onLoadFinished(advSource.getKey(), finishCode);
            AdvDataHelper.getInstance().checkAdvSource(advType);

            AdvStatistics.reportResult(advType.getMid(), advSource,
                    error.getErrorCode(),
                    System.currentTimeMillis() - startTime);
        }

        @Override
        public final void onAdsLoaded() {
            int count = manager.getUniqueNativeAdCount();

            int fbAdsMatchCount = 0;
            boolean hasMatch = false;
            for (int i = 0; i < count; i++) {
                NativeAd nativeAd = manager.nextNativeAd();
                String openUrl = extractOpenUrl(nativeAd);
                Pair<Boolean, String> pair = parseStoreLink(openUrl);
                int type = pair.first ? 1 : 2;

                if (advSource.nativeType == 0 || advSource.nativeType == type) {
                    // Only the first match is kept; later matches are just counted. Example:
                    // nativeType 2 with ads [store, web, web] keeps the second ad and counts 2.
                    if (!hasMatch) {
                        lastNativeAd = nativeAd;

                        fbNativeAd.openUrl = openUrl;
                        fbNativeAd.type = type;
                        fbNativeAd.pkg = pair.second;
                    }

                    hasMatch = true;
                    fbAdsMatchCount++;
                }
            }

            // Example: 5 unique ads with 2 matching report fetchNum 5 and rowNumber 2.
            advSource.fetchNum = count;
            // Reported before the fallback below, so rowNumber is 0 when nothing matched.
            advSource.rowNumber = fbAdsMatchCount;
            AdvStatReporter.reportData(advType.getMid(), ReportType.ObtainAdv, advSource);

            // No ad matched the requested type: fall back to the next available ad
            if (!hasMatch) {
                // The fallback ad keeps its real type, so fillSpace and isExpired later reject it
                // for a source whose nativeType differs.
                lastNativeAd = manager.nextNativeAd();
                fbNativeAd.openUrl = extractOpenUrl(lastNativeAd);

                Pair<Boolean, String> pair = parseStoreLink(fbNativeAd.openUrl);
                fbNativeAd.type = pair.first ? 1 : 2;
                fbNativeAd.pkg = pair.second;
            }

            fbNativeAd.responseTime = System.currentTimeMillis();
            fbNativeAd.key = advSource.getKey();
            fbNativeAd.nativeAd = lastNativeAd;

            adCache.put(advSource.getKey(), fbNativeAd);

            onLoadFinished(advSource.getKey(), finishCode);
            preloadImages(lastNativeAd);
            AdvDataHelper.getInstance().checkAdvSource(advType);

            AdvStatistics.reportResult(advType.getMid(), advSource, 0,
                    System.currentTimeMillis() - startTime);
        }
    }
}
