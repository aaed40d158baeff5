package com.elverio.ib.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elverio.ib.network.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the app's screens. onCreate runs findViews, init and setListeners in that order and sets
 * no content itself, so subclasses may still call requestWindowFeature after super.onCreate.
 */
public abstract class BaseActivity extends Activity {

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IActivityManager.getInstance().addActivity(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.imageDownloader(new HttpUtil.ImageDownloader(getApplicationContext())).build());
		}
		findViews();
		init();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		IActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void findViews();

	protected abstract void init();

	protected abstract void setListeners();

	/**
	 * 只弹出一个toast的方法
	 */
	public void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
