/*
 * One capping rule: limits on requests, impressions and clicks over a window of day days, ordered
 * by that window.
 */
package com.meldabex.adv.config.manager;

public class AdvModel implements Comparable {
    public int maxRequest;
    public int maxImpr;
    public int maxClick;
    public int day;

    /**
     * Sorts ascending by day, so day 1 comes before day 7; equal windows compare as 0.
     */
    public int compareByDay(AdvModel model) {
        if (day == model.day)
            return 0;

        return this.day < model.day ? -1 : 1;
    }

    /**
     * This is a raw Comparable, so comparing with a non-AdvModel throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByDay((AdvModel) another);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdvModel:[");
        builder.append("maxRequest = ").append(maxRequest).append(", ");
        builder.append("maxImpr = ").append(maxImpr).append(", ");
        builder.append("maxClick = ").append(maxClick).append(", ");
        builder.append("day = ").append(day);
        builder.append("]");
        return builder.toString();
    }
}
