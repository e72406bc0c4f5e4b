package com.meldabex.adv.core.model;

/**
 * An ad that the server sends inside the group (straight-off and pre-click items). Filled by
 * ConfigParser.
 */
public class AdvItem {
    String adid;
    String adid2;
    String title;
    String des;
    String starLevel;
    String icon;
    String creatives;
    String openUrl;
    String openUrl2;
    int openType;
    String pkg;
    String c1;
    String c2;
    String c3;
    String btnDesc;
    String btnName;
    String size;
    String installs;
    boolean isCache;
    int parserType;
    String clickCallback;
    String marketUrl;

    public String getAdid() {
        return adid;
    }

    public String getAdid2() {
        return adid2;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreatives() {
        return creatives;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenUrl2() {
        return openUrl2;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPkg() {
        return pkg;
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getSize() {
        return size;
    }

    public String getInstalls() {
        return installs;
    }

    public boolean isCache() {
        return isCache;
    }

    public int getParserType() {
        return parserType;
    }

    public String getClickCallback() {
        return clickCallback;
    }

    public String getMarketUrl() {
        return marketUrl;
    }
}
