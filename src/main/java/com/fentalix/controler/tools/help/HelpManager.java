/*
 * Loads the help question-and-answer list once, on the first getInstance, by pull-parsing the help
 * asset. The list is kept for the life of the process. Each closing item tag adds a HelpItem built
 * from the question and answer read since the previous item. A read or parse error is logged and
 * keeps whatever items were added before it. The list is never reloaded.
 */
package com.fentalix.controler.tools.help;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助问答，读自 assets/help.xml：&lt;item&gt;&lt;question/&gt;&lt;answer/&gt;&lt;/item&gt;，按文件顺序。
 */
public class HelpManager {
	private static final String FILE = "help.xml";
	private static HelpManager instance;
	private final List<HelpItem> items = new ArrayList<HelpItem>();

	private HelpManager(Context context) {
		try {
			InputStream in = context.getAssets().open(FILE);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				String question = null;
				String answer = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "question".equals(parser.getName())) {
						// nextText consumes the element's text. An item missing a question or an
						// answer gets null for it.
						question = parser.nextText().trim();
					} else if (event == XmlPullParser.START_TAG && "answer".equals(parser.getName())) {
						answer = parser.nextText().trim();
					} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
						items.add(new HelpItem(question, answer));
						// Resetting keeps the values of one item from carrying into the next.
						question = null;
						answer = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("HelpManager", "cannot read " + FILE, e);
		}
	}

	public static synchronized HelpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HelpManager(context);
		}
		return instance;
	}

	public List getItems() {
		return items;
	}
}
