/*
 * Bridges the host-facing com.dalrira.adv types and the com.meldabex.adv SDK types through one
 * singleton that converts parameters and return values in both directions. Host calls such as
 * init, beginRequestAdvGroup, getAdvData, openAdv and the report methods convert their arguments
 * into SDK objects and delegate to MagicSdk, AdvDataHelper or AdvReportHelper. In the other
 * direction, the instance registers itself with the default EventBus, receives the SDK's AdvEvent
 * on the main thread, converts its spaces and type, and reposts a host AdvEvent. The AdvData and
 * AdvType converters are field-by-field shallow copies, written once for each direction.
 */
package com.dalrira.adv;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.android.volley.image.ImageCacheManager;
import com.meldabex.adv.net.AdvGroupLoader;
import com.meldabex.adv.net.DataConverter;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.init.AdvProvider;
import com.meldabex.adv.help.init.MagicSdk;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.dalrira.adv.help.nativead.FlurryNativeAd;
import com.dalrira.adv.help.nativead.GpNativeAd;
import com.dalrira.adv.help.nativead.VkNativeAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 广告的适配类 处理sdk对外接口,参数/返回值的转换
 */
public class AdvAdapter {
	/**
	 * Registering in the constructor means events are delivered from the first getInstance() call
	 * onward; EventBus finds onEventMainThread by its name and parameter type.
	 */
	private AdvAdapter() {
		EventBus.getDefault().register(this);
	}

	/**
	 * Holder idiom: the JVM builds INSTANCE lazily and only once, when getInstance first touches
	 * this class, so no locking is needed.
	 */
	private static class InstanceHolder {
		public static final AdvAdapter INSTANCE = new AdvAdapter();
	}

	public static AdvAdapter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 广告SDK初始化，接收广告Provider
	 * 
	 * @param application
	 *            application上下文对象
	 * @param advProvider
	 *            宿主app提供的数据信息
	 */
	public void init(Application application, QikuAdvProvider advProvider) {
		// The adapter wraps advProvider even when it is null, so MagicSdk's null check passes and
		// a null only shows up as a NullPointerException when the SDK first calls one of its
		// getters.
		AdvProvider provider = convertQikuAdvProviderToMobiAdvProvider(advProvider);
		MagicSdk.getInstance().sdkInitialize(application, provider);
	}

	private AdvProvider convertQikuAdvProviderToMobiAdvProvider(QikuAdvProvider advProvider) {
		return new AdvProviderAdapter(advProvider);
	}

	/**
	 * Presents a host QikuAdvProvider as the SDK's AdvProvider by forwarding each call unchanged
	 * to the wrapped object; values are read from the host provider on every call, not captured
	 * once.
	 */
	static class AdvProviderAdapter implements AdvProvider {
		QikuAdvProvider mAdaptee;

		public AdvProviderAdapter(QikuAdvProvider advProvider) {
			mAdaptee = advProvider;
		}

		/**
		 * 魔术appid
		 */
		@Override
		public String getMagicAppId() {
			return mAdaptee.getMagicAppId();
		}

		/**
		 * 魔术appkey
		 */
		@Override
		public String getMagicAppKey() {
			return mAdaptee.getMagicAppKey();
		}

		/**
		 * 获取活跃渠道id
		 */
		@Override
		public int getActiveCid() {
			return mAdaptee.getActiveCid();
		}

		/**
		 * 获取产品id
		 */
		@Override
		public int getCid() {
			return mAdaptee.getCid();
		}

		/**
		 * 获取产品二级渠道id
		 */
		@Override
		public String getSubCid() {
			return mAdaptee.getSubCid();
		}

		/**
		 * 获取备用MID，不生效的mid会被替换为这个mid
		 */
		@Override
		public int getSpareMid() {
			return mAdaptee.getSpareMid();
		}

		/**
		 * 注册广告事件接收类型
		 *
		 * @param c
		 *            用户实现订阅类型
		 */
		@Override
		public void registerOnline(Class c) {
			mAdaptee.registerOnline(c);
		}

