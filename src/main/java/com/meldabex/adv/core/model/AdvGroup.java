package com.meldabex.adv.core.model;

import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad group of one mid: its spaces, pre-click items and how long it may be cached.
 */
public class AdvGroup {
    private AdvType advType;
    /**
     * When the group was fetched from the server, in milliseconds.
     */
    long cacheTime;
    long cacheSeconds;
    int preloadCount;
    final Map<Integer, Long> sourceCacheTimes = new HashMap<Integer, Long>();
    final List<AdvSpace> spaces = new ArrayList<AdvSpace>();
    final List<AdvItem> preClick = new ArrayList<AdvItem>();

    public AdvType getAdvType() {
        return advType;
    }

    public void setAdvType(AdvType advType) {
        this.advType = advType;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getCacheSeconds() {
        return cacheSeconds;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    /**
     * Cache lifetimes of network ads by sid, in milliseconds.
     */
    public Map<Integer, Long> getSourceCacheTimes() {
        return sourceCacheTimes;
    }

    public List<AdvSpace> getSpaces() {
        return spaces;
    }

    public List<AdvItem> getPreClick() {
        return preClick;
    }
}
