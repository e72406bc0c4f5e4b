package com.meldabex.adv.help.eventbus;

import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;

import java.util.List;

/**
 * Posted on EventBus when the spaces of a mid have been filled.
 */
public class AdvEvent {
    public final AdvType advType;
    public final List<AdvSpace> advSpaces;

    public AdvEvent(AdvType advType, List<AdvSpace> advSpaces) {
        this.advType = advType;
        this.advSpaces = advSpaces;
    }
}
