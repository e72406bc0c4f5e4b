package com.meldabex.adv.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.meldabex.adv.base.AdvLoader;
import com.meldabex.adv.base.BaseAdvManager;
import com.meldabex.adv.component.AdvSerialActivity;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.core.model.AdvGroup;
import com.meldabex.adv.core.model.AdvItem;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.nativeload.FbNativeAdLoader;
import com.meldabex.adv.nativeload.FlurryNativeAdLoader;
import com.meldabex.adv.nativeload.GoogleNativeAdLoader;
import com.meldabex.adv.nativeload.MobVistaNativeLoader;
import com.meldabex.adv.nativeload.RealTimeAdLoader;
import com.meldabex.adv.nativeload.VkNativeLoader;
import com.meldabex.adv.net.AdvGroupLoader;
import com.meldabex.adv.net.DataConverter;
import com.meldabex.adv.net.LoadTarget;
import com.meldabex.adv.report.AdvStatReporter;
import com.meldabex.adv.stat.config.ConfigStat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests the ad group of a mid, has the loaders request each space's sources, and as their loads
 * finish fills the spaces and posts them as an AdvEvent.
 */
public class AdvDataHelper extends BaseAdvManager {
    private static final int MSG_GROUP_LOADED = 1;
    /**
     * openType of ads whose click URL is followed in AdvSerialActivity; others open at once.
     */
    public static final int OPEN_TYPE_SERIAL = 1;

    private static final class InstanceHolder {
        public static final AdvDataHelper INSTANCE = new AdvDataHelper();
    }

    /**
     * The spaces of a mid's latest request, and those of them filled so far (in fill order).
     */
    private static final class Round {
        final List<AdvSpace> spaces = new ArrayList<AdvSpace>();
        final List<AdvSpace> filled = new ArrayList<AdvSpace>();
    }

    private final Map<Integer, AdvGroup> groups = new ConcurrentHashMap<Integer, AdvGroup>();
    private final Map<Integer, Round> rounds = new ConcurrentHashMap<Integer, Round>();

    private AdvDataHelper() {
    }

    public static AdvDataHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The type adv_config.xml configures for the mid; an unconfigured mid is replaced by the
     * provider's spare mid.
     */
    private static AdvType resolveType(AdvType advType) {
        AdvType type = magicSdk.getAdvType(advType.getMid());
        return type.getMid() != 0 ? type : magicSdk.getSpareAdvType();
    }

    /**
     * Nothing is requested for a mid that is capped or has reached its daily limit.
     */
    public void beginRequestAdvGroup(AdvType advType) {
        AdvType type = resolveType(advType);
        int mid = type.getMid();
        AdvConfigHelper config = AdvConfigHelper.getInstance();
        int dailyLimit = config.getDailyLimit(mid);
        Integer today = ConfigStat.countByMidForDays(mContext, mid, 1).get(ConfigStat.TYPE_MID);
        if (config.isCapped(mid) || (dailyLimit > 0 && today != null && today >= dailyLimit)) {
            return;
        }
        ConfigStat.recordMid(mContext, mid);
        // with preloading, a Flurry ad loads from the stored keys while the group comes
        if (FlurryNativeAdLoader.getInstance().cacheConfig.getPreloadCount(mid) > 0) {
            FlurryNativeAdLoader.getInstance().loadAdWithStoredKeys(type, 0);
        }
        AdvGroupLoader.getInstance().loadAdvGroup(type);
    }

