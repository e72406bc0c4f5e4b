/*
 * Turns ad model objects into flat AdvData records. convertGroups copies the pre-click AdvItems it
 * gets from AdvDataHelper. convertSpaces appends one record per usable AdvSpace to a caller's
 * list, choosing a fill method by what the space carries: real-time data first, then ext data,
 * then a branch on the space's sid for each ad source. Each fill method copies fields and reports
 * whether its source was present, and only records whose fill succeeded are kept. The whole list
 * is then passed to AdvStatistics.
 */
package com.meldabex.adv.net;

import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.meldabex.adv.core.model.AdvExt;
import com.meldabex.adv.core.model.AdvItem;
import com.meldabex.adv.core.model.AdvPriorityRule;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.AdvRealTime;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.util.ValueUtils;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.List;

import ru.mail.android.mytarget.nativeads.NativePromoAd;
import ru.mail.android.mytarget.nativeads.banners.NativePromoBanner;

/**
 * Converts ad entities into lists of {@link AdvData}.
 * 
 * @see AdvData
 */
public class DataConverter {
    private static final String TAG = "DataConvert";

    protected static final boolean DEBUG = false;

    /**
     * Returns null when advType is null or the helper has no pre-click list, and an empty list
     * when that list is empty. Otherwise it returns one AdvData per AdvItem, in the same order,
     * copying only display and open fields, never pid, mid or sid.
     */
    public static List<AdvData> convertGroups(AdvType advType) {
        if (advType == null) {
            return null;
        }
        List<AdvData> advDatas = new ArrayList<AdvData>();
        try {
            List<AdvItem> advGroupPreClick = AdvDataHelper.getInstance().getAdvGroupPreClick(advType);
            if (advGroupPreClick == null) return null;

            for (AdvItem advItem : advGroupPreClick) {
                AdvData advData = new AdvData();
                advData.adid = advItem.getAdid();
                advData.title = advItem.getTitle();
                advData.des = advItem.getDes();
                advData.icon = advItem.getIcon();
                advData.creatives = advItem.getCreatives();
                advData.openUrl = advItem.getOpenUrl();
                advData.openType = advItem.getOpenType();
                advData.pkg = advItem.getPkg();
                advData.c1 = advItem.getC1();
                advData.c2 = advItem.getC2();
                advData.c3 = advItem.getC3();
                advData.btnDesc = advItem.getBtnDesc();
                advData.btnName = advItem.getBtnName();
                advDatas.add(advData);
            }
        } catch (Exception e) {
            // keep the entries converted so far
        }
        return advDatas;
    }

