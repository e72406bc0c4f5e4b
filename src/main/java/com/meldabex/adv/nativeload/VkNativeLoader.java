/*
 * Loads myTarget native promo ads for sources with id 7 and fills ad spaces from the cache.
 * loadAds parses the source key as a numeric slot id, creates a NativePromoAd and attaches a
 * VkNativeListener. That listener's onLoad caches a VkNativeAd with the ad, its response time and
 * its open URL, while onNoAd ends the load as failed; both report statistics. fillSpace copies a
 * cached ad and its open URL into the space unless the banner domain already appears in another
 * space.
 */
package com.meldabex.adv.nativeload;

import android.text.TextUtils;

import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.VkNativeAd;

import java.util.List;

import ru.mail.android.mytarget.nativeads.NativePromoAd;
import ru.mail.android.mytarget.nativeads.banners.NativePromoBanner;

public class VkNativeLoader extends AdvLoader<VkNativeAd> {

    private static final class InstanceHolder {
        private static final VkNativeLoader INSTANCE = new VkNativeLoader();
    }

    public static VkNativeLoader getInstance() {
        return VkNativeLoader.InstanceHolder.INSTANCE;
    }

    private VkNativeLoader() {
        tag = "VkNativeUtils";
    }

    @Override
    public boolean fillSpace(AdvType advType, AdvSpace advSpace, List<AdvSpace> list) {
        List<AdvSource> advSources = advSpace.getAdvSource();
        for (AdvSource source : advSources) {
            if (source.getSourceId() != 7) {
                continue;
            }

            VkNativeAd vkNativeAd = getCachedAd(advType, source.getKey(), source.getSourceId());
            if (vkNativeAd != null) {
                advSpace.vkNativeAd = vkNativeAd;
                advSpace.openUrl = vkNativeAd.openUrl;
                if (!isDuplicate(advSpace, list)) {
                    onAdFilled(advType, source, advSpace.getPid());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDuplicate(AdvSpace advSpace, List<AdvSpace> list) {
        if (advSpace.vkNativeAd == null || advSpace.vkNativeAd.nativeAd == null) {
            return false;
        }

        NativePromoBanner banner = (NativePromoBanner) advSpace.vkNativeAd.nativeAd.getBanner();

        if (banner == null) {
            return false;
        }

        for (AdvSpace space : list) {

            if (space.vkNativeAd != null && space.vkNativeAd.nativeAd != null) {
                NativePromoBanner spaceBanner = (NativePromoBanner) space.vkNativeAd.nativeAd.getBanner();
                if (spaceBanner == null) {
                    continue;
                }
                if (TextUtils.equals(banner.getDomain(), spaceBanner.getDomain())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(VkNativeAd vkNativeAd, AdvSource advSource) {
        if (vkNativeAd == null) {
            return true;
        }
        return System.currentTimeMillis() - vkNativeAd.responseTime > cacheConfig.getCacheTime(advSource.getSourceId(),
                2700000L);
    }

    @Override
    public void requestAd(AdvType advType, AdvSource advSource, int pid) {
        startLoad(advType, advSource, pid);
    }

    @Override
    protected void loadAds(AdvType advType, AdvSource advSource, int pid) {
        // The request is reported before the key is parsed. A key that is not a decimal integer,
        // such as "abc", leaves slotId null, so no ad is created or loaded.
        AdvStatistics.reportRequest(advType.getMid(), advSource);
        Integer slotId = null;
        try {
            slotId = Integer.parseInt(advSource.getKey());
        } catch (NumberFormatException e) {
        }
        if (slotId != null) {
            NativePromoAd promoAd = new NativePromoAd(slotId, mContext);
            final NativePromoAd.NativePromoAdListener listener = new VkNativeListener(promoAd, advType, advSource, pid, finishCode);
            promoAd.setListener(listener);
            promoAd.load();
        }
    }


    /**
     * One listener per load. It keeps the NativePromoAd it was attached to, and onLoad and onClick
     * ignore callbacks for any other ad instance.
     */
    private final class VkNativeListener implements NativePromoAd.NativePromoAdListener {

        private NativePromoAd promoAd;
        private VkNativeAd vkNativeAd = new VkNativeAd();

        private final long startTime;
        private final int pid;
        private final AdvType advType;
        private final AdvSource advSource;
        private final int finishCode;

        private VkNativeListener(NativePromoAd promoAd, AdvType advType, AdvSource advSource, int pid, int finishCode) {
            this.promoAd = promoAd;
            this.advType = advType;
            this.advSource = advSource;
            this.pid = pid;
            this.finishCode = finishCode;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onLoad(ru.mail.android.mytarget.core.facades.b adFacade) {
            NativePromoAd ad = (NativePromoAd) adFacade;
            // This is an identity comparison against the ad this listener was created for.
            if (promoAd == ad) {
                vkNativeAd.responseTime = System.currentTimeMillis();
                vkNativeAd.key = advSource.getKey();
                vkNativeAd.nativeAd = ad;
                // If the cast or banner.d() throws, openUrl stays unset while the ad is still
                // cached and reported as a success.
                try {
                    ru.mail.android.mytarget.core.models.banners.f banner =
                            (ru.mail.android.mytarget.core.models.banners.f) ad.getBanner();
                    vkNativeAd.openUrl = banner.d();
                } catch (Exception e) {
                }

                adCache.put(advSource.getKey(), vkNativeAd);
                onLoadFinished(advSource.getKey(), finishCode);
                AdvDataHelper.getInstance().checkAdvSource(advType);
                AdvStatistics.reportResult(advType.getMid(), advSource, 0, System.currentTimeMillis() - startTime);
            }
        }

        @Override
        public void onNoAd(String error, ru.mail.android.mytarget.core.facades.b adFacade) {
            onLoadFinished(advSource.getKey(), finishCode);
            AdvDataHelper.getInstance().checkAdvSource(advType);
            AdvStatistics.reportResult(advType.getMid(), advSource, 1, System.currentTimeMillis() - startTime);
        }

        @Override
        public void onClick(ru.mail.android.mytarget.core.facades.b adFacade) {
            NativePromoAd ad = (NativePromoAd) adFacade;
            if (promoAd == ad) {
                // isAdClicked only ever changes from false to true, on the first click on this ad.
                if (vkNativeAd != null && !vkNativeAd.isAdClicked) {
                    vkNativeAd.isAdClicked = true;
                }
            }
        }
    }
}
