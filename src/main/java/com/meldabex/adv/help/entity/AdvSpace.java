/*
 * Describes one ad placement: ids and state flags, the list of ad sources, a direct-serve item, a
 * priority rule, and holders for native ads from several networks. Most fields are private with
 * getters and setters. advStraightOff, advPR, the native ad holders, advRealTime, openUrl, advExt
 * and backupSid are public and can be set directly. clone returns a new instance with each field
 * copied, so referenced objects, including the advSource list, are shared between the copies.
 */
package com.meldabex.adv.help.entity;

import com.meldabex.adv.core.model.AdvExt;
import com.meldabex.adv.core.model.AdvPriorityRule;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.core.model.AdvItem;
import com.meldabex.adv.help.nativead.AdvRealTime;
import com.meldabex.adv.help.nativead.FbNativeAd;
import com.meldabex.adv.help.nativead.FlurryNativeAd;
import com.meldabex.adv.help.nativead.GpNativeAd;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.meldabex.adv.help.nativead.VkNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdvSpace implements Cloneable {

    private int pid;
    private int tp;
    private int state;
    /**
     * tg and mp start at 0, as do sid, backupSid and drag below.
     */
    private int tg = 0;
    private int mp = 0;
    private String p1;
    private String p2;
    /**
     * Starts as an empty list, so getAdvSource returns non-null unless setAdvSource was given
     * null.
     */
    private List<AdvSource> advSource = new ArrayList<AdvSource>();
    public AdvItem advStraightOff;// 直接投
    public AdvPriorityRule advPR;

    public FbNativeAd fbNativeAd;
    public FlurryNativeAd fNativeAd;
    public GpNativeAd gpNativeAd;
    public MobNativeAd mobNativeAd;
    public VkNativeAd vkNativeAd;
    public AdvRealTime advRealTime;

    public String openUrl;
    public AdvExt advExt;

    private int show;// 判断是否设有开关显示

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    private int sid = 0;
    public int backupSid = 0;

    private int drag = 0;

    private String uniqueId;

    public void setMp(int mp) {
        this.mp = mp;
    }

    public int getMp() {
        return mp;
    }

    public List<AdvSource> getAdvSource() {
        // The live list is returned, so a caller adding or removing sources changes this space and
        // every clone that shares the list.
        return advSource;
    }

    public AdvItem getAdvStraightOff() {
        return advStraightOff;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public AdvSpace clone() {
        // Built with the no-arg constructor instead of super.clone(), so each field is copied by
        // hand. A field added to the class must also be added here, or clones keep its default
        // value.
        AdvSpace space = new AdvSpace();
        space.pid = this.pid;
        space.tp = this.tp;
        space.state = this.state;
        space.tg = this.tg;
        space.mp = this.mp;
        space.p1 = this.p1;
        space.p2 = this.p2;
        // Only the reference is copied; the original and the clone hold the same list object.
        space.advSource = this.advSource;
        space.advStraightOff = this.advStraightOff;
        space.advPR = advPR;
        space.show = show;
        space.fbNativeAd = fbNativeAd;
        space.fNativeAd = fNativeAd;
        space.gpNativeAd = gpNativeAd;
        space.mobNativeAd = mobNativeAd;
        space.vkNativeAd = vkNativeAd;
        space.advRealTime = advRealTime;
        space.openUrl = openUrl;
        space.sid = this.sid;
        space.backupSid = backupSid;
        space.drag = this.drag;
        space.uniqueId = this.uniqueId;
        space.advExt = this.advExt;
        return space;
    }

    public int getSid() {
        return sid;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public int getState() {
        return state;
    }

    public int getTg() {
        return tg;
    }

    public int getTp() {
        return tp;
    }

    public void setAdvSource(List<AdvSource> advSource) {
        // Stores the given reference, so later changes to the caller's list show up in this space.
        this.advSource = advSource;
    }

    public void setAdvStraightOff(AdvItem advStraightOff) {
        this.advStraightOff = advStraightOff;
    }

    public void setDrag(int drag) {
        this.drag = drag;
    }

    public int getDrag() {
        return drag;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTg(int tg) {
        this.tg = tg;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
