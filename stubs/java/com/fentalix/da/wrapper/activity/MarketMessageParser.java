/*
 * Stand-in for the ads-and-payment wrapper's market message parser (com.fentalix.da.wrapper, which
 * cannot be had). It parses for real: the text of the first <message> element of
 *   <market_message><message>...</message></market_message>
 */
package com.fentalix.da.wrapper.activity;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import lf.wallpaper.view.content.welcome.message.MarketMessage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MarketMessageParser {
    private MarketMessageParser() {
    }

    /** The message read from the stream (its text null when there is none); IOException when the XML is bad. */
    public static MarketMessage parse(InputStream in) throws IOException {
        MarketMessage message = new MarketMessage();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "utf-8");
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "message".equals(xml.getName())) {
                    message.setMessage(xml.nextText().trim());
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        return message;
    }
}
