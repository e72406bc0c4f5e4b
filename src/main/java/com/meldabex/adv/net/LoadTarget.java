/*
 * Pairs an ad group with an integer load type; the constructor stores both without checking the
 * type against the three constants.
 */
package com.meldabex.adv.net;

import com.meldabex.adv.core.model.AdvGroup;

public class LoadTarget {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public AdvGroup adv;
    public int      loadType;

    public LoadTarget(AdvGroup adv, int loadType) {
        this.adv = adv;
        this.loadType = loadType;
    }
}