		/**
		 * 注销广告事件接收类型
		 *
		 * @param c
		 *            用户注销订阅类型
		 */
		@Override
		public void unRegisterOnline(Class c) {
			mAdaptee.unRegisterOnline(c);
		}

	}

	public String getGpAdid() {
		return AdvGroupLoader.getGpAdid();
	}

	/**
	 * Converts the host type to an SDK AdvType carrying the same mid and support and hands it to
	 * AdvDataHelper; nothing is returned here.
	 */
	public void beginRequestAdvGroup(AdvType advType) {
		com.meldabex.adv.help.AdvType cAdvType = convertQikuAdvTypeToMobiAdvType(advType);
		AdvDataHelper.getInstance().beginRequestAdvGroup(cAdvType);
	}

	/**
	 * Builds a fresh SDK AdvType from the host one's mid and support; a null advType throws
	 * NullPointerException. The converter below does the same in the other direction.
	 */
	private com.meldabex.adv.help.AdvType convertQikuAdvTypeToMobiAdvType(AdvType advType) {
		com.meldabex.adv.help.AdvType cAdvType = new com.meldabex.adv.help.AdvType(advType.getMid());
		cAdvType.setSupport(advType.getSupport());
		return cAdvType;
	}

	private AdvType convertMobiAdvTypeToQikuAdvType(com.meldabex.adv.help.AdvType cAdvType) {
		AdvType advType = new AdvType(cAdvType.getMid());
		advType.setSupport(cAdvType.getSupport());
		return advType;
	}

	/**
	 * Called by EventBus on the main thread for each SDK AdvEvent. Events lacking a type or spaces
	 * are dropped without reposting; otherwise the spaces are turned into SDK AdvData, converted
	 * to host AdvData, and posted with the converted type as a host AdvEvent on the same default
	 * bus, where host subscribers receive it.
	 */
	public void onEventMainThread(com.meldabex.adv.help.eventbus.AdvEvent mobiAdvEvent) {
		if (mobiAdvEvent.advType == null || mobiAdvEvent.advSpaces == null) {
			return;
		}
		List<com.meldabex.adv.help.entity.AdvData> advDatas = new ArrayList<>();
		// convertSpaces fills advDatas in place; the list starts empty.
		DataConverter.convertSpaces(mobiAdvEvent.advType, advDatas, mobiAdvEvent.advSpaces);

		List<AdvData> qikuAdvDatas = convertMobiAdvDatasToQikuAdvDatas(advDatas);
		AdvType qikuAdvType = convertMobiAdvTypeToQikuAdvType(mobiAdvEvent.advType);
		AdvEvent advEvent = new AdvEvent(qikuAdvType, qikuAdvDatas);
		EventBus.getDefault().post(advEvent);

	}

	private boolean isAdvTypeEqual(AdvType qikuAdvType, com.meldabex.adv.help.AdvType mobiAdvType) {
		return qikuAdvType.getMid() == mobiAdvType.getMid() && qikuAdvType.getSupport().equals(mobiAdvType.getSupport());
	}

	/**
	 * Both report methods copy the host list into a new list of SDK AdvData before reporting, so
	 * any change the report helper makes to those copies does not reach the caller's objects.
	 */
	public void reportAdvShow(Context context, ArrayList<AdvData> advDatas) {
		ArrayList<com.meldabex.adv.help.entity.AdvData> mobiAdvDatas = convertQikuAdvDatasToMobiAdvDatas(advDatas);
		AdvReportHelper.reportAdvShow(context, mobiAdvDatas);

	}

	public void reportAdvClick(Context context, List<AdvData> qikuAdvDatas) {
		ArrayList<com.meldabex.adv.help.entity.AdvData> mobiAdvDatas = convertQikuAdvDatasToMobiAdvDatas(qikuAdvDatas);
		AdvReportHelper.reportAdvClick(context, mobiAdvDatas);

	}

