/*
 * Holds an id and a comma-separated list of allowed channels, and checks a channel number against
 * that list.
 */
package com.meldabex.adv.help;

import android.text.TextUtils;

import java.io.Serializable;

public class AdvType implements Serializable {

    private int mid;
    private String support;// "0"支持所有渠道,其它为支持的渠道.eg,1,2
    public static final boolean DEBUG = false;
    private static final String TAG = "AdvType";

    public AdvType(int mid) {
        this.mid = mid;
    }

    public int getMid() {
        return mid;
    }

    public String getSupport() {
        return support;
    }

    /**
     * 是否支持某种渠道广告 0为支持所有渠道广告
     */
    public boolean isAdvSupport(int channel) {
        // Channel 0 is always allowed. Otherwise a support value of "0" allows every channel, and
        // any other value is split on commas and matched as exact text, so "1,2" allows 2 but not
        // 3, while "1, 2" does not allow 2. A null support fails inside the try, and the catch
        // turns that into false.
        boolean isSupport = true;
        if (channel != 0) {
            try {
                if (TextUtils.equals("0", support)) {// 为0支持所有广告
                    return true;
                }
                String[] types = support.split(",");
                for (String type : types) {
                    if (TextUtils.equals(type, String.valueOf(channel))) {
                        return isSupport;
                    }
                }
            } catch (Exception e) {
            }
            isSupport = false;
        }
        return isSupport;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
