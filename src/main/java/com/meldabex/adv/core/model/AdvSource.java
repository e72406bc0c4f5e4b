package com.meldabex.adv.core.model;

import com.meldabex.adv.core.realtime.RealTimeRequest;
import com.meldabex.adv.help.entity.AdvSpace;

/**
 * One ad source of a space: the network (sid) and its placement key. The loaders fill the counts
 * and timing that the ObtainAdv report sends.
 */
public class AdvSource {
    int sourceId;
    String key;
    String net;
    AdvSpace adData;

    public int nativeType;
    public int adCount = 1;
    public int adType;
    public RealTimeRequest realTimeRequest;

    /**
     * Ads the network returned.
     */
    public int fetchNum;
    /**
     * Ads of them that matched the requested type.
     */
    public int rowNumber = -1;
    /**
     * Elapsed milliseconds of a successful load, or the error code of a failed one.
     */
    public int fetchTime;

    public int getSourceId() {
        return sourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /**
     * The space this source belongs to.
     */
    public AdvSpace getAdData() {
        return adData;
    }
}