	/**
	 * A null advData still reaches openAdv, as an empty SDK AdvData built by the converter.
	 */
	public void openAdv(AdvData advData) {
		com.meldabex.adv.help.entity.AdvData mobiAdvData = convertQikuAdvDataToMobiAdvData(advData);
		AdvDataHelper.openAdv(mobiAdvData);
	}

	/**
	 * Appends rather than replaces: if advDatas already holds 2 entries and the SDK fills
	 * mobiAdvDatas with 3, the caller's list ends with 5. The SDK list is filled through its
	 * parameter, then converted.
	 */
	public void getAdvData(AdvType advType, List<AdvData> advDatas) {
		List<com.meldabex.adv.help.entity.AdvData> mobiAdvDatas = new ArrayList<>();
		AdvDataHelper.getInstance().getAdvData(convertQikuAdvTypeToMobiAdvType(advType), mobiAdvDatas);
		advDatas.addAll(convertMobiAdvDatasToQikuAdvDatas(mobiAdvDatas));
	}

	/**
	 * This and getEnhancedNetworkPackage return fixed string literals and read no SDK state.
	 */
	public String getEnhancedNetworkApkpath() {
		return "ApkPath://";
	}

	public String getEnhancedNetworkPackage() {
		return "Package://";
	}

	/**
	 * Delegates to the Volley ImageCacheManager singleton, passing uri, view and drawableId
	 * through unchanged.
	 */
	public void loadImage(String uri, ImageView imageView, int drawableId) {
		com.android.volley.image.ImageCacheManager.getInstance().loadImage(uri, imageView, drawableId);
	}

	/**
	 * Sizes the output to the input and keeps its order, one converted entry per element; a null
	 * list throws at datas.size(), and null elements become empty host AdvData objects.
	 */
	private List<AdvData> convertMobiAdvDatasToQikuAdvDatas(List<com.meldabex.adv.help.entity.AdvData> datas) {
		ArrayList<AdvData> qikuAdvDatas = new ArrayList<AdvData>(datas.size());
		for (com.meldabex.adv.help.entity.AdvData mobiAdvData : datas) {
			qikuAdvDatas.add(convertMobiAdvDataToQikuAdvData(mobiAdvData));
		}
		return qikuAdvDatas;
	}

