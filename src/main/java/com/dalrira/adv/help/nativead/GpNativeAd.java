package com.dalrira.adv.help.nativead;

public class GpNativeAd extends com.meldabex.adv.help.nativead.GpNativeAd {
}
