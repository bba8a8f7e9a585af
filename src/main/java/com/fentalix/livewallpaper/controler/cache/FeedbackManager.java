/*
 * Keeps the item list of the feedback page and sends new feedback to a server. The list starts
 * with one input item and gains one "submitted" item per accepted submit. submit picks the target
 * address and hands the upload to a background thread, which only logs failures.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.controler.tools.item.ResourceItem;
import com.fentalix.controler.tools.share.ServiceHelper;
import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.view.tools.feedback.OnSubmitListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页的数据：第一项是输入项，之后是本次提交过的反馈。
 * 提交以 POST（content=…）发到反馈地址：打开反馈页时给的 url，否则是配置的地址。
 */
public class FeedbackManager {
	private final List<ResourceItem> feedbacks = new ArrayList<ResourceItem>();
	/** 接收输入项提交的页面 */
	private OnSubmitListener listener;

	public FeedbackManager(Context context) {
		feedbacks.add(new ResourceItem("意见反馈", "请写下您的意见或建议", true));
	}

	public void setListener(OnSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the live list, not a copy, so an adapter holding it sees items added by submit.
	 */
	public List getFeedbacks() {
		return feedbacks;
	}

	/**
	 * 内容为空时返回 false；否则加入列表，在后台线程发送（不等结果），返回 true。
	 */
	public boolean submit(Context context, Feedback feedback) {
		final String content = feedback.getContent() == null ? "" : feedback.getContent().trim();
		if (content.length() == 0) {
			return false;
		}
		// An address passed in the opening Activity's intent takes precedence over the configured
		// feedback address; a non-Activity context always uses the configured one.
		String url = context instanceof Activity
				? ((Activity) context).getIntent().getStringExtra(ServiceHelper.EXTRA_URL) : null;
		final String target = url != null ? url : ShareConfig.getInstance(context).getFeedbackUrl();
		// The item is added before sending, so it appears even when the upload later fails.
		feedbacks.add(new ResourceItem("已提交", content, false));
		new Thread("feedback") {
			@Override
			public void run() {
				send(target, content);
			}
		}.start();
		return true;
	}

	private static void send(String url, String content) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The body is a single form field, e.g. content "a b&c" is sent as "content=a+b%26c".
			out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("FeedbackManager", "feedback answered " + conn.getResponseCode());
			}
			conn.disconnect();
		} catch (Exception e) {
			Log.w("FeedbackManager", "feedback not sent", e);
		}
	}
}
