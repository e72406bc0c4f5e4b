/*
 * Loads Google Mobile Ads native content and app-install ads with AdLoader, for source id 3, and
 * caches one GpNativeAd per source key. loadAds registers a listener for each format the source's
 * nativeType allows, plus GoogleAdListener for failures. The format listeners fill the request's
 * wrapper, put it in adCache and call onLoadFinished with the loader's finishCode. fillSpace
 * serves cached ads unless a same-kind ad with the same headline is already placed, and isExpired
 * ages them out. extractClickUrl and parseTrackingId read an app id from SDK internals for
 * app-install ads.
 */
package com.meldabex.adv.nativeload;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.GpNativeAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleNativeAdLoader extends AdvLoader<GpNativeAd> {
    /**
     * Written by every loadAds call; each listener times its result from its own load's start.
     */
    long requestStartTime;

    private static final class GoogleInstanceHolder {
        public static final GoogleNativeAdLoader INSTANCE = new GoogleNativeAdLoader();
    }

    private GoogleNativeAdLoader() {
        tag = "GoogleNativeUtils";
    }

    /**
     * Drops cached ads only for entries with sid 3, using each entry's key; all other entries
     * stay.
     */
    public void removeAds(ArrayList<AdvData> list) {
        for (AdvData data : list) {
            if (data.sid == 3) {
                adCache.remove(data.key);
            }
        }
    }

    // Reads the ad's tracking data from the SDK's internal fields via reflection.
    String extractClickUrl(NativeAd nativeAd) {
        String clickUrl = "";
        try {
            Field engineField = nativeAd.getClass().getDeclaredField("zzyo");
            engineField.setAccessible(true);
            Object engine = engineField.get(nativeAd);

            Field responseField = engine.getClass().getDeclaredField("zzoo");
            responseField.setAccessible(true);
            Object response = responseField.get(engine);

            Field field = response.getClass().getDeclaredField("l");
            field.setAccessible(true);
            Object adData = field.get(response);

            Field field2 = adData.getClass().getDeclaredField("g");
            field2.setAccessible(true);
            clickUrl = parseTrackingId(field2.get(adData).toString());
        } catch (Throwable e) {
        }

        return clickUrl;
    }

    /**
     * Takes the first entry of tracking_urls_and_actions.click_actions, parses its url and returns
     * the id query value, or null when that parameter is absent. Example: a url ending
     * ?id=pkg.name gives "pkg.name"; an empty click_actions array throws inside and yields "".
     */
    private String parseTrackingId(String json) {
        String trackingId = "";
        try {
            JSONObject object = new JSONObject(json);
            JSONObject innerObject = object.getJSONObject("tracking_urls_and_actions");
            JSONArray array = innerObject.getJSONArray("click_actions");
            JSONObject arrayObject = array.getJSONObject(0);
            String url = arrayObject.optString("url");
            Uri uri = Uri.parse(url);
            trackingId = uri.getQueryParameter("id");
        } catch (Throwable throwable) {
        }

        return trackingId;
    }

    /**
     * Returns the first image's URI string, or "" when the data, ad, image list, first image or
     * URI is missing; any ad that isn't a NativeContentAd is treated as an app-install ad.
     */
    public static String getImageUrl(AdvData data) {
        List<NativeAd.Image> images = null;

        if (data != null && data.googleAd != null && data.googleAd.nativeAd != null) {
            if (data.googleAd.nativeAd instanceof NativeContentAd) {
                images = ((NativeContentAd) data.googleAd.nativeAd).getImages();
            } else {
                images = ((NativeAppInstallAd) data.googleAd.nativeAd).getImages();
            }
        }

        if (images != null && images.size() > 0 && images.get(0) != null) {
            Uri uri = images.get(0).getUri();
            if (uri != null) {
                return uri.toString();
            }
        }

        return "";
    }

    public static GoogleNativeAdLoader getInstance() {
        return GoogleInstanceHolder.INSTANCE;
    }

    @Override
    public boolean fillSpace(final AdvType sType, final AdvSpace sp, List<AdvSpace> list) {
        boolean isFill = false;
        for (AdvSource source : sp.getAdvSource()) {
            if (source.getSourceId() == 3 && sType.isAdvSupport(source.getSourceId())) {
                GpNativeAd gpNativeAd = getCachedAd(sType, source.getKey(), source.getSourceId());

                if (gpNativeAd == null) {
                    continue;
                }

                sp.gpNativeAd = gpNativeAd;

                if (isDuplicate(sp, list)) {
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
    protected boolean isDuplicate(AdvSpace space,
                                  List<AdvSpace> spaces) {
        if (space.gpNativeAd == null || space.gpNativeAd.nativeAd == null) {
            return false;
        }

        for (AdvSpace currentSpace : spaces) {
            if (currentSpace.gpNativeAd == null || currentSpace.gpNativeAd.nativeAd == null) {
                continue;
            }

            // Only ads of the same kind are compared, so a content ad never duplicates an
            // app-install ad.
            if (space.gpNativeAd.nativeAd instanceof NativeContentAd && currentSpace.gpNativeAd.nativeAd instanceof NativeContentAd) {

                NativeContentAd contentAd = (NativeContentAd) space.gpNativeAd.nativeAd;
                NativeContentAd currentContentAd = (NativeContentAd) currentSpace.gpNativeAd.nativeAd;
                // An empty headline on the candidate counts as a duplicate once any same-kind ad
                // is listed. Example: a candidate with headline "" checked against one placed
                // content ad returns true.
                if (TextUtils.isEmpty(contentAd.getHeadline()) || contentAd.getHeadline().equals(currentContentAd.getHeadline())) {
                    return true;
                }
            } else if (space.gpNativeAd.nativeAd instanceof NativeAppInstallAd
                    && currentSpace.gpNativeAd.nativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) space.gpNativeAd.nativeAd;
                NativeAppInstallAd currentAppInstallAd = (NativeAppInstallAd) currentSpace.gpNativeAd.nativeAd;
                if (TextUtils.isEmpty(appInstallAd.getHeadline()) || appInstallAd.getHeadline().equals(currentAppInstallAd.getHeadline())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(GpNativeAd gpNativeAd, AdvSource advSource) {
        // Expires only missing or stale ads, with 45 * 60 * 1000 = 2,700,000 ms passed to
        // cacheConfig.getCacheTime; there is no clicked or type check.
        return gpNativeAd == null || System.currentTimeMillis() - gpNativeAd.responseTime > cacheConfig.getCacheTime(advSource.getSourceId()
                , 45 * 60 * 1000);
    }

    @Override
    public void requestAd(final AdvType type, final AdvSource source, final int pid) {
        startLoad(type, source, pid);
    }

    @Override
    protected void loadAds(final AdvType advType, final AdvSource advSource, final int pid) {

        AdvStatistics.reportRequest(advType.getMid(), advSource);

        // One wrapper per request, shared by both format listeners so that whichever format
        // arrives fills it.
        final GpNativeAd gpNativeAd = new GpNativeAd();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, advSource.getKey());
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

        // nativeType 0 registers both formats, 1 only content ads (stored as type 2), and 2 only
        // app-install ads (stored as type 1).
        if (advSource.nativeType == 0 || advSource.nativeType == 1) {
            builder.forContentAd(new GoogleContentAdListener(this, advSource, gpNativeAd, advType));
        }

        if (advSource.nativeType == 0 || advSource.nativeType == 2) {
            builder.forAppInstallAd(new GoogleAppInstallAdListener(this, advSource, gpNativeAd, advType));
        }

        // Receives load failures and ends the pending load with result code 1.
        builder.withAdListener(new GoogleAdListener(this, advSource, advType));

        // Set after the listeners exist, so it is slightly later than their own startTime values.
        requestStartTime = System.currentTimeMillis();
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
