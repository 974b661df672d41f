// Stand-in for ShareSDK: a share target; share() sends nothing and reports back on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** By default a share completes, reporting the shared params. */
public abstract class Platform {

	protected static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Throwable error = shareError();
				if (error != null) {
					l.onError(Platform.this, ACTION_SHARE, error);
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, params.toMap());
				}
			}
		});
	}

	/** Why this platform cannot share on this device, or null when it can. */
	protected Throwable shareError() {
		return null;
	}
}