	/**
	 * Shallow copy from SDK AdvData to host AdvData: each field value is assigned as is, so
	 * strings and the SDK native ad objects are shared, while the three native-ad holders are
	 * rebuilt as host classes. A null input gives a default-constructed AdvData rather than null.
	 */
	private AdvData convertMobiAdvDataToQikuAdvData(com.meldabex.adv.help.entity.AdvData advdata) {
		AdvData qikuAdvData = null;
		if (null == advdata) {
			qikuAdvData = new AdvData();
		} else {
			qikuAdvData = new AdvData();

			qikuAdvData.isCache = advdata.isCache;
			qikuAdvData.mid = advdata.mid;
			qikuAdvData.p1 = advdata.p1;
			qikuAdvData.p2 = advdata.p2;
			qikuAdvData.sid = advdata.sid;
			qikuAdvData.backupSid = advdata.backupSid;
			qikuAdvData.pid = advdata.pid;
			qikuAdvData.tp = advdata.tp;
			qikuAdvData.adid = advdata.adid;
			qikuAdvData.adid2 = advdata.adid2;
			qikuAdvData.title = advdata.title;
			qikuAdvData.des = advdata.des;
			qikuAdvData.pkg = advdata.pkg;
			qikuAdvData.size = advdata.size;
			qikuAdvData.starLevel = advdata.starLevel;
			qikuAdvData.icon = advdata.icon;
			qikuAdvData.creatives = advdata.creatives;
			qikuAdvData.dev = advdata.dev;
			qikuAdvData.openType = advdata.openType;
			qikuAdvData.parserType = advdata.parserType;
			qikuAdvData.openUrl = advdata.openUrl;
			qikuAdvData.openUrl2 = advdata.openUrl2;
			qikuAdvData.fbprUrl = advdata.fbprUrl;
			qikuAdvData.installs = advdata.installs;
			qikuAdvData.c1 = advdata.c1;
			qikuAdvData.c2 = advdata.c2;
			qikuAdvData.c3 = advdata.c3;
			// nativeAd on AdvData itself is passed across by reference, unlike the three typed
			// holders below.
			qikuAdvData.nativeAd = advdata.nativeAd;
			// A holder is only created when the source has one; each holder copies just
			// isAdClicked, openUrl, responseTime and nativeAd, and any other field keeps its
			// default in the copy.
			if (advdata.fNativeAd != null) {
				qikuAdvData.fNativeAd = new FlurryNativeAd();
				qikuAdvData.fNativeAd.isAdClicked = advdata.fNativeAd.isAdClicked;
				qikuAdvData.fNativeAd.openUrl = advdata.fNativeAd.openUrl;
				qikuAdvData.fNativeAd.responseTime = advdata.fNativeAd.responseTime;
				qikuAdvData.fNativeAd.nativeAd = advdata.fNativeAd.nativeAd;
			}
			if (advdata.googleAd != null) {
				qikuAdvData.googleAd = new GpNativeAd();
				qikuAdvData.googleAd.isAdClicked = advdata.googleAd.isAdClicked;
				qikuAdvData.googleAd.openUrl = advdata.googleAd.openUrl;
				qikuAdvData.googleAd.responseTime = advdata.googleAd.responseTime;
				qikuAdvData.googleAd.nativeAd = advdata.googleAd.nativeAd;
			}
			if (advdata.vkAd != null) {
				qikuAdvData.vkAd = new VkNativeAd();
				qikuAdvData.vkAd.isAdClicked = advdata.vkAd.isAdClicked;
				qikuAdvData.vkAd.openUrl = advdata.vkAd.openUrl;
				qikuAdvData.vkAd.responseTime = advdata.vkAd.responseTime;
				qikuAdvData.vkAd.nativeAd = advdata.vkAd.nativeAd;
			}
			qikuAdvData.btnDesc = advdata.btnDesc;
			qikuAdvData.btnName = advdata.btnName;
			qikuAdvData.hasStraightOff = advdata.hasStraightOff;
			qikuAdvData.drag = advdata.drag;
			qikuAdvData.click_callback = advdata.click_callback;
			qikuAdvData.market_url = advdata.market_url;
			qikuAdvData.hasRealTime = advdata.hasRealTime;
			qikuAdvData.impr = advdata.impr;
			qikuAdvData.impr2 = advdata.impr2;
			qikuAdvData.isReportShow = advdata.isReportShow;
			qikuAdvData.isReportClick = advdata.isReportClick;

		}
		return qikuAdvData;
	}

	/**
	 * Mirror of convertMobiAdvDatasToQikuAdvDatas with the same sizing, order and null handling;
	 * it returns an ArrayList, which the report methods pass on directly.
	 */
	private ArrayList<com.meldabex.adv.help.entity.AdvData> convertQikuAdvDatasToMobiAdvDatas(List<AdvData> datas) {
		ArrayList<com.meldabex.adv.help.entity.AdvData> mobiAdvDatas = new ArrayList<com.meldabex.adv.help.entity.AdvData>(datas.size());
		for (AdvData advData : datas) {
			mobiAdvDatas.add(convertQikuAdvDataToMobiAdvData(advData));
		}
		return mobiAdvDatas;
	}

