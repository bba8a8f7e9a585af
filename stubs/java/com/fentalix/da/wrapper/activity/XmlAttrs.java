/*
 * Stand-in for the XML attribute helper of the ads-and-payment wrapper (com.fentalix.da.wrapper),
 * which is not available. It reads attributes for real, as the live-wallpaper modules call it.
 */
package com.fentalix.da.wrapper.activity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlAttrs {

    private XmlAttrs() {
    }

    /** The attribute's value, or null when absent; a required one that is absent throws. */
    public static String getNullableString(XmlPullParser xml, String name, boolean required)
            throws XmlPullParserException {
        String value = xml.getAttributeValue(null, name);
        if (value == null && required) {
            throw new XmlPullParserException("missing attribute " + name, xml, null);
        }
        return value;
    }

    public static String getString(XmlPullParser xml, String name, boolean required, String def)
            throws XmlPullParserException {
        String value = getNullableString(xml, name, required);
        return value == null ? def : value;
    }

    /** A value that is not a number throws NumberFormatException. */
    public static int getInt(XmlPullParser xml, String name, boolean required, int def)
            throws XmlPullParserException {
        String value = getNullableString(xml, name, required);
        return value == null ? def : Integer.parseInt(value.trim());
    }
}
