package com.alrovo.lib_animation.flashsupport.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML property list (the format sprite-sheet tools export). The DOCTYPE is skipped, never
 * fetched.
 */
public class PListParser {

    private PListParser() {
    }

    /**
     * Returns the plist's root value: a PListDict for a sprite sheet, or a PListArray, String,
     * Long, Double or Boolean.
     *
     * @throws IOException            when reading fails
     * @throws XmlPullParserException when the document is not a plist
     */
    public static Object parse(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readValue(parser);
            }
            event = parser.next();
        }
        throw new XmlPullParserException("plist has no value");
    }

    /**
     * Reads the value whose start tag is the current event, and leaves the parser on its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        switch (tag) {
            case "dict":
                return readDict(parser);
            case "array":
                return readArray(parser);
            case "true":
                skipToEnd(parser);
                return Boolean.TRUE;
            case "false":
                skipToEnd(parser);
                return Boolean.FALSE;
            case "integer":
                return Long.valueOf(parser.nextText().trim());
            case "real":
                return Double.valueOf(parser.nextText().trim());
            default:
                // string, date and data are kept as their text.
                return parser.nextText();
        }
    }

    private static PListDict readDict(XmlPullParser parser) throws IOException, XmlPullParserException {
        PListDict dict = new PListDict();
        String key = null;
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && "dict".equals(parser.getName()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed dict");
            }
            if (event == XmlPullParser.START_TAG) {
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else {
                    Object value = readValue(parser);
                    if (key != null) {
                        dict.put(key, value);
                    }
                    key = null;
                }
            }
            event = parser.next();
        }
        return dict;
    }

    private static PListArray readArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        PListArray array = new PListArray();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && "array".equals(parser.getName()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed array");
            }
            if (event == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            event = parser.next();
        }
        return array;
    }

    /**
     * For an empty element such as &lt;true/&gt;: moves to its end tag.
     */
    private static void skipToEnd(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.next();
        while (event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
    }
}
