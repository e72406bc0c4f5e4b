/*
 * Loads native ads from the MobVista SDK for ad sources with id 16 and hands cached ads to ad
 * spaces. requestAd only delegates to the base class's startLoad. loadAds builds a handler that
 * asks for one ad and attaches a MobNativeListener, whose callbacks put the first campaign into
 * adCache under the source key, call onLoadFinished and report statistics. fillSpace later reads
 * that cache through getCachedAd and turns down a campaign whose app name already appears in
 * another space. Cached MobVista ads never count as expired.
 */
package com.meldabex.adv.nativeload;

import android.text.TextUtils;

import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;
import java.util.Map;

public class MobVistaNativeLoader extends AdvLoader<MobNativeAd> {

    /**
     * Holds only the handler from the most recent loadAds call.
     */
    private MvNativeHandler nativeHandler;

    /**
     * The holder idiom builds INSTANCE on the first getInstance call, and the JVM's class
     * initialization guarantees that happens once.
     */
    private static final class InstanceHolder {
        private static final MobVistaNativeLoader INSTANCE = new MobVistaNativeLoader();
    }

    public static MobVistaNativeLoader getInstance() {
        return MobVistaNativeLoader.InstanceHolder.INSTANCE;
    }

    private MobVistaNativeLoader() {
        tag = "MobVistaUtils";
    }

    /**
     * Walks the space's sources in order and fills the space from the first source that has id 16,
     * is supported by advType and has a cached ad not matching any space in list; returns true
     * only on such a fill.
     */
    @Override
    public boolean fillSpace(AdvType advType, AdvSpace advSpace, List<AdvSpace> list) {
        List<AdvSource> advSources = advSpace.getAdvSource();
        for (AdvSource source : advSources) {
            if (source.getSourceId() != 16) {
                continue;
            }
            if (!advType.isAdvSupport(source.getSourceId())) {
                continue;
            }

            MobNativeAd mobNativeAd = getCachedAd(advType, source.getKey(), source.getSourceId());
            if (mobNativeAd != null) {
                // The ad is set on the space before the duplicate check because isDuplicate reads
                // it from advSpace.
                advSpace.mobNativeAd = mobNativeAd;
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
        if (advSpace.mobNativeAd == null || advSpace.mobNativeAd.nativeAd == null) {
            return false;
        }

        Campaign campaign = advSpace.mobNativeAd.nativeAd;
        for (AdvSpace space : list) {

            if (space.mobNativeAd != null && space.mobNativeAd.nativeAd != null) {
                if (TextUtils.equals(campaign.getAppName(), space.mobNativeAd.nativeAd.getAppName())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isExpired(MobNativeAd mobNativeAd, AdvSource advSource) {
        return false;
    }

    @Override
    public void requestAd(AdvType advType, AdvSource advSource, int pid) {
        startLoad(advType, advSource, pid);
    }

    @Override
    protected void loadAds(AdvType advType, AdvSource advSource, int pid) {
        AdvStatistics.reportRequest(advType.getMid(), advSource);
        // The listener captures finishCode as it is when the load starts.
        MobNativeListener listener = new MobNativeListener(advType, advSource, finishCode);
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(advSource.getKey());
        // Asks for a single campaign; onAdLoaded uses only the first entry anyway.
        properties.put("ad_num", 1);
        // A new handler replaces the field on every load; the listener's ad keeps its own load's
        // handler.
        nativeHandler = new MvNativeHandler(properties, mContext);
        listener.nativeAd.nativeHandle = nativeHandler;
        nativeHandler.setAdListener(listener);
        nativeHandler.load();
    }


    /**
     * One listener per load, holding the MobNativeAd that is cached on success and the start time
     * used for the elapsed milliseconds it reports.
     */
    private final class MobNativeListener implements MvNativeHandler.NativeAdListener {

        private MobNativeAd nativeAd = new MobNativeAd();
        private final long startTime;
        private final AdvType advType;
        private final AdvSource advSource;
        private final int finishCode;

        public MobNativeListener(AdvType type, AdvSource source, int finishCode) {
            startTime = System.currentTimeMillis();
            this.advType = type;
            this.advSource = source;
            this.finishCode = finishCode;
        }

        @Override
        public final void onAdClick(Campaign campaign) {
        }

        @Override
        public final void onAdFramesLoaded(List<Frame> frames) {
        }

        @Override
        public final void onAdLoadError(String message) {
            onLoadFinished(advSource.getKey(), finishCode);
            AdvDataHelper.getInstance().checkAdvSource(advType);
            AdvStatistics.reportResult(advType.getMid(), advSource, 1, System.currentTimeMillis() - startTime);
        }

        @Override
        public final void onAdLoaded(List<Campaign> adList, int arg1) {
            // An empty list or a null first campaign ends the load as a failed one.
            if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                onAdLoadError(null);
                return;
            }
            Campaign nativeAd = adList.get(0);
            if (nativeAd != null) {
                this.nativeAd.responseTime = System.currentTimeMillis();
                this.nativeAd.key = advSource.getKey();
                this.nativeAd.nativeAd = nativeAd;
                // The ad is already in adCache when onLoadFinished and checkAdvSource run, under
                // the same key that fillSpace passes to getCachedAd.
                adCache.put(advSource.getKey(), this.nativeAd);
                onLoadFinished(advSource.getKey(), finishCode);
                AdvDataHelper.getInstance().checkAdvSource(advType);
                AdvStatistics.reportResult(advType.getMid(), advSource, 0, System.currentTimeMillis() - startTime);
            }
        }
    }
}
