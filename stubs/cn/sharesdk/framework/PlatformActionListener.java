package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A plain stand-in for ShareSDK's callback, which can't be had here: how a share on a Platform ends.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
