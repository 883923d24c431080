/*
 * Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework): the platform's client is not
 * installed, so isClientValid() is false and a share ends in the listener's onError.
 */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isClientValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
		}
	}

	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
