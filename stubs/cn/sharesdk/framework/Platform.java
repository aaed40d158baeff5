package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A plain stand-in for ShareSDK's platform (WeChat, QQ, Weibo, ...), which can't be had here. It
 * shares nothing over the network: share() reports to the listener at once that the share is done,
 * with what was shared.
 */
public class Platform {

	/** The action a share reports. */
	public static final int ACTION_SHARE = 9;

	/** What to share. */
	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Never calls onError or onCancel, which ShareSDK's platforms use for a share that fails or is
	 * cancelled.
	 */
	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", name);
		res.put("title", params.title);
		res.put("text", params.text);
		res.put("imageUrl", params.imageUrl);
		res.put("url", params.url);
		listener.onComplete(this, ACTION_SHARE, res);
	}
}
