package com.dalrira.adv.help.eventbus;

import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;

import java.util.List;

/**
 * Posted on EventBus with the ads of a mid; the host subscribes to it.
 */
public class AdvEvent {
    public final AdvType advType;
    public final List<AdvData> advDatas;

    public AdvEvent(AdvType advType, List<AdvData> advDatas) {
        this.advType = advType;
        this.advDatas = advDatas;
    }
}
