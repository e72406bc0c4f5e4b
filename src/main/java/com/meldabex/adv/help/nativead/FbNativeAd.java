/*
 * Holds one com.facebook.ads NativeAd alongside the shared BaseNativeAd fields.
 */
package com.meldabex.adv.help.nativead;

import com.facebook.ads.NativeAd;
import com.meldabex.adv.base.BaseNativeAd;

/**
 * FaceBook原生广告实体
 */
public class FbNativeAd extends BaseNativeAd {
    public NativeAd nativeAd = null;
}
