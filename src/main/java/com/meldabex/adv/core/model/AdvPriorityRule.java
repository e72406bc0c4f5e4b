package com.meldabex.adv.core.model;

/**
 * A priority-rule item (sid 100): an AdvItem with its own tracking URL.
 */
public class AdvPriorityRule extends AdvItem {
    public String fbprUrl;
}
