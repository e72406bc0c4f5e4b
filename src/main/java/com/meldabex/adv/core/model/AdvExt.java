package com.meldabex.adv.core.model;

/**
 * Extra texts and image the server gives a space in place of an ad.
 */
public class AdvExt {
    public String title;
    public String des;
    public String btnName;
    public String creatives;
}
