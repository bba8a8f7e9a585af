/*
 * Holds the title, preview, icon and action views for the three slots of a wallpaper row, twelve
 * references in all, which neither constructor sets. parseGroups reads an XML stream with a pull
 * parser and makes one WallpaperGroup for each "data" start tag, taking its "id" and "name"
 * attributes. Groups appear in document order.
 */
package lf.wallpaper.view.content.adapter;

import android.util.Xml;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.WallpaperGroup;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the views of one row of three wallpapers and supplies parsing
 * methods to parse xml streams for groups.
 */
public class WallpaperGroupParser {
	
	public TextView firstTitle;
	public ImageView firstPreview;
	public ImageView firstIcon;
	public ImageView firstAction;
	public TextView secondTitle;
	public ImageView secondPreview;
	public ImageView secondIcon;
	public ImageView secondAction;
	public TextView thirdTitle;
	public ImageView thirdPreview;
	public ImageView thirdIcon;
	public ImageView thirdAction;
	
	public WallpaperGroupParser() {
	}
	
	public WallpaperGroupParser(WallpaperRowAdapter adapter) {
	}
	
	/**
	 * Parses the groups.
	 * 
	 * @param inputStream
	 *            Stream of xml.
	 * @return parsed groups
	 */
	public static ArrayList parseGroups(InputStream inputStream) {
		// A null stream gives null rather than an empty list, so callers have to handle both.
		if (inputStream == null)
			return null;
		ArrayList list = new ArrayList();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			// Every "data" tag counts, however deeply it is nested, and all other events are
			// skipped.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("data".equals(parser.getName())) {
							WallpaperGroup group = new WallpaperGroup();
							// A missing attribute comes back as null and is stored on the group
							// unchanged.
							String id = parser.getAttributeValue(parser.getNamespace(), "id");
							String name = parser.getAttributeValue(parser.getNamespace(), "name");
							group.setId(id);
							group.setName(name);
							list.add(group);
						}
						break;
					case XmlPullParser.END_TAG:
						parser.getName();
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			// After any parse or read error, the groups parsed so far are still returned.
			e.printStackTrace();
		}
		return list;
	}
	
}
