/*
 * Requests the newest version record on HttpPostServer's thread, and the response comes back to
 * the handler on the thread that built this object. If the record's version is numerically newer
 * than the installed versionName, an upgrade dialog is shown. Any parse or lookup failure is only
 * logged, and no dialog appears.
 */
package com.elverio.ib.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.elverio.ib.R;
import com.elverio.ib.network.HttpPostServer;
import com.elverio.ib.tools.JsonUtils;

import org.json.JSONObject;

/**
 * 检查更新：取服务器上最新的版本，比当前安装的版本新就弹出升级提示
 */
public class CheckForUpdate {

	public static final String getNewest = "https://www.api-host.example/home/interfaceforapp/upgrade/getNewest";

	private Activity activity;

	public CheckForUpdate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 在UI线程调用，请求在HttpPostServer的线程里进行
	 */
	public void run() {
		new HttpPostServer(getNewest, null, handler).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages whose what is not 1 are dropped, so they never lead to a dialog.
			if (msg.what != 1) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
				if (jsonObject.getString("code").equals("100000")) {
					Upgrade upgrade = JsonUtils.fromJson(jsonObject.getJSONObject("content").getString("Upgrade"), Upgrade.class);
					String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
					if (isNewer(upgrade.getVersion(), versionName)) {
						new NotyDialog(upgrade, activity, R.style.dialog).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 按点分的数字逐段比较版本号，如1.10比1.9新
	 */
	private static boolean isNewer(String version, String versionName) {
		// Trace: "1.10" against "1.9" compares 1 with 1, then 10 with 9, so the result is true.
		// "2.0" against "2" pads the missing part with 0 and returns false. A non-numeric part
		// throws NumberFormatException, which the handler's catch absorbs.
		String[] newest = version.split("\\.");
		String[] current = versionName.split("\\.");
		for (int i = 0; i < Math.max(newest.length, current.length); i++) {
			int n = i < newest.length ? Integer.parseInt(newest[i]) : 0;
			int c = i < current.length ? Integer.parseInt(current[i]) : 0;
			if (n != c) {
				return n > c;
			}
		}
		return false;
	}
}
