/*
 * Exercises single rules on their own. It covers AdvDataCache expiry built from a parsed group's
 * cacheTime and cacheSeconds, AdvGroupLoader.handleError's mapping of Volley errors, and
 * DataConverter.convertSpaces on hand-made spaces. It also covers FbNativeAdLoader.fillSpace
 * against a seeded ad cache, and RealTimeParser on an answer without openurl.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.facebook.ads.NativeAd;
import com.meldabex.adv.core.model.AdvExt;
import com.meldabex.adv.core.model.ConfigParser;
import com.meldabex.adv.core.realtime.RealTimeParser;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.entity.AdvSpace;
import com.meldabex.adv.help.nativead.AdvRealTime;
import com.meldabex.adv.help.nativead.FbNativeAd;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.meldabex.adv.nativeload.FbNativeAdLoader;
import com.meldabex.adv.net.AdvDataCache;
import com.meldabex.adv.net.AdvGroupLoader;
import com.meldabex.adv.net.DataConverter;
import com.meldabex.adv.net.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the flows rest on: cache lifetime, error mapping, which filler makes an ad, a loader's
 * support and duplicate rules, and what a real-time answer must carry.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static boolean expired(long ageMillis, long cacheSeconds) throws Exception {
        // The group is parsed from JSON whose cacheTime is now minus the age, so the cache looks
        // ageMillis old with a lifetime of cacheSeconds.
        return AdvDataCache.isExpired(ConfigParser.parseAdvGroup(new JSONObject()
                .put("cacheTime", System.currentTimeMillis() - ageMillis).put("cacheSeconds", cacheSeconds)));
    }

    @Test
    public void groupCacheLivesItsSecondsButNoMoreThanSevenDays() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        // Against a lifetime of one hour, 10 minutes is fresh and 2 hours is stale. With 30 days
        // allowed, 6 days is fresh and 8 days is stale, because the lifetime is capped at 7 days.
        assertFalse(expired(10 * 60 * 1000L, 3600));
        assertTrue(expired(2 * 60 * 60 * 1000L, 3600));
        assertFalse(expired(6 * day, 30 * 24 * 3600));
        assertTrue(expired(8 * day, 30 * 24 * 3600));
        assertTrue(AdvDataCache.isExpired(null));
    }

    @Test
    public void requestErrorsMapToErrorCodes() throws Exception {
        TestHost.start(null);
        AdvType type = new AdvType(1001);
        assertEquals(ErrorCode.TIMEOUT_ERROR, AdvGroupLoader.handleError(new TimeoutError(), type));
        assertEquals(ErrorCode.NO_NETWORK_ERROR, AdvGroupLoader.handleError(new NoConnectionError(), type));
        // The code in the ServerError body decides the mapping: 4005 falls in the known range,
        // while 10001 and a non-JSON body both fall back to VOLLEY_SERVER_ERROR below.
        assertEquals(ErrorCode.NO_ADV_IN_SERVER, AdvGroupLoader.handleError(serverError("{\"code\":4005}"), type));
        // a code the server range does not know, or no code, is a plain server error
        assertEquals(ErrorCode.VOLLEY_SERVER_ERROR, AdvGroupLoader.handleError(serverError("{\"code\":10001}"), type));
        assertEquals(ErrorCode.VOLLEY_SERVER_ERROR, AdvGroupLoader.handleError(serverError("oops"), type));
    }

    private static ServerError serverError(String body) {
        // Builds a response with status 404, the given body and no headers; the last argument
        // marks it as not modified.
        return new ServerError(new NetworkResponse(404, body.getBytes(), Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void realTimeAdComesFirstAndEmptySpacesGiveNothing() throws Exception {
        TestHost.start(null);
        AdvSpace realTime = new AdvSpace();
        realTime.setPid(1);
        // An answer that has an openurl yields an AdvRealTime; the last test shows that one
        // without openurl yields null.
        realTime.advRealTime = RealTimeParser.parse(null, "{\"title\":\"live\",\"openurl\":\"http://x.invalid\"}");
        realTime.advExt = new AdvExt();
        AdvSpace ext = new AdvSpace();
        ext.setPid(2);
        ext.advExt = new AdvExt();
        ext.advExt.title = "ext";
        // noPid clones ext, so it carries the same advExt but pid 0, and convertSpaces drops it.
        AdvSpace noPid = ext.clone();
        noPid.setPid(0);
        // A sid 1 space with no ad attached, which is dropped as well.
        AdvSpace unfilledFacebook = new AdvSpace();
        unfilledFacebook.setPid(3);
        unfilledFacebook.setSid(1);
        List<AdvData> datas = new ArrayList<AdvData>();
        DataConverter.convertSpaces(new AdvType(1001), datas, Arrays.asList(realTime, ext, noPid, unfilledFacebook));
        // Of the four spaces, only realTime and ext give ads, and the real-time one comes first.
        assertEquals(2, datas.size());
        assertTrue(datas.get(0).hasRealTime);
        assertEquals("live", datas.get(0).title);
        assertEquals("ext", datas.get(1).title);
        // a request's spaces are clones, and a clone keeps every network's ad
        AdvSpace mob = new AdvSpace();
        mob.mobNativeAd = new MobNativeAd();
        // assertSame shows that a clone shares the network ad object, so both spaces point at one
        // MobNativeAd.
        assertSame(mob.mobNativeAd, mob.clone().mobNativeAd);
    }

    @Test
    public void aCachedAdFillsOneSpaceOfATypeThatSupportsItsSid() throws Exception {
        TestHost.start(null);
        FbNativeAd ad = new FbNativeAd();
        ad.nativeAd = new NativeAd("Fb", null, null, null, null, null, null, null);
        ad.responseTime = System.currentTimeMillis();
        FbNativeAdLoader.getInstance().adCache.put("fb-k", ad);
        // Gives two spaces, pid 1 and pid 2, each with one sid 1 source keyed fb-k, the key the ad
        // was cached under.
        String space = "{\"pid\":%d,\"sources\":[{\"sid\":1,\"key\":\"fb-k\"}]}";
        List<AdvSpace> spaces = ConfigParser.parseAdvGroup(new JSONObject(
                "{\"spaces\":[" + String.format(space, 1) + "," + String.format(space, 2) + "]}")).getSpaces();
        AdvType facebookOnly = new AdvType(1002);
        // Support "1" lists sid 1, which matches the spaces' source; support "3" further down does
        // not, so fillSpace refuses.
        facebookOnly.setSupport("1");
        List<AdvSpace> filled = new ArrayList<AdvSpace>();
        assertTrue(FbNativeAdLoader.getInstance().fillSpace(facebookOnly, spaces.get(0), filled));
        // The filled space is added here, so fillSpace finds the ad already in use when it is
        // given the second space.
        filled.add(spaces.get(0));
        // the same ad on a second space is a duplicate
        assertFalse(FbNativeAdLoader.getInstance().fillSpace(facebookOnly, spaces.get(1), filled));
        AdvType googleOnly = new AdvType(1002);
        googleOnly.setSupport("3");
        assertFalse(FbNativeAdLoader.getInstance().fillSpace(googleOnly, spaces.get(1), new ArrayList<AdvSpace>()));
    }

    @Test
    public void realTimeAnswerWithoutOpenUrlHasNoAd() throws Exception {
        AdvRealTime none = RealTimeParser.parse(null, "{\"title\":\"no link\"}");
        assertNull(none);
    }
}
