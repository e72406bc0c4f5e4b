/*
 * Reads ad type definitions from the packaged XML asset into a map keyed by mid. loadAdvTypes
 * walks the pull-parser events and creates an AdvType on each AdvType start tag. It fills that
 * object from the tag's attributes via parseAttributes and stores it when the matching end tag
 * arrives. Any exception stops the walk, and the entries stored so far are returned. The parser is
 * closed in every case.
 */
package com.meldabex.adv.config.parser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.meldabex.adv.help.AdvType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdvTypeParser {

    private static final String TAG = "AdvTypeParser";

    public static final boolean DEBUG = false;

    /**
     * Mutates and returns the same AdvType, reading only the mid and adv_support attributes. A
     * digit string too large for int throws NumberFormatException, which ends the caller's load.
     */
    private static AdvType parseAttributes(AdvType advType, XmlPullParser parser)
            throws IOException, XmlPullParserException {

        for (int i = 0, size = parser.getAttributeCount(); i < size; i++) {
            String attributeName = parser.getAttributeName(i);
            String attribute = parser.getAttributeValue(i);

            if (TextUtils.equals("mid", attributeName)) {
                if (!TextUtils.isEmpty(attribute) && TextUtils.isDigitsOnly(attribute)) {
                    advType.setMid(Integer.valueOf(attribute));
                } else {
                    // Missing or non-numeric mid: skip to the next tag, leaving the entry out
                    parser.nextTag();
                    // Stopping here also skips any adv_support attribute that comes after the mid.
                    break;
                }
            }

            if (TextUtils.equals("adv_support", parser.getAttributeName(i))) {
                advType.setSupport(attribute);
            }
        }

        return advType;
    }

    public static Map<Integer, AdvType> loadAdvTypes(Context context) {
        Map<Integer, AdvType> advTypeMap = new HashMap<Integer, AdvType>();

        XmlResourceParser parser = null;
        try {
            // Opens the compiled XML from the app's assets; a failure here falls to the catch, and
            // an empty map is returned.
            parser = context.getAssets().openXmlResourceParser("res/xml/adv_config.xml");
            int eventType = parser.getEventType();

            AdvType advType = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        advTypeMap = new HashMap<Integer, AdvType>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals("AdvType", parser.getName())) {
                            advType = new AdvType(0);
                            parseAttributes(advType, parser);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals("AdvType", parser.getName())) {
                            // A later AdvType with the same mid replaces the earlier one.
                            advTypeMap.put(advType.getMid(), advType);

                            advType = null;
                        }

                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        return advTypeMap;
    }

}
