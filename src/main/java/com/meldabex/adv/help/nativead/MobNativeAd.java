/*
 * Holds a Campaign together with an MvNativeHandler as a BaseNativeAd, both public and null until
 * set.
 */
package com.meldabex.adv.help.nativead;

import com.meldabex.adv.base.BaseNativeAd;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

public class MobNativeAd extends BaseNativeAd{

    public Campaign nativeAd;
    public MvNativeHandler nativeHandle;
}
