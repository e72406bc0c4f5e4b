/*
 * Checks what SDK start-up leaves behind and how AdvTypeParser reads ad types. The first test
 * calls installPlayServices before TestHost.start, so the advertising-id service can already be
 * bound when init asks for it. It then checks the ad types loaded, the receivers registered and
 * the id fetched in the background. The other tests call AdvTypeParser without init: one reads the
 * app's bundled config, the other drives its private attribute parser over a hand-written XML
 * stream.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.config.parser.AdvTypeParser;
import com.dalrira.adv.AdvAdapter;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.net.AdvGroupLoader;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initReadsTypesAndRegistersReceivers() throws Exception {
        AdvertisingIdService playServices = TestHost.installPlayServices();
        TestHost host = TestHost.start(null);
        MagicSdk sdk = MagicSdk.getInstance();
        // 1002 is one of the three types in the bundled adv config (see the next test), with
        // support "1,3".
        assertEquals("1,3", sdk.getAdvType(1002).getSupport());
        // A mid the config lacks still yields an AdvType, so getMid runs without a null check and
        // returns 0.
        assertEquals(0, sdk.getAdvType(4242).getMid());
        // Five is the whole receiver set that init registers on the application context.
        assertEquals(5, shadowOf(host.context()).getRegisteredReceivers().size());
        // the SDK's own broadcasts are taken from this app only
        assertTrue(shadowOf(host.context()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof ConfigReceiver
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // Read from the id service on a background thread, "" until then
        assertEquals("", AdvAdapter.getInstance().getGpAdid());
        // Polls for up to ten seconds, running the main looper, until the background read has
        // stored an id.
        assertTrue(TestHost.waitFor(() -> !AdvGroupLoader.getGaid().isEmpty()));
        assertEquals(playServices.id, AdvAdapter.getInstance().getGpAdid());
    }

    @Test
    public void readsAdvTypesFromAdvConfigXml() {
        Map<Integer, AdvType> types = AdvTypeParser.loadAdvTypes(RuntimeEnvironment.getApplication());
        assertEquals(3, types.size());
        assertEquals("1,3", types.get(1002).getSupport());
    }

    @Test
    public void anEntryWithoutANumericMidIsSkippedAndTheNextIsRead() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The first entry has a non-numeric mid and a separate end tag; the second is self-closing
        // with mid 7, and no text lies between them.
        parser.setInput(new StringReader("<c><AdvType mid=\"x\" adv_support=\"1\"></AdvType><AdvType mid=\"7\"/></c>"));
        // The first nextTag stops on <c> and the second on the first AdvType start tag, where
        // parseAttributes expects to begin.
        parser.nextTag();
        parser.nextTag();
        // Reflection is needed because the method is not reachable from this package; it is
        // static, hence the null receiver below.
        Method parseAttributes = AdvTypeParser.class.getDeclaredMethod("parseAttributes", AdvType.class, XmlPullParser.class);
        parseAttributes.setAccessible(true);
        // The AdvType passed in keeps mid 0, because "x" is not a number.
        assertEquals(0, ((AdvType) parseAttributes.invoke(null, new AdvType(0), parser)).getMid());
        // left at the entry's end, so the loader's next step reaches the next entry
        parser.next();
        // Since no text separates the entries, one next() lands on the second start tag, whose mid
        // is "7".
        assertEquals("7", parser.getAttributeValue(null, "mid"));
    }
}
