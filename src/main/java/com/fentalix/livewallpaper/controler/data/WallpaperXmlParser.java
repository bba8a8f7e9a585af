/*
 * Turns wallpaper XML into Wallpaper objects: parseWallpaperList streams the document, starts a
 * new Wallpaper at each sub element and lets readTag copy the attributes of the elements after it.
 * parseWallpaper reuses that for a single local file and then forces the directory id. Local paths
 * are derived from the id once parsing ends.
 */
package com.fentalix.livewallpaper.controler.data;

import android.util.Xml;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 壁纸描述解析：服务器的壁纸列表（每个壁纸一个 sub）和本地的 description.xml（一个 sub）格式相同，
 * 标签即 BitmapLoadedRunnable 写出的那些；列表另带 alike（赞数）、source（壁纸包地址）、
 * preview（小图、大图地址）。本地路径按 WallpaperPaths 填写。
 */
public final class WallpaperXmlParser {

	private WallpaperXmlParser() {
	}

	/**
	 * 解析壁纸列表。出错时返回已解析的部分，不会返回 null
	 */
	public static ArrayList parseWallpaperList(InputStream stream) {
		ArrayList list = new ArrayList();
		if (stream == null) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "utf-8");
			Wallpaper wallpaper = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				// Elements before the first sub are ignored; each later element fills the most
				// recently opened wallpaper.
				if ("sub".equals(tag)) {
					wallpaper = new Wallpaper();
					wallpaper.setStatus(Wallpaper.Status.UNDOWNLOADED);
					list.add(wallpaper);
				} else if (wallpaper != null) {
					readTag(parser, tag, wallpaper);
				}
			}
		} catch (Exception e) {
			// A parse error stops reading but keeps the wallpapers already added, including a
			// half-filled last one.
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		// Paths are filled only after parsing because the id arrives in the prjocet element after
		// sub; wallpapers without an id get no paths.
		for (int i = 0; i < list.size(); i++) {
			fillPaths((Wallpaper) list.get(i));
		}
		return list;
	}

	/**
	 * 解析本地 description.xml；id 为壁纸所在目录名，优先于文件里的 id
	 */
	public static Wallpaper parseWallpaper(InputStream stream, String id) {
		ArrayList list = parseWallpaperList(stream);
		// An empty or unreadable file yields a blank Wallpaper rather than null; any sub elements
		// after the first are dropped.
		Wallpaper wallpaper = list.isEmpty() ? new Wallpaper() : (Wallpaper) list.get(0);
		if (id != null) {
			wallpaper.setId(id);
		}
		wallpaper.setStatus(Wallpaper.Status.UNDOWNLOADED);
		// Paths are recomputed after the id override, e.g. a file saying id 17 inside directory 42
		// gets paths built for 42.
		fillPaths(wallpaper);
		return wallpaper;
	}

	private static void fillPaths(Wallpaper wallpaper) {
		if (wallpaper.getId() == null) {
			return;
		}
		wallpaper.setSrcPath(WallpaperPaths.getLiveZipPath(wallpaper));
		wallpaper.setSmallPreviewPath(WallpaperPaths.getSmallPreviewFilePath(wallpaper));
		wallpaper.setBigPreviewPath(WallpaperPaths.getBigPreviewFilePath(wallpaper));
	}

	private static void readTag(XmlPullParser parser, String tag, Wallpaper wallpaper) {
		// Unknown tags are ignored; a missing attribute passes null to the text setters and 0 to
		// the number setters.
		if ("prjocet".equals(tag)) {
			wallpaper.setId(attr(parser, "id"));
			wallpaper.setGroupId(attr(parser, "groupid"));
			wallpaper.setDescribtion(attr(parser, "name"));
			wallpaper.setName(attr(parser, "icon_title"));
		} else if ("author".equals(tag)) {
			wallpaper.setAuthor(attr(parser, "authorname"));
		} else if ("secretword".equals(tag)) {
			wallpaper.setKey(attr(parser, "key"));
		} else if ("integral".equals(tag)) {
			wallpaper.setPayPoint(number(attr(parser, "paypoint")));
		} else if ("version".equals(tag)) {
			wallpaper.setVersion(attr(parser, "workversion"));
		} else if ("capacity".equals(tag)) {
			wallpaper.setSize(attr(parser, "worksize"));
		} else if ("lasttime".equals(tag)) {
			wallpaper.setUpdate(attr(parser, "modification"));
		} else if ("download".equals(tag)) {
			wallpaper.setDownloadTime(number(attr(parser, "time")));
		} else if ("bgstyle".equals(tag)) {
			wallpaper.setBgChangeStyle(number(attr(parser, "stylechange")));
		} else if ("alike".equals(tag)) {
			wallpaper.setALike(number(attr(parser, "count")));
		} else if ("source".equals(tag)) {
			wallpaper.setSrcUrl(attr(parser, "url"));
		} else if ("preview".equals(tag)) {
			wallpaper.setSmallPreviewUrl(attr(parser, "small"));
			wallpaper.setBigPreviewUrl(attr(parser, "big"));
		}
	}

	private static String attr(XmlPullParser parser, String name) {
		return parser.getAttributeValue(null, name);
	}

	private static int number(String value) {
		try {
			// Examples: " 25 " gives 25, while "abc" and null give 0.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
