/*
 * Pairs a Google Mobile Ads NativeAd with a title string on top of BaseNativeAd; both start null.
 */
package com.meldabex.adv.help.nativead;

import com.google.android.gms.ads.formats.NativeAd;
import com.meldabex.adv.base.BaseNativeAd;

/**
 * @desc google原生广告素材
 */
public class GpNativeAd extends BaseNativeAd {

    public String title;

    public NativeAd nativeAd;

    public GpNativeAd() {

    }
}
