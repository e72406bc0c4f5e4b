package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.meldabex.adv.config.parser.AdvTypeParser;
import com.dalrira.adv.AdvAdapter;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.net.AdvGroupLoader;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initReadsTypesAndRegistersReceivers() throws Exception {
        AdvertisingIdService playServices = TestHost.installPlayServices();
        TestHost host = TestHost.start(null);
        MagicSdk sdk = MagicSdk.getInstance();
        assertEquals("1,3", sdk.getAdvType(1002).getSupport());
        assertEquals(0, sdk.getAdvType(4242).getMid());
        assertEquals(5, shadowOf(host.context()).getRegisteredReceivers().size());
        // job 8: read from the id service on a background thread, "" until then
        assertEquals("", AdvAdapter.getInstance().getGpAdid());
        assertTrue(TestHost.waitFor(() -> !AdvGroupLoader.getGaid().isEmpty()));
        assertEquals(playServices.id, AdvAdapter.getInstance().getGpAdid());
    }

    @Test
    public void readsAdvTypesFromAdvConfigXml() {
        Map<Integer, AdvType> types = AdvTypeParser.loadAdvTypes(RuntimeEnvironment.getApplication());
        assertEquals(3, types.size());
        assertEquals("1,3", types.get(1002).getSupport());
    }
}
