/*
 * Wraps one NativePromoAd object as a BaseNativeAd; the field is null until assigned.
 */
package com.meldabex.adv.help.nativead;

import com.meldabex.adv.base.BaseNativeAd;

import ru.mail.android.mytarget.nativeads.NativePromoAd;

/**
 * 俄罗斯my target原生广告源
 */
public class VkNativeAd extends BaseNativeAd {

    public NativePromoAd nativeAd;
}
