package cn.sharesdk.framework;

/**
 * A plain stand-in for ShareSDK's entry point, which can't be had here: hands out a Platform by name.
 */
public class ShareSDK {

	private ShareSDK() {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