    /**
     * Appends to advDatas instead of replacing it, so records already in the list are also passed
     * to recordAdvData at the end. Spaces with pid 0 or below produce no record.
     */
    public static void convertSpaces(AdvType advType, final List<AdvData> advDatas, List<AdvSpace> advSpaces) {
        for (final AdvSpace advSpace : advSpaces) {
            if (advSpace.getPid() <= 0) continue;

            AdvData advData = new AdvData();
            advData.pid = advSpace.getPid();
            // mid comes from the type, not the space, so every record built in one call shares it.
            advData.mid = advType.getMid();
            advData.p1 = advSpace.getP1();
            advData.p2 = advSpace.getP2();
            advData.tp = advSpace.getTp();
            advData.sid = advSpace.getSid();
            advData.tg = advSpace.getTg();
            advData.mp = advSpace.getMp();
            advData.drag = advSpace.getDrag();
            advData.backupSid = advSpace.backupSid;

            // Real-time data takes priority over ext data and over the sid branches. Both of those
            // branches continue, so the id line after the chain never runs for them and their ids
            // are set inside the fill methods instead.
            if (fillRealTime(advData, advSpace)) { // real time
                if (fillRealTime(advData, advSpace)) {
                    advDatas.add(advData);
                }
                continue;
            } else if (fillExt(advData, advSpace)) { // ext
                advDatas.add(advData);
                continue;
            } else if (advSpace.getSid() == 0 || advSpace.getSid() == 2) { // straight off
                if (fillStraightOff(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 1) { // facebook
                if (fillFacebook(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 3) { // google
                if (fillGoogle(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 8) { // f native
                if (fillFNative(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 7) { // vk
                if (fillVk(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 100) { // PR
                if (fillPR(advData, advSpace)) {
                    advDatas.add(advData);
                }
            } else if (advSpace.getSid() == 16) { // mobvista
                if (fillMobvista(advData, advSpace)) {
                    advDatas.add(advData);
                }
            }

            // Joins the space's id, adid, mid, pid, sid and the current time with dashes; for
            // example uniqueId "u1", adid "3", mid 5, pid 7, sid 3 and time 1234 give
            // "u1-3-5-7-3-1234". The list holds the same object, so setting the id after the add
            // still shows up there. Records whose fill failed also get an id but are dropped.
            advData.setUniqueId(advSpace.getUniqueId() + "-" + advData.adid + "-" + advData.mid + "-"
                    + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());
        }

        // Runs once per call, after every space has been processed, even when nothing was added.
        AdvStatistics.recordAdvData(advType.getMid(), advDatas);
    }

    /** real time */
    private static boolean fillRealTime(AdvData advData, AdvSpace advSpace) {
        AdvRealTime realtime = advSpace.advRealTime;
        if (realtime != null) {
            advData.hasRealTime = true;
            advData.adid = String.valueOf(advData.sid);
            advData.title = realtime.title;
            advData.des = realtime.des;
            advData.pkg = realtime.pkg;
            advData.size = realtime.size;
            // The score and its maximum are parsed with 0 as the fallback, then scaled by
            // scaleRating to a five-star range.
            float sc = ValueUtils.toFloat(realtime.sc, 0f);
            float scMax=ValueUtils.toFloat(realtime.scMax, 0f);
            advData.starLevel = ValueUtils.scaleRating(sc, scMax, 5f);
            advData.icon = realtime.icon;
            advData.creatives = realtime.creatives;
            // openType and parserType are parsed from text with 0 as the fallback.
            advData.openType = ValueUtils.toInt(realtime.opentype, 0);
            advData.openUrl = realtime.openurl;
            advData.parserType = ValueUtils.toInt(realtime.ptype, 0);
            advData.btnName = realtime.btnname;
            advData.btnDesc = realtime.btndesc;
            advData.c1 = realtime.c1;
            advData.c2 = realtime.c2;
            advData.c3 = realtime.c3;
            advData.impr = realtime.impr;
            advData.impr2 = realtime.impr2;
            advData.key = realtime.key;

            advData.setUniqueId(advSpace.getUniqueId() + "-" + advData.adid + "-" + advData.mid + "-"
                    + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());

            return true;
        }
        return false;
    }

    /** ext */
    private static boolean fillExt(AdvData advData, AdvSpace advSpace) {
        AdvExt advExt = advSpace.advExt;
        if (advExt != null) {
            advData.adid = String.valueOf(advData.sid);
            advData.title = advExt.title;
            advData.des = advExt.des;
            advData.btnName = advExt.btnName;
            advData.creatives = advExt.creatives;

            advData.setUniqueId(advSpace.getUniqueId() + "-" + advData.adid + "-" + advData.mid + "-"
                    + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());

            return true;
        }

        return false;
    }

    /** straight off advItem */
    private static boolean fillStraightOff(AdvData advData, AdvSpace advSpace) {
        AdvItem advItem = advSpace.advStraightOff;
        if (advItem != null) {
            advData.hasStraightOff = true;
            advData.adid = advItem.getAdid();
            advData.adid2 = advItem.getAdid2();
            advData.title = advItem.getTitle();
            advData.des = advItem.getDes();
            advData.starLevel = ValueUtils.toFloat(advItem.getStarLevel(), 0f);
            advData.icon = advItem.getIcon();
            advData.creatives = advItem.getCreatives();
            advData.openUrl = advItem.getOpenUrl();
            advData.openUrl2 = advItem.getOpenUrl2();
            advData.openType = advItem.getOpenType();
            advData.pkg = advItem.getPkg();
            advData.c1 = advItem.getC1();
            advData.c2 = advItem.getC2();
            advData.c3 = advItem.getC3();
            advData.btnDesc = advItem.getBtnDesc();
            advData.btnName = advItem.getBtnName();
            advData.size = advItem.getSize();
            advData.installs = advItem.getInstalls();
            advData.isCache = advItem.isCache();
            advData.parserType = advItem.getParserType();
            advData.click_callback = advItem.getClickCallback();
            advData.market_url = advItem.getMarketUrl();
            return true;
        }
        return false;
    }

    /** Facebook advItem */
    private static boolean fillFacebook(AdvData advData, AdvSpace advSpace) {
        if (advSpace.fbNativeAd != null && advSpace.fbNativeAd.nativeAd != null) {
            NativeAd nativeAd = advSpace.fbNativeAd.nativeAd;
            advData.adid = String.valueOf(advData.sid);
            advData.nativeAd = advSpace.fbNativeAd.nativeAd;
            advData.title = nativeAd.getAdTitle();
            advData.des = nativeAd.getAdBody();
            // If reading the rating throws, for example on a null rating, the error is swallowed
            // and starLevel keeps its prior value.
            try {
                advData.starLevel = (float) nativeAd.getAdStarRating().getValue();
            } catch (Exception e) {
            }

            // The icon and cover are read only when present, so otherwise their fields stay unset.
            if (nativeAd.getAdIcon() != null) {
                advData.icon = nativeAd.getAdIcon().getUrl();
            }
            if (nativeAd.getAdCoverImage() != null) {
                advData.creatives = nativeAd.getAdCoverImage().getUrl();
            }

            advData.openUrl = advSpace.fbNativeAd.openUrl;
            advData.btnDesc = nativeAd.getAdSocialContext();
            advData.btnName = nativeAd.getAdCallToAction();
            advData.key = advSpace.fbNativeAd.key;
            advData.type = advSpace.fbNativeAd.type;
            advData.pkg = advSpace.fbNativeAd.pkg;

            return true;
        }
        return false;
    }

    /** google advItem */
    private static boolean fillGoogle(AdvData advData, AdvSpace advSpace) {
        // Keeps the ad object itself and copies only its title, key, type and package.
        if (advSpace.gpNativeAd != null) {
            advData.adid = String.valueOf(advData.sid);
            advData.googleAd = advSpace.gpNativeAd;
            advData.title = advSpace.gpNativeAd.title;
            advData.key = advSpace.gpNativeAd.key;
            advData.type = advSpace.gpNativeAd.type;
            advData.pkg = advSpace.gpNativeAd.pkg;
            return true;
        }
        return false;
    }

    /** vk advItem */
    private static boolean fillVk(AdvData advData, AdvSpace advSpace) {
        // Requires both the wrapper and its inner ad; when the banner is null, only the ad, adid,
        // open URL and key are filled.
        if (advSpace.vkNativeAd != null && advSpace.vkNativeAd.nativeAd != null) {
            NativePromoAd nativeAd = advSpace.vkNativeAd.nativeAd;
            advData.vkAd = advSpace.vkNativeAd;
            advData.adid = String.valueOf(advData.sid);
            final NativePromoBanner banner = nativeAd.getBanner();
            if (banner != null) {
                advData.title = banner.getTitle();
                advData.des = banner.getDescription();
                advData.icon = banner.getIcon().getUrl();
                advData.creatives = banner.getImage().getUrl();
                advData.btnName = banner.getCtaText();
                // The rating is copied only when the advertising label is "store";
                // TextUtils.equals also handles a null label.
                if (TextUtils.equals(banner.getAdvertisingLabel(), "store")) {
                    advData.starLevel = banner.getRating();
                }
            }

            // The open URL comes from the space, not from the VK wrapper.
            advData.openUrl = advSpace.openUrl;
            advData.key = advSpace.vkNativeAd.key;
            return true;
        }
        return false;
    }

    /** f native */
    private static boolean fillFNative(AdvData advData, AdvSpace advSpace) {
        // Stores the ad object and its key, and copies no text fields.
        if (advSpace.fNativeAd != null) {
            advData.fNativeAd = advSpace.fNativeAd;
            advData.adid = String.valueOf(advData.sid);
            advData.key = advSpace.fNativeAd.key;
            return true;
        }
        return false;
    }

    /** PR advItem */
    private static boolean fillPR(AdvData advData, AdvSpace advSpace) {
        // Copies the same fields as the straight-off copy plus fbprUrl, but leaves out the cache
        // flag, parser type, click callback and market URL.
        AdvPriorityRule advItem = advSpace.advPR;
        if (advItem != null) {
            advData.adid = advItem.getAdid();
            advData.adid2 = advItem.getAdid2();
            advData.title = advItem.getTitle();
            advData.des = advItem.getDes();
            advData.starLevel = ValueUtils.toFloat(advItem.getStarLevel(), 0f);
            advData.icon = advItem.getIcon();
            advData.creatives = advItem.getCreatives();
            advData.openUrl = advItem.getOpenUrl();
            advData.openUrl2 = advItem.getOpenUrl2();
            advData.fbprUrl = advItem.fbprUrl;
            advData.openType = advItem.getOpenType();
            advData.pkg = advItem.getPkg();
            advData.c1 = advItem.getC1();
            advData.c2 = advItem.getC2();
            advData.c3 = advItem.getC3();
            advData.btnDesc = advItem.getBtnDesc();
            advData.btnName = advItem.getBtnName();
            advData.size = advItem.getSize();
            advData.installs = advItem.getInstalls();

            return true;
        }
        return false;
    }

    /** mobvista advItem */
    private static boolean fillMobvista(AdvData advData, AdvSpace advSpace) {
        // Requires the wrapper and its inner Campaign. All display fields and the open URL come
        // from the Campaign, and the key comes from the wrapper.
        if (advSpace.mobNativeAd != null && advSpace.mobNativeAd.nativeAd != null) {
            Campaign nativeAd = advSpace.mobNativeAd.nativeAd;
            advData.mobAd = advSpace.mobNativeAd;
            advData.adid = String.valueOf(advData.sid);
            advData.title = nativeAd.getAppName();
            advData.des = nativeAd.getAppDesc();
            advData.starLevel = (float) nativeAd.getRating();
            advData.icon = nativeAd.getIconUrl();
            advData.creatives = nativeAd.getImageUrl();
            advData.openUrl = nativeAd.getAdCall();
            advData.key = advSpace.mobNativeAd.key;
            advData.pkg = nativeAd.getPackageName();
            return true;
        }
        return false;
    }

}
