/*
 * Parses the share configuration asset once into maps and answers lookups from them. parse reads
 * only start tags at depth 2. Market entries fill two id-to-priority maps. Share entries fill text
 * and image maps under their key. Any other element's trimmed text is stored under its tag name.
 * Getters return an empty string for absent text and null for images that do not resolve. The
 * context is replaced on each getInstance and used for drawable lookups and the feedback host.
 */
package com.fentalix.controler.tools.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享、关于页和市场的配置，读自 assets/share_config.xml（只读一次）。
 * 一级元素：&lt;share key image&gt;分享文字&lt;/share&gt;（%s 处填标题），&lt;market id primary secondary/&gt;
 * （id 为 MarketManager 的市场编号，数字小者优先），其余元素按名字取其文字。
 */
public class ShareConfig {
	private static final String FILE = "share_config.xml";
	private static ShareConfig instance;

	private Context context;
	/**
	 * Plain elements keyed by tag name; when a name repeats, the last element wins.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, String> shareTexts = new HashMap<String, String>();
	private final Map<String, String> shareImages = new HashMap<String, String>();
	private final Map<Integer, Integer> primaryPriorities = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> secondaryPriorities = new HashMap<Integer, Integer>();

	private ShareConfig(Context context) {
		// The asset is read with the first caller's context, before instance.context is assigned.
		// A failure is logged and keeps the maps as filled so far.
		try {
			InputStream in = context.getAssets().open(FILE);
			try {
				parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("ShareConfig", "cannot read " + FILE, e);
		}
	}

	/** 每次调用都换成调用者的应用 context（服务器地址、图片从它读取）。 */
	public static synchronized ShareConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ShareConfig(context);
		}
		// Set on every call, so drawable and host lookups use the most recent caller's application
		// context.
		instance.context = context.getApplicationContext();
		return instance;
	}

	private void parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Depth 2 selects direct children of the root element; deeper start tags are skipped.
			if (event != XmlPullParser.START_TAG || parser.getDepth() != 2) {
				continue;
			}
			String name = parser.getName();
			if ("market".equals(name)) {
				// A market element with a missing or non-numeric id throws, which ends the parse.
				Integer id = Integer.valueOf(parser.getAttributeValue(null, "id"));
				putPriority(primaryPriorities, id, parser.getAttributeValue(null, "primary"));
				putPriority(secondaryPriorities, id, parser.getAttributeValue(null, "secondary"));
			} else if ("share".equals(name)) {
				String key = parser.getAttributeValue(null, "key");
				// A share element without an image attribute stores null, which getDrawable treats
				// as no image.
				shareImages.put(key, parser.getAttributeValue(null, "image"));
				shareTexts.put(key, parser.nextText().trim());
			} else {
				values.put(name, parser.nextText().trim());
			}
		}
	}

	private static void putPriority(Map<Integer, Integer> map, Integer id, String priority) {
		// A missing attribute leaves that map without the id, so a market can appear in only one
		// of the two maps.
		if (priority != null) {
			map.put(id, Integer.valueOf(priority));
		}
	}

	private String get(String name) {
		String value = values.get(name);
		return value == null ? "" : value;
	}

	/** 按名字取 drawable，没有时为 null。 */
	private Drawable getDrawable(String name) {
		// A null name, or a name whose id comes back as 0, gives null instead of a resource
		// lookup.
		int id = name == null ? 0 : ResourceHelper.getDrawableId(context, name);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/** 市场编号 -> 优先级 */
	public Map getPrimaryMarketPriorities() {
		return primaryPriorities;
	}

	public Map getSecondaryMarketPriorities() {
		return secondaryPriorities;
	}

	public String getShareText(String key) {
		String text = shareTexts.get(key);
		return text == null ? "" : text;
	}

	public Drawable getShareImage(String key) {
		return getDrawable(shareImages.get(key));
	}

	public String getTitle() {
		return get("title");
	}

	public Drawable getIcon() {
		return getDrawable(get("icon"));
	}

	public boolean isTitleVisible() {
		// Only the exact text false hides the title. A missing element gives an empty string and
		// so counts as visible.
		return !"false".equals(get("title_visible"));
	}

	public String getDescription() {
		return get("description");
	}

	public String getMicroChannelText() {
		return get("micro_channel_text");
	}

	public String getInstallVersion() {
		return get("install_version");
	}

	public String getInstallApkText() {
		return get("install_apk_text");
	}

	public String getInstallUrl() {
		return get("install_url");
	}

	public String getEvaluateText() {
		return get("evaluate_text");
	}

	public String getBluetoothText() {
		return get("bluetooth_text");
	}

	public String getAttentionText() {
		return get("attention_text");
	}

	/** 反馈地址在壁纸服务器上，主机取自设置 */
	public String getFeedbackUrl() {
		// The host comes from ContentManager.getServerHost with a fallback argument. The
		// configured feedback_path is appended, or nothing when it is absent.
		return "http://" + ContentManager.getServerHost(context, "203.0.113.10") + get("feedback_path");
	}

	public String getMicroblogText() {
		return get("microblog_text");
	}

	public String getMicroblogValue() {
		return get("microblog_value");
	}
}
