package com.dalrira.adv.help;

/**
 * The host's ad type: a mid and the channels it supports.
 */
public class AdvType extends com.meldabex.adv.help.AdvType {

    public AdvType(int mid) {
        super(mid);
    }
}
