/*
 * Ad record built on AdvBase, holding placement ids, display text, store and click data, and
 * transient references to native ad objects from several networks. getKey and toString produce
 * text forms of a subset of the fields. The transient fields are skipped by Java serialization, so
 * a deserialized copy has those references null.
 */
package com.meldabex.adv.help.entity;

import com.facebook.ads.NativeAd;
import com.meldabex.adv.core.model.AdvBase;
import com.meldabex.adv.help.nativead.FlurryNativeAd;
import com.meldabex.adv.help.nativead.GpNativeAd;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.meldabex.adv.help.nativead.VkNativeAd;

public class AdvData extends AdvBase {
    /**
     * Keeping this value unchanged lets previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * drag is given no initializer, so it starts at 0, the same value as DRAG_DEFAULT.
     */
    public static final int DRAG_DEFAULT = 0;
    public static final int DRAG_SHOW_ALL = 1;

    public String pkg;
    public int mid;
    public int pid;
    public String adid;

    public String adid2;// 备用adid

    public int sid = 0;
    public String title;
    public String des;
    public float starLevel;
    public String icon;
    public String creatives;

    public int tp;
    public String btnName;
    public String btnDesc;

    public String click_callback;
    public String market_url;
    public String installs;
    public String size;

    public int backupSid = 0;

    public int drag;// 拖动方式(无默认值)

    public transient FlurryNativeAd fNativeAd;
    public transient NativeAd nativeAd = null;
    public transient GpNativeAd googleAd;
    public boolean hasStraightOff = false;
    public boolean hasRealTime = false;

    public transient MobNativeAd mobAd;
    public transient VkNativeAd vkAd;

    /**
     * 联运类型
     */
    public int mp;

    /**
     * 联运包名
     */
    public String dev;

    /**
     * 联运相关参数
     */
    public int tg;

    public String getKey() {
        // Builds the key by plain concatenation. For mid=1, pid=2, sid=0, adid "a1" and title "t"
        // it gives "mid=1 pid=2 sid=0adida1 title=t". A null adid or title appears as "null".
        StringBuilder sb = new StringBuilder("mid=" + mid);
        sb.append(" pid=" + pid);
        sb.append(" sid=" + sid);
        sb.append("adid" + adid);
        sb.append(" title=" + title);
        return sb.toString();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * uniqueId is set only through setUniqueId and appears in neither getKey nor toString.
     */
    private String uniqueId;

    @Override
    public String toString() {
        // openUrl, openType and c3 are not declared here; mid, pkg and uniqueId are left out of
        // this text.
        return "AdvData [pid=" + pid
                + ", adid=" + adid
                + ", sid=" + sid
                + ", title=" + title
                + ", des=" + des
                + ", starLevel=" + starLevel
                + ", icon=" + icon
                + ", creatives=" + creatives
                + ", openUrl=" + openUrl
                + ", openType=" + openType
                +
                ", tp=" + tp
                + ", btnName=" + btnName
                + ", btnDesc=" + btnDesc
                + ", c3="
                + c3
                + ", click_callback=" + click_callback
                + ", market_url=" + market_url
                + "]";
    }

}
