/*
 * Wraps a single FlurryAdNative object as a BaseNativeAd, null until assigned.
 */
package com.meldabex.adv.help.nativead;

import com.flurry.android.ads.FlurryAdNative;
import com.meldabex.adv.base.BaseNativeAd;

/**
 * 雅虎原生广告源
 */
public class FlurryNativeAd extends BaseNativeAd {
    public FlurryAdNative nativeAd;
}
