package com.meldabex.adv.base;

import android.content.Context;
import android.util.Log;

import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the network loaders. Each loader keeps the last ad of every source key in adCache;
 * AdvDataHelper asks it to request ads (requestAd) and, when loads finish, to fill spaces from the
 * cache (fillSpace).
 */
public abstract class AdvLoader<T extends BaseNativeAd> {
    protected static final boolean DEBUG = false;
    /**
     * A load that has not finished after this long no longer blocks a new one for its key.
     */
    private static final long LOAD_TIMEOUT = 60 * 1000;

    protected String tag = "AdvLoader";
    protected final Context mContext = MagicSdk.getInstance().getContext();

    /**
     * Source key to its last loaded ad.
     */
    public final Map<String, T> adCache = Collections.synchronizedMap(new HashMap<String, T>());
    public final CacheConfig cacheConfig = new CacheConfig();
    /**
     * Id of the newest load, handed to the load's listener and back to onLoadFinished.
     */
    public int finishCode;

    private final Map<String, Long> loading = Collections.synchronizedMap(new HashMap<String, Long>());
    private final Map<String, AdvSource> sources = Collections.synchronizedMap(new HashMap<String, AdvSource>());

    /**
     * Puts a cached, unexpired, non-duplicate ad of one of the space's sources on the space.
     */
    public abstract boolean fillSpace(AdvType type, AdvSpace space, List<AdvSpace> spaces);

    protected abstract boolean isDuplicate(AdvSpace space, List<AdvSpace> spaces);

    protected abstract boolean isExpired(T ad, AdvSource source);

    public abstract void requestAd(AdvType type, AdvSource source, int pid);

    /**
     * Asks the network for ads; its listener caches them and calls onLoadFinished.
     */
    protected abstract void loadAds(AdvType type, AdvSource source, int pid);

    /**
     * Loads ads for the source unless a load for its key is already running.
     */
    protected void startLoad(AdvType type, AdvSource source, int pid) {
        String key = source.getKey();
        sources.put(key, source);
        Long started = loading.get(key);
        long now = System.currentTimeMillis();
        if (started != null && now - started < LOAD_TIMEOUT) {
            return;
        }
        loading.put(key, now);
        finishCode++;
        loadAds(type, source, pid);
    }

    public void onLoadFinished(String key, int code) {
        loading.remove(key);
        if (DEBUG) {
            Log.d(tag, "load " + code + " finished for " + key);
        }
    }

    /**
     * The cached ad of a key, or null when the type does not support the sid or the ad has
     * expired (an expired ad is dropped).
     */
    protected T getCachedAd(AdvType type, String key, int sid) {
        if (!type.isAdvSupport(sid)) {
            return null;
        }
        T ad = adCache.get(key);
        AdvSource source = sources.get(key);
        if (ad != null && source != null && isExpired(ad, source)) {
            adCache.remove(key);
            return null;
        }
        return ad;
    }

    /**
     * A cached ad went to a space: when the mid preloads, the next ad is requested at once.
     */
    protected void onAdFilled(AdvType type, AdvSource source, int pid) {
        if (cacheConfig.getPreloadCount(type.getMid()) > 0) {
            requestAd(type, source, pid);
        }
    }

    /**
     * Cache lifetimes by sid and preload counts by mid, as the ad group gives them.
     */
    public static class CacheConfig {
        private final Map<Integer, Long> cacheTimes = new HashMap<Integer, Long>();
        private final Map<Integer, Integer> preloadCounts = new HashMap<Integer, Integer>();

        public synchronized long getCacheTime(int sid, long defaultTime) {
            Long time = cacheTimes.get(sid);
            return time != null ? time : defaultTime;
        }

        public synchronized int getPreloadCount(int mid) {
            Integer count = preloadCounts.get(mid);
            return count != null ? count : 0;
        }

        public synchronized void update(int mid, int preloadCount, Map<Integer, Long> times) {
            preloadCounts.put(mid, preloadCount);
            cacheTimes.putAll(times);
        }
    }
}