	/**
	 * Mirror of the SDK-to-host converter with the same field list; a field added to one AdvData
	 * class has to be copied in both converters to survive a round trip.
	 */
	private com.meldabex.adv.help.entity.AdvData convertQikuAdvDataToMobiAdvData(AdvData advdata) {
		com.meldabex.adv.help.entity.AdvData mobiAdvData = null;
		if (null == advdata) {
			mobiAdvData = new com.meldabex.adv.help.entity.AdvData();
		} else {
			mobiAdvData = new com.meldabex.adv.help.entity.AdvData();

			mobiAdvData.isCache = advdata.isCache;
			mobiAdvData.mid = advdata.mid;
			mobiAdvData.p1 = advdata.p1;
			mobiAdvData.p2 = advdata.p2;
			mobiAdvData.sid = advdata.sid;
			mobiAdvData.backupSid = advdata.backupSid;
			mobiAdvData.pid = advdata.pid;
			mobiAdvData.tp = advdata.tp;
			mobiAdvData.adid = advdata.adid;
			mobiAdvData.adid2 = advdata.adid2;
			mobiAdvData.title = advdata.title;
			mobiAdvData.des = advdata.des;
			mobiAdvData.pkg = advdata.pkg;
			mobiAdvData.size = advdata.size;
			mobiAdvData.starLevel = advdata.starLevel;
			mobiAdvData.icon = advdata.icon;
			mobiAdvData.creatives = advdata.creatives;
			mobiAdvData.dev = advdata.dev;
			mobiAdvData.openType = advdata.openType;
			mobiAdvData.parserType = advdata.parserType;
			mobiAdvData.openUrl = advdata.openUrl;
			mobiAdvData.openUrl2 = advdata.openUrl2;
			mobiAdvData.fbprUrl = advdata.fbprUrl;
			mobiAdvData.installs = advdata.installs;
			mobiAdvData.c1 = advdata.c1;
			mobiAdvData.c2 = advdata.c2;
			mobiAdvData.c3 = advdata.c3;
			mobiAdvData.nativeAd = advdata.nativeAd;
			// Same rule as the other direction: a holder is rebuilt only when present, with four
			// fields copied.
			if (advdata.fNativeAd != null) {
				mobiAdvData.fNativeAd = new com.meldabex.adv.help.nativead.FlurryNativeAd();
				mobiAdvData.fNativeAd.isAdClicked = advdata.fNativeAd.isAdClicked;
				mobiAdvData.fNativeAd.openUrl = advdata.fNativeAd.openUrl;
				mobiAdvData.fNativeAd.responseTime = advdata.fNativeAd.responseTime;
				mobiAdvData.fNativeAd.nativeAd = advdata.fNativeAd.nativeAd;
			}
			if (advdata.googleAd != null) {
				mobiAdvData.googleAd = new com.meldabex.adv.help.nativead.GpNativeAd();
				mobiAdvData.googleAd.isAdClicked = advdata.googleAd.isAdClicked;
				mobiAdvData.googleAd.openUrl = advdata.googleAd.openUrl;
				mobiAdvData.googleAd.responseTime = advdata.googleAd.responseTime;
				mobiAdvData.googleAd.nativeAd = advdata.googleAd.nativeAd;
			}
			if (advdata.vkAd != null) {
				mobiAdvData.vkAd = new com.meldabex.adv.help.nativead.VkNativeAd();
				mobiAdvData.vkAd.isAdClicked = advdata.vkAd.isAdClicked;
				mobiAdvData.vkAd.openUrl = advdata.vkAd.openUrl;
				mobiAdvData.vkAd.responseTime = advdata.vkAd.responseTime;
				mobiAdvData.vkAd.nativeAd = advdata.vkAd.nativeAd;
			}
			mobiAdvData.btnDesc = advdata.btnDesc;
			mobiAdvData.btnName = advdata.btnName;
			mobiAdvData.hasStraightOff = advdata.hasStraightOff;
			mobiAdvData.drag = advdata.drag;
			mobiAdvData.click_callback = advdata.click_callback;
			mobiAdvData.market_url = advdata.market_url;
			mobiAdvData.hasRealTime = advdata.hasRealTime;
			mobiAdvData.impr = advdata.impr;
			mobiAdvData.impr2 = advdata.impr2;
			mobiAdvData.isReportShow = advdata.isReportShow;
			mobiAdvData.isReportClick = advdata.isReportClick;

		}
		return mobiAdvData;
	}

}
