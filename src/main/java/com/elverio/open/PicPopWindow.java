/*
 * Offers a popup to take a photo or pick an image for OpenAccountActivity, and the result goes
 * back through the activity's startActivityForResult. The camera button saves the shot under
 * PhotoUtil.imgPath with a file name chosen by activity.picStatus, so the activity knows which
 * document slot the file belongs to. The gallery button asks for any openable image. Every button
 * dismisses the popup, except the camera one when storage isn't mounted.
 */
package com.elverio.open;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.tools.PhotoUtil;

import java.io.File;

public class PicPopWindow extends PopupWindow implements OnClickListener {

	public static Uri ImageUri;
	private TextView mCancelButton, mCameraButton, mPhotoButton;
	private View mPopView;
	private OpenAccountActivity activity;
	public static boolean isTakePic=true;
	/**
	 * TAKE_PICTURE and CHOOSE_PICTURE are the request codes passed to startActivityForResult, so
	 * the activity's result handling can tell camera from gallery.
	 */
	public static final int TAKE_PICTURE = 1; // 打开相机
	public static final int TAKE_PICTURE_RESULT = 2;
	public static final int CHOOSE_PICTURE = 3; // 从相册选择图片
	
	public static final int CHOOSE_PICTURE_RESULT = 4;
	
	
	public PicPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public PicPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicPopWindow(Context context) {
		super(context);
	}
	
	public PicPopWindow(OpenAccountActivity activity) {

		this.activity = activity;
		initView();
		// 设置窗口的内容页面
		this.setContentView(mPopView);
		// 设置窗口拥有大小
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置窗口显示动画
		this.setAnimationStyle(R.style.PopupAnimation);
		// 获取焦点
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}

	private void initView() {
		mPopView = LayoutInflater.from(activity).inflate(R.layout.dialog_pic,
				null);
		// 弹窗按钮
		mCameraButton = (TextView) mPopView.findViewById(R.id.auth_camera);
		mPhotoButton = (TextView) mPopView.findViewById(R.id.auth_photo);
		mCancelButton = (TextView) mPopView.findViewById(R.id.auth_cancel);

		// 弹窗设置点击监听
		mCameraButton.setOnClickListener(this);
		mPhotoButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.auth_camera: // 点击摄像机
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage the camera can't write the file, so the method
			// returns before dismiss and the popup stays open.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(activity, "没有储存卡", Toast.LENGTH_LONG).show();
				// 没有储存卡时不关闭弹窗
				return;
			} else {
				File photoDir = new File(PhotoUtil.imgPath);
				// The directory must exist before the camera app is told to write into it.
				if(!photoDir.exists()){
				photoDir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				 String tempFileName ="";
				
				// picStatus 0 and 1 map to the card front and back names, and 2 to 5 map to the
				// four address names.
				switch (activity.picStatus) {
				case 0:
					tempFileName = PhotoUtil.imgPath + activity.cardFrontPath;
					break;
				case 1:
					tempFileName = PhotoUtil.imgPath + activity.cardBackPath;
					break;
										
				case 2:
					tempFileName = PhotoUtil.imgPath + activity.addressPath;
					break;
				case 3:
					tempFileName = PhotoUtil.imgPath + activity.addressPath2;
					break;
				case 4:
					tempFileName = PhotoUtil.imgPath + activity.addressPath3;
					break;
				case 5:
					tempFileName = PhotoUtil.imgPath + activity.addressPath4;
					break;
				}
				// EXTRA_OUTPUT makes the camera app write the full image to this file rather than
				// return a small bitmap in the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFileName)));
				 
				activity.startActivityForResult(intent, TAKE_PICTURE);
			}
			break;
		case R.id.auth_photo: // 点击图片
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(intent, CHOOSE_PICTURE);
		 
			break;
		case R.id.auth_cancel: // 点击取消
			// Cancel has no action of its own; the shared dismiss below closes the popup.
			break;
		}
		dismiss();

	}

}
