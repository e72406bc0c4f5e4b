package com.meldabex.adv;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.meldabex.adv.config.parser.AdvTypeParser;
import com.meldabex.adv.help.AdvType;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void readsAdvTypesFromAdvConfigXml() {
        Map<Integer, AdvType> types = AdvTypeParser.loadAdvTypes(RuntimeEnvironment.getApplication());
        assertEquals(3, types.size());
        assertEquals("1,3", types.get(1002).getSupport());
    }
}
