/*
 * Popup of share targets. The host fills title, content, image URL and link through the setters,
 * then shows the window. A tap on a target builds ShareSDK share parameters from those fields,
 * shares to the named platform, and reports the outcome to the listener given at construction.
 * Every tap, cancel included, dismisses the window.
 */
package com.elverio.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.elverio.ib.R;

/**
 * 分享弹窗：点选平台后通过ShareSDK分享，结果回调给PlatformActionListener
 */
public class SharePopWindow extends PopupWindow implements OnClickListener {

	private View mPopView;
	private PlatformActionListener platformActionListener;
	/**
	 * These fields are read only when a target is tapped, so the setters must run before that. An
	 * unset field is passed on as null.
	 */
	private String share_title;
	private String share_url;
	private String share_imgurl;
	private String share_content;

	public SharePopWindow(Activity activity, PlatformActionListener platformActionListener) {

		this.platformActionListener = platformActionListener;
		mPopView = LayoutInflater.from(activity).inflate(R.layout.share_item_dialog, null);
		mPopView.findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
		mPopView.findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
		mPopView.findViewById(R.id.LinearLayout_qqfriend).setOnClickListener(this);
		mPopView.findViewById(R.id.linearLayout_qzone).setOnClickListener(this);
		mPopView.findViewById(R.id.LinearLayout_sinaweibo).setOnClickListener(this);
		mPopView.findViewById(R.id.LinearLayout_tencentweibo).setOnClickListener(this);
		mPopView.findViewById(R.id.share_cancel).setOnClickListener(this);
		this.setContentView(mPopView);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setFocusable(true);
		// Together with focusable and outside-touchable, this background lets a touch outside the
		// window or the Back key close it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setShare_imgurl(String share_imgurl) {
		this.share_imgurl = share_imgurl;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_weixin:
			// Each row maps to a ShareSDK platform name string. Any other id falls through to
			// default and only dismisses.
			share("Wechat");
			break;
		case R.id.linearLayout_ciclefriend:
			share("WechatMoments");
			break;
		case R.id.LinearLayout_qqfriend:
			share("QQ");
			break;
		case R.id.linearLayout_qzone:
			share("QZone");
			break;
		case R.id.LinearLayout_sinaweibo:
			share("SinaWeibo");
			break;
		case R.id.LinearLayout_tencentweibo:
			share("TencentWeibo");
			break;
		default:
			break;
		}
		dismiss();
	}

	private void share(String platformName) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setText(share_content);
		sp.setImageUrl(share_imgurl);
		sp.setUrl(share_url);
		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener is set on the platform instance on every share, so this share's result goes
		// to the listener given to this window.
		platform.setPlatformActionListener(platformActionListener);
		platform.share(sp);
	}
}
