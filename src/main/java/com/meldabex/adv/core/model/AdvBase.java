package com.meldabex.adv.core.model;

import java.io.Serializable;

/**
 * Fields shared by every ad handed to the host: how it opens, its tracking values and report state.
 */
public class AdvBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public String openUrl;
    public String openUrl2;
    public int openType;
    public int parserType;

    public String p1;
    public String p2;

    public String c1;
    public String c2;
    public String c3;

    public String impr;
    public String impr2;

    public String key;
    public int type;
    public boolean isCache;
    public String fbprUrl;
    public long period;

    public boolean isReportShow;
    public boolean isReportClick;
}
