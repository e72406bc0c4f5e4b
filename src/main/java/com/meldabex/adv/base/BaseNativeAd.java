package com.meldabex.adv.base;

/**
 * What every network ad keeps beside the network's own ad object.
 */
public class BaseNativeAd {
    /**
     * When the ad arrived; the loaders measure its cache lifetime from here.
     */
    public long responseTime;
    /**
     * The source key (placement id) it was loaded for.
     */
    public String key;
    public int type;
    public String pkg;
    public String openUrl;
    public boolean isAdClicked;
}
