package com.dalrira.adv.help.entity;

/**
 * An ad as the host receives it.
 */
public class AdvData extends com.meldabex.adv.help.entity.AdvData {
    private static final long serialVersionUID = 1L;
}