    /**
     * Called with a group read from the cache or the server; the spaces are handled on the main
     * thread.
     */
    public void onAdvGroupLoaded(LoadTarget target) {
        mHandler.obtainMessage(MSG_GROUP_LOADED, target).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_GROUP_LOADED) {
            requestSources(((LoadTarget) msg.obj).adv);
        }
    }

    private void requestSources(AdvGroup group) {
        AdvType type = group.getAdvType();
        int mid = type.getMid();
        groups.put(mid, group);
        Round round = new Round();
        for (AdvSpace space : group.getSpaces()) {
            round.spaces.add(space.clone());
        }
        rounds.put(mid, round);

        AdvConfigHelper config = AdvConfigHelper.getInstance();
        for (AdvSpace space : round.spaces) {
            for (AdvSource source : space.getAdvSource()) {
                AdvLoader<?> loader = getLoader(source);
                int pid = space.getPid();
                int sid = source.getSourceId();
                if (loader == null || !config.isAdEnabled(mid, pid, sid) || config.isRequestCapped(mid, pid, sid)) {
                    continue;
                }
                loader.cacheConfig.update(mid, group.getPreloadCount(), group.getSourceCacheTimes());
                ConfigStat.recordMidPidSid(mContext, mid, pid, sid);
                loader.requestAd(type, source, pid);
            }
        }
        // the group's pre-click items are reported clicked in advance
        List<AdvData> preClicks = DataConverter.convertGroups(type);
        for (int i = 0; preClicks != null && i < preClicks.size(); i++) {
            AdvStatReporter.getInstance().reportPclick(preClicks.get(i).adid);
        }
        checkAdvSource(type);
    }

    private static AdvLoader<?> getLoader(AdvSource source) {
        if (source.realTimeRequest != null) {
            return RealTimeAdLoader.getInstance();
        }
        switch (source.getSourceId()) {
            case 1:
                return FbNativeAdLoader.getInstance();
            case 3:
                return GoogleNativeAdLoader.getInstance();
            case 7:
                return VkNativeLoader.getInstance();
            case 8:
                return FlurryNativeAdLoader.getInstance();
            case 16:
                return MobVistaNativeLoader.getInstance();
            default:
                return null;
        }
    }

    /**
     * Fills the spaces of the mid's latest request that are still empty, and posts all filled
     * spaces in space order. The loaders call this when a load ends.
     */
    public void checkAdvSource(AdvType type) {
        Round round = rounds.get(type.getMid());
        if (round == null) {
            return;
        }
        List<AdvSpace> spaces;
        synchronized (round) {
            for (AdvSpace space : round.spaces) {
                if (!round.filled.contains(space) && fillSpace(type, space, round.filled)) {
                    round.filled.add(space);
                }
            }
            spaces = filledSpaces(round);
        }
        EventBus.getDefault().post(new AdvEvent(type, spaces));
    }

    /**
     * A network ad from the first source whose loader has one; else the items the group sent.
     */
    private static boolean fillSpace(AdvType type, AdvSpace space, List<AdvSpace> filled) {
        for (AdvSource source : space.getAdvSource()) {
            AdvLoader<?> loader = getLoader(source);
            if (loader != null && loader.fillSpace(type, space, filled)) {
                space.setSid(source.getSourceId());
                return true;
            }
        }
        return space.advStraightOff != null || space.advPR != null || space.advExt != null;
    }

    private static List<AdvSpace> filledSpaces(Round round) {
        List<AdvSpace> spaces = new ArrayList<AdvSpace>();
        for (AdvSpace space : round.spaces) {
            if (round.filled.contains(space)) {
                spaces.add(space);
            }
        }
        return spaces;
    }

    /**
     * Appends the ads held now for the mid to the list.
     */
    public void getAdvData(AdvType advType, List<AdvData> datas) {
        AdvType type = resolveType(advType);
        Round round = rounds.get(type.getMid());
        if (round != null) {
            List<AdvSpace> spaces;
            synchronized (round) {
                spaces = filledSpaces(round);
            }
            DataConverter.convertSpaces(type, datas, spaces);
        }
    }

    public List<AdvItem> getAdvGroupPreClick(AdvType type) {
        AdvGroup group = groups.get(type.getMid());
        return group != null ? group.getPreClick() : null;
    }

    public static void openAdv(AdvData data) {
        Context context = MagicSdk.getInstance().getContext();
        try {
            Intent intent;
            if (data.openType == OPEN_TYPE_SERIAL) {
                intent = new Intent(context, AdvSerialActivity.class);
                intent.putExtra(AdvSerialActivity.EXTRA_ADV_DATA, data);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.openUrl));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
