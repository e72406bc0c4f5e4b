/* Stand-in for the myTarget SDK class, written for this project: only the members the SDK calls. */
package ru.mail.android.mytarget.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldabex.adv.server.QueuedAds;

import ru.mail.android.mytarget.core.facades.b;
import ru.mail.android.mytarget.core.models.banners.f;
import ru.mail.android.mytarget.nativeads.banners.NativePromoBanner;

/**
 * A promo ad for one slot. There is no network here: {@link #load()} delivers the banner a test
 * queued with {@link #queueBanner(int, f)}, or else calls onNoAd("no fill", this). Either answer
 * is posted to the main looper.
 */
public class NativePromoAd extends b {
    private static final QueuedAds<Integer, f> QUEUED = new QueuedAds<Integer, f>();

    /** Callbacks of a promo ad; the ad object passed is the {@link NativePromoAd} itself. */
    public interface NativePromoAdListener {
        void onLoad(b ad);

        void onNoAd(String reason, b ad);

        void onClick(b ad);
    }

    private final int slotId;
    private NativePromoAdListener listener;
    private NativePromoBanner banner;

    /**
     * The context argument is ignored here, while the myTarget SDK's NativePromoAd uses the
     * context to make its ad request.
     */
    public NativePromoAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    /** For tests: queues a banner for the slot. Each load takes the oldest; each is delivered once. */
    public static void queueBanner(int slotId, f banner) {
        QUEUED.add(slotId, banner);
    }

    public void setListener(NativePromoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final f loaded = QUEUED.takeOne(slotId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    banner = loaded;
                }
                if (listener == null) {
                    return;
                }
                if (loaded == null) {
                    listener.onNoAd("no fill", NativePromoAd.this);
                } else {
                    listener.onLoad(NativePromoAd.this);
                }
            }
        });
    }

    /** The loaded banner, or null before a load delivered one. */
    public NativePromoBanner getBanner() {
        return banner;
    }
}
