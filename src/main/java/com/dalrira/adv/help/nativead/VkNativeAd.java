package com.dalrira.adv.help.nativead;

public class VkNativeAd extends com.meldabex.adv.help.nativead.VkNativeAd {
}
