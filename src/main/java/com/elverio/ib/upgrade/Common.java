/*
 * Downloads an APK on the calling thread into the activity's cache dir as title + ".apk". Percent
 * progress goes to the handler as empty messages, then a "finish" message is sent and the system
 * install view is started for the file. Because the read blocks, call this from a worker thread.
 */
package com.elverio.ib.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.elverio.ib.network.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Common {

	/**
	 * 在工作线程里下载安装包到缓存目录，what为下载进度(0到100)，下载完再发一个obj为"finish"的消息，然后交给系统安装
	 */
	public static void DownLoadAndInstall(Activity activity, String url, String title, Handler handler) {
		try {
			HttpURLConnection conn = HttpUtil.open(url);
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File file = new File(activity.getCacheDir(), title + ".apk");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			int progress = 0;
			handler.sendEmptyMessage(progress);
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				// count is widened to long before the multiply so large files cannot overflow:
				// count 1,000,000 of length 2,000,000 gives 50. A message is sent only when the
				// whole percent grows, and an unknown length of -1 sends none between 0 and
				// finish.
				if (length > 0 && count * 100L / length > progress) {
					progress = (int) (count * 100L / length);
					handler.sendEmptyMessage(progress);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.sendMessage(handler.obtainMessage(100, "finish"));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
