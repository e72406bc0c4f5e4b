package com.dalrira.adv.help.nativead;

public class FlurryNativeAd extends com.meldabex.adv.help.nativead.FlurryNativeAd {
}
