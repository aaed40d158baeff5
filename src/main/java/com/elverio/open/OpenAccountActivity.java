/*
 * Runs a four-panel account-opening form: basic details, other details, identity and address
 * photos, then a finished panel, with viewStatus (0 to 3) recording which panel shows and driving
 * both the back button and the back key. A dealer must be picked first; the dealer list is fetched
 * once into DataCache.dealers by a worker thread, which also refills the Dictionary lists, and
 * ChooseIBHandler opens the picker on the main thread. Photos go through PicPopWindow and
 * onActivityResult into setImg, which writes each to a fixed file name and sets a has-flag for
 * that slot. Submission runs on a worker thread: it uploads the flagged photos, then posts the
 * form from getParams under one generated id, and MyHandler turns the reply into the finished
 * panel or a failure toast.
 */
package com.elverio.open;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.base.Constan.DataCache;
import com.elverio.ib.base.Constan.Dictionary;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.entity.Dealerfundtype;
import com.elverio.ib.entity.Dealerworkyear;
import com.elverio.ib.entity.Employmenttype;
import com.elverio.ib.entity.Openaccount;
import com.elverio.ib.network.HttpPostOperate;
import com.elverio.ib.network.HttpPostUtil;
import com.elverio.ib.network.HttpUtil;
import com.elverio.ib.tools.DialogHelper;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.PhotoUtil;
import com.elverio.ib.widget.CircularProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for most of its views, so onClick routes every tap by view
 * id; the two check boxes have their own listeners.
 */
public class OpenAccountActivity extends BaseActivity implements OnClickListener {

	View mView;
	/**
	 * 0 basic panel, 1 other panel, 2 photo panel, 3 finished; only the "next" buttons, the back
	 * handling and MyHandler change it.
	 */
	int viewStatus = 0;
	View basicView, otherView, picView, finishView;
	TextView titleView;
	ImageView backBtn;
	Button basicBtn, otherBtn, picBtn, finishBtn;
	EditText phone, company, username, email, mobile, qq, address, idcard,
			en_surname, en_name;
	RelativeLayout jyqk, zzns, whtzjy, gg, jylx, kjyzj, scrjje;
	protected TextView scrjjeView, jyqkView, zznsView, kjyzjView, whtzjyView,
			ggView, jylxView;
	private Dialog dialog;
	private View imgListView;
	private ListView accoutnList;
	private IBAdapter ibAdapter;
	private ProgressDialog loadDialog;
	private ChooseIBHandler chooseIBHandler;
	RelativeLayout rlChoose;
	protected Dealer dealer;
	TextView tvChooseValue;
	DisplayImageOptions options;

	DicPopWindow dicPopWindow;
	PicPopWindow picPopWindow;
	ImageLoader imageLoader = ImageLoader.getInstance();

	ImageView cardFrontIV, cardBackIV, addressIV, addressIV2, addressIV3,
			addressIV4;
	ImageView ivKhdh, ivKhwt;
	TextView cardFrontTV, cardBackTV, addressTV, addressTV2, addressTV3,
			addressTV4;
	RelativeLayout photoTwo, photoThree, photoFour;
	/**
	 * Set when a photo slot is tapped and read again when the picker returns, so it selects which
	 * file, view and flag receive the new image.
	 */
	int picStatus = 0;// 0身份证正面 1身份证反面 2地址证明 3地址证明2 4地址证明3 5地址证明4

	/**
	 * Names are relative to PhotoUtil.imgPath; the same name is used to write the file in setImg,
	 * to find a taken photo in onActivityResult and as the upload part name.
	 */
	String cardFrontPath = "cardFront.jpg";
	String cardBackPath = "cardBack.jpg";
	String addressPath = "address.jpg";
	String addressPath2 = "address2.jpg";
	String addressPath3 = "address3.jpg";
	String addressPath4 = "address4.jpg";

	/**
	 * Set only by setImg once a slot has an image; addOpenaccount attaches exactly the files whose
	 * flags are true.
	 */
	boolean hasCardFront = false;
	boolean hasCardBack = false;
	boolean hasAddress = false;
	boolean hasAddress2 = false;
	boolean hasAddress3 = false;
	boolean hasAddress4 = false;
	/**
	 * True from the moment a submission starts until its worker thread finishes on any path; while
	 * true a second submit only shows a toast and the back key is swallowed.
	 */
	boolean isUploading = false;

	CircularProgress progress;
	/**
	 * bIsFirst starts false and bIsIn true; getParams sends each as "01" when true and "02" when
	 * false, and bIsIn also chooses which contact checks checkBasic runs.
	 */
	boolean bIsFirst = false, bIsIn = true;
	ImageView isIn;
	ImageView isFirst;
	MyHandler mHandler;
	protected Openaccount openaccount;

	@Override
	protected void findViews() {

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {

	}

	/**
	 * Holds the activity weakly so a reply queued after the screen closes does not keep it in
	 * memory; it runs on the main thread, so it may touch views.
	 */
	private static class MyHandler extends Handler {

		WeakReference<OpenAccountActivity> reference;

		public MyHandler(OpenAccountActivity activity) {
			reference = new WeakReference<OpenAccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The object is the form post's reply, the upload's reply when that was not code
			// "200", or "" after any failure; "" cannot be parsed, so it ends in the failure
			// toast.
			String json = (String) msg.obj;
			reference.get().backBtn.setEnabled(true);
			reference.get().progress.setVisibility(View.GONE);
			JSONObject object = null;
			try {
				object = new JSONObject(json);
			} catch (JSONException e) {
				Toast.makeText(reference.get(), "添加失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Only code "200" moves from the photo panel to the finished panel and sets viewStatus
			// to 3, after which back closes the screen.
			String code = object.optString("code");
			if (code != null && code.equals("200")) {
				reference.get().picView.setVisibility(View.GONE);
				reference.get().finishView.setVisibility(View.VISIBLE);
				reference.get().titleView.setText("操作完成");
				reference.get().viewStatus = 3;
			} else {
				Toast.makeText(reference.get(), "添加失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The inflated root is kept in mView as the anchor every popup window is shown against.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_open_account, null);
		setContentView(mView);
		inits();

	}

	private void inits() {
		openaccount = new Openaccount();
		// Options for the images in the dealer list adapter; RGB_565 uses two bytes per pixel
		// instead of four, halving memory per image.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Spinner shown only while the dealer list is being fetched; ChooseIBHandler dismisses it
		// whatever the reply.
		loadDialog = new ProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在加载交易商列表...");
		loadDialog.setCanceledOnTouchOutside(false);
		// Both handlers are built here on the main thread, so their messages are handled on it
		// even though the worker threads send them.
		mHandler = new MyHandler(OpenAccountActivity.this);
		chooseIBHandler = new ChooseIBHandler(OpenAccountActivity.this);

		progress = (CircularProgress) findViewById(R.id.pb_bar);

		// Raised above the panels so the spinner stays visible over whichever panel is shown.
		progress.bringToFront();
		titleView = (TextView) findViewById(R.id.tv_title);
		backBtn = (ImageView) findViewById(R.id.btn_back);

		// Order matters: initBtn registers a listener on backBtn, so backBtn must already be
		// found, and the dealer preset below needs tvChooseValue from initTv.
		initBtn();
		initEt();
		initRl();
		initTv();
		initIV();
		// A dealer passed in by the caller is preselected: the dealer field, openaccount's dealer
		// id and the label are set, as when one is picked from the list.
		dealer = (Dealer) getIntent().getSerializableExtra("Dealer");
		if (dealer != null) {
			tvChooseValue.setText(dealer.getName());
			tvChooseValue.setTextColor(Color.parseColor("#333333"));
			openaccount.setDealerId(dealer.getDealerId());
		}
	}

	private void initIV() {
		cardFrontIV = (ImageView) findViewById(R.id.iv_card_front);
		cardBackIV = (ImageView) findViewById(R.id.iv_card_back);
		addressIV = (ImageView) findViewById(R.id.iv_address);
		addressIV2 = (ImageView) findViewById(R.id.iv_address_two);
		addressIV3 = (ImageView) findViewById(R.id.iv_address_three);
		addressIV4 = (ImageView) findViewById(R.id.iv_address_four);
		ivKhdh = (ImageView) findViewById(R.id.ivKhdh);
		ivKhwt = (ImageView) findViewById(R.id.ivKhwt);

		cardFrontTV = (TextView) findViewById(R.id.tv_card_front);
		cardBackTV = (TextView) findViewById(R.id.tv_card_back);
		addressTV = (TextView) findViewById(R.id.tv_address);
		addressTV2 = (TextView) findViewById(R.id.tv_address_two);
		addressTV3 = (TextView) findViewById(R.id.tv_address_three);
		addressTV4 = (TextView) findViewById(R.id.tv_address_four);

		// Only the first three photo slots are tappable at first; the second to fourth address
		// slots get their listeners in setImg once the slot before them has an image.
		cardFrontIV.setOnClickListener(this);
		cardBackIV.setOnClickListener(this);
		addressIV.setOnClickListener(this);
		ivKhdh.setOnClickListener(this);
		ivKhwt.setOnClickListener(this);
	}

	private void initTv() {
		jyqkView = (TextView) findViewById(R.id.tv_jyqk);
		zznsView = (TextView) findViewById(R.id.tv_zzns);
		whtzjyView = (TextView) findViewById(R.id.tv_whtzjy);
		ggView = (TextView) findViewById(R.id.tv_gg);
		jylxView = (TextView) findViewById(R.id.tv_jylx);
		kjyzjView = (TextView) findViewById(R.id.tv_kjyzj);
		scrjjeView = (TextView) findViewById(R.id.tv_scrjje);
		tvChooseValue = (TextView) findViewById(R.id.tvChooseValue);
	}

	private void initRl() {
		jyqk = (RelativeLayout) findViewById(R.id.rl_jyqk);
		zzns = (RelativeLayout) findViewById(R.id.rl_zzns);
		whtzjy = (RelativeLayout) findViewById(R.id.rl_whtzjy);
		gg = (RelativeLayout) findViewById(R.id.rl_gg);
		jylx = (RelativeLayout) findViewById(R.id.rl_jylx);
		kjyzj = (RelativeLayout) findViewById(R.id.rl_kjyzj);
		scrjje = (RelativeLayout) findViewById(R.id.rl_scrjje);
		rlChoose = (RelativeLayout) findViewById(R.id.rlChoose);
		rlChoose.setOnClickListener(this);
		jyqk.setOnClickListener(this);
		zzns.setOnClickListener(this);
		whtzjy.setOnClickListener(this);
		gg.setOnClickListener(this);
		jylx.setOnClickListener(this);
		kjyzj.setOnClickListener(this);
		scrjje.setOnClickListener(this);
		// Found here but made visible and clickable one by one by setImg.
		photoTwo = (RelativeLayout) findViewById(R.id.rl_address_two);
		photoThree = (RelativeLayout) findViewById(R.id.rl_address_three);
		photoFour = (RelativeLayout) findViewById(R.id.rl_address_four);

	}

	private void initBtn() {
		basicView = findViewById(R.id.ly_basic_info);
		otherView = findViewById(R.id.ly_other_info);
		picView = findViewById(R.id.ly_pic_info);
		finishView = findViewById(R.id.ly_pic_finish);

		basicBtn = (Button) findViewById(R.id.btnBasicNext);
		otherBtn = (Button) findViewById(R.id.btnOtherNext);
		picBtn = (Button) findViewById(R.id.btnPicNext);
		finishBtn = (Button) findViewById(R.id.btnFinish);

		isFirst = (ImageView) findViewById(R.id.cb_isfirst);
		isFirst.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the check image to match, so the image always
				// shows the flag's current value.
				bIsFirst = !bIsFirst;
				if (bIsFirst) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.check_select));
				}else {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.check_normal));
				}
			}
		});

		isIn = (ImageView) findViewById(R.id.cb_in);
		isIn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning this off relaxes checkBasic to "mobile or phone" and makes getParams
				// send "02".
				bIsIn = !bIsIn;
				if (bIsIn) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.check_select));
				}else {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.check_normal));
				}
			}
		});

		basicBtn.setOnClickListener(this);
		otherBtn.setOnClickListener(this);
		picBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	private void initEt() {
		username = (EditText) findViewById(R.id.et_username);
		en_surname = (EditText) findViewById(R.id.et_en_surname);
		en_name = (EditText) findViewById(R.id.et_en_name);
		idcard = (EditText) findViewById(R.id.et_idcard);
		mobile = (EditText) findViewById(R.id.et_mobile);
		phone = (EditText) findViewById(R.id.et_phone);
		email = (EditText) findViewById(R.id.et_email);
		address = (EditText) findViewById(R.id.et_address);
		qq = (EditText) findViewById(R.id.et_qq);
		company = (EditText) findViewById(R.id.et_company);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back steps one panel at a time: from the other panel to basic, from photos to other; on
		// the first or finished panel it closes the screen.
		case R.id.btn_back:
			switch (viewStatus) {
			case 0:
				finish();
				break;
			case 1:
				basicView.setVisibility(View.VISIBLE);
				otherView.setVisibility(View.GONE);
				viewStatus = 0;
				break;
			case 2:
				otherView.setVisibility(View.VISIBLE);
				picView.setVisibility(View.GONE);
				viewStatus = 1;
				break;
			case 3:
				finish();
				break;

			default:
				break;
			}
			break;
		case R.id.ivKhdh:
			// ACTION_CALL dials at once rather than opening the dialer, which Android allows only
			// with the call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000"));
			startActivity(intent);
			break;
		case R.id.ivKhwt:
			intent = new Intent(this, QuestionListActivity.class);
			startActivity(intent);
			break;
		case R.id.rlChoose:
			clickChooseIB();
			break;
		case R.id.btnBasicNext:
			// Moves on only when checkBasic passes, then focuses the company field and raises the
			// keyboard for the next panel.
			if (checkBasic()) {
				basicView.setVisibility(View.GONE);
				otherView.setVisibility(View.VISIBLE);
				viewStatus = 1;
				showSoft(company);
			}
			break;
		case R.id.rl_jyqk:
			// Each selection row opens a new DicPopWindow with its own number 1 to 7; keeping it
			// in dicPopWindow lets the back key close it.
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 1);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_zzns:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 2);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_whtzjy:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 3);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_gg:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 4);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_jylx:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 5);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_kjyzj:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 6);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_scrjje:
			dicPopWindow = new DicPopWindow(OpenAccountActivity.this, 7);
			dicPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnOtherNext:
			// Same pattern as above: the photo panel shows only when checkOther passes.
			if (checkOther()) {
				otherView.setVisibility(View.GONE);
				picView.setVisibility(View.VISIBLE);
				viewStatus = 2;
			}
			break;
		case R.id.btnFinish:
			finish();
			break;
		case R.id.iv_card_front:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			// The slot is recorded when the chooser opens; the picker's result arrives later in
			// onActivityResult and reads it then.
			picStatus = 0;
			break;
		case R.id.iv_card_back:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			picStatus = 1;
			break;
		case R.id.iv_address:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			picStatus = 2;
			break;
		case R.id.rl_address_two:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			picStatus = 3;
			break;
		case R.id.rl_address_three:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			picStatus = 4;
			break;
		case R.id.rl_address_four:
			picPopWindow = new PicPopWindow(OpenAccountActivity.this);
			picPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			picStatus = 5;
			break;
		case R.id.btnPicNext:
			// Blocks a second submission while one is still on its worker thread.
			if (isUploading == true) {
				Toast.makeText(OpenAccountActivity.this, "上传中...",
						Toast.LENGTH_SHORT).show();
			} else {
				addOpenaccount();
			}

			break;
		}

	}

	private boolean checkPic() {
		boolean result = false;
		if (!hasCardFront) {
			Toast.makeText(this, "请录入身份证正面照片！", Toast.LENGTH_SHORT).show();
		} else if (!hasCardBack) {
			Toast.makeText(this, "请录入身份证反面照片！", Toast.LENGTH_SHORT).show();
		} else if (!hasAddress) {
			Toast.makeText(this, "请录入地址照片！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;

	}

	private boolean checkOther() {
		// Checks stop at the first failure: company name, then the four labels for employment,
		// leverage, account type and first deposit; the other three selection labels are not
		// required here.
		boolean result = false;
		String companyName = company.getText().toString();
		if (companyName.length() < 1) {
			showSoft(company);
			Toast.makeText(this, "请输入公司名称！", Toast.LENGTH_SHORT).show();
		} else {
			if (jyqkView.getText().toString().length() < 1) {
				Toast.makeText(this, "请选择就业类型！", Toast.LENGTH_SHORT).show();
			} else {
				if (ggView.getText().toString().length() < 1) {
					Toast.makeText(this, "请选择杠杆！", Toast.LENGTH_SHORT).show();
				} else {
					if (jylxView.getText().toString().length() < 1) {
						Toast.makeText(this, "请选择账户类型！", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (scrjjeView.getText().toString().length() < 1) {
							Toast.makeText(this, "请选择首次入金金额！",
									Toast.LENGTH_SHORT).show();
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Checks run in order and stop at the first failure, focusing the offending field. The dealer
	 * comes first, then required fields, then the mobile's format when one is given, and the email's.
	 */
	private boolean checkBasic() {
		boolean result = false;

		if (openaccount.getDealerId() == null
				|| openaccount.getDealerId().equals("")) {
			Toast.makeText(OpenAccountActivity.this, "请选择交易商！",
					Toast.LENGTH_SHORT).show();
		} else {
			String name = username.getText().toString();
			if (name.length() < 1) {
				showSoft(username);
				Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
			} else {
				// With bIsIn set, English surname, English given name and mobile are all required;
				// otherwise either a mobile or a phone number is enough.
				if (bIsIn) {// 中国英文名
					String mensurname = en_surname.getText().toString();
					if (mensurname.length() < 1) {
						showSoft(en_surname);
						Toast.makeText(this, "请输入英文姓！", Toast.LENGTH_SHORT).show();
						return result;
					}
					String menname = en_name.getText().toString();
					if (menname.length() < 1) {
						showSoft(en_name);
						Toast.makeText(this, "请输入英文名！", Toast.LENGTH_SHORT).show();
						return result;
					}
					String mmobile = mobile.getText().toString();
					if (mmobile.length() < 1) {
						showSoft(mobile);
						Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
						return result;
					}
				} else {
					String mmobile = mobile.getText().toString();
					String mphone = phone.getText().toString();
					if (mmobile.length() < 1 && mphone.length() < 1) {
						showSoft(mobile);
						Toast.makeText(this, "请输入手机号或联系电话！",
								Toast.LENGTH_SHORT).show();
						return result;
					}
				}
				String cardNo = idcard.getText().toString();
				if (cardNo.length() < 1) {
					showSoft(idcard);
					Toast.makeText(this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
				} else {
					String mEmail = email.getText().toString();
					if (mEmail.length() < 1) {
						showSoft(email);
						Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String maddress = address.getText().toString();
						if (maddress.length() < 1) {
							showSoft(address);
							Toast.makeText(this, "请输入地址！", Toast.LENGTH_SHORT)
									.show();
						} else if (mobile.length() > 0 && isMobileNO(mobile.getText().toString()) == false) {
							showSoft(mobile);
							Toast.makeText(this, "请输入正确的手机号！",
									Toast.LENGTH_SHORT).show();
						} else if (isEmail(email.getText().toString()) == false) {
							showSoft(email);
							Toast.makeText(this, "请输入正确的邮箱！",
									Toast.LENGTH_SHORT).show();
						} else {
							result = true;
						}
					}
				}
			}

		}

		return result;
	}

	/**
	 * Accepts exactly eleven digits beginning 13 with any digit, 15 with any digit but 4, or 18
	 * with 0 or 5 to 9; e.g. "15912345678" matches, "1541234567" does not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	public static boolean isEmail(String email) {
		if ((email != null) && (!"".equals(email))) {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

			Matcher m = p.matcher(email);

			return m.matches();
		}

		return false;
	}

	private void addOpenaccount() {
		// UI is locked on the main thread before the worker starts: spinner shown, back button
		// disabled; MyHandler restores both.
		isUploading = true;
		progress.setVisibility(View.VISIBLE);
		backBtn.setEnabled(false);
		// One id per submission, a UUID with its four hyphens removed (32 hex characters), sent
		// with both the upload and the form post so the server can tie them together.
		final String openaccountid = UUID.randomUUID().toString()
				.replace("-", "");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Nothing is sent when no user is cached, and mHandler reports that as a failure.
					if (DataCache.user != null) {  
						// The upload runs only if one of the three main photos exists; with none,
						// the form is posted directly in the else branch below.
						if (hasCardFront || hasCardBack || hasAddress) {
							HttpPostUtil httpPostUtil = new HttpPostUtil(
									"https://www.broker-portal.example/home/openaccount/app/upload");
							httpPostUtil.addTextParameter("openaccountid",
									openaccountid);
							if (hasCardFront) {
								httpPostUtil.addImageParameter(cardFrontPath,
										new File(PhotoUtil.imgPath
												+ cardFrontPath));
							}
							if (hasCardBack) {
								httpPostUtil.addImageParameter(cardBackPath,
										new File(PhotoUtil.imgPath
												+ cardBackPath));
							}
							if (hasAddress) {
								httpPostUtil.addImageParameter(addressPath,
										new File(PhotoUtil.imgPath
												+ addressPath));
								// The extra address photos are attached only inside the hasAddress
								// branch, so without the first address photo they are never sent
								// even if flagged.
								if (hasAddress2) {
									httpPostUtil.addImageParameter(addressPath2,
											new File(PhotoUtil.imgPath
													+ addressPath2));
								}
								if (hasAddress3) {
									httpPostUtil.addImageParameter(addressPath3,
											new File(PhotoUtil.imgPath
													+ addressPath3));
								}
								if (hasAddress4) {
									httpPostUtil.addImageParameter(addressPath4,
											new File(PhotoUtil.imgPath
													+ addressPath4));
								}

							}

							// 提交，并获得返回值
							byte[] bytes = httpPostUtil.send();
							// The reply is decoded as UTF-8; a reply that is not JSON throws and
							// lands in the catch below, which reports failure.
							String json = new String(bytes, "utf-8");
							JSONObject object = new JSONObject(json);
							// Only code "200" from the upload leads to the form post. Any other
							// code hands the upload's reply to mHandler, which reports the failure.
							if (object.optString("code").equals("200")) {// 上传成功
								String msg = HttpPostOperate
										.sendPostRequest(
												"https://www.broker-portal.example/home/openaccount/app/addOpenaccount",
												getParams(openaccountid));
								Message message = Message.obtain();
								message.obj = msg;
								mHandler.sendMessage(message);
							} else {
								mHandler.sendMessage(Message.obtain(mHandler, 0, json));
							}
						} else {
							// No photos to upload, so the form post goes out at once with the same
							// id.
							String msg = HttpPostOperate
									.sendPostRequest(
											"https://www.broker-portal.example/home/openaccount/app/addOpenaccount",
											getParams(openaccountid));
							Message message = Message.obtain();
							message.obj = msg;
							mHandler.sendMessage(message);
						}
						// Cleared on the worker thread once a reply has been handed to mHandler,
						// re-enabling submission and the back key.
						isUploading = false;
					} else {
						isUploading = false;
						mHandler.sendMessage(Message.obtain(mHandler, 0, ""));
					}
				} catch (Exception e) {
					// Any exception, from the network, decoding or JSON, is reported as "" so
					// MyHandler shows the failure toast and restores the UI.
					isUploading = false;
					Message message = Message.obtain();
					message.obj = "";
					mHandler.sendMessage(message);
				}
			}

		}).start();
	}

	/**
	 * Builds the form post body; the selection ids come from openaccount and may be null when
	 * never set, which HashMap stores as is.
	 */
	private HashMap<String, String> getParams(String openaccountid) {
		HashMap<String, String> params = new HashMap<>();
		params.put("dealerId", openaccount.getDealerId());
		params.put("openaccountid", openaccountid);
		if (bIsFirst) {
			params.put("isfirst", "01");
		} else {
			params.put("isfirst", "02");
		}
		if (bIsIn) {
			params.put("churchyard", "01");
		} else {
			params.put("churchyard", "02");
		}
		// userid is added only when a user is cached; addOpenaccount does not post at all
		// otherwise.
		if (DataCache.user != null) {
			params.put("userid", DataCache.user.getId());
		}
		params.put("username", username.getText().toString());
		params.put("en_surname", en_surname.getText().toString());
		params.put("en_name", en_name.getText().toString());
		params.put("usercard", idcard.getText().toString());
		params.put("usertelephone", mobile.getText().toString());
		params.put("userphone", phone.getText().toString());
		params.put("useremail", email.getText().toString());
		params.put("useraddress", address.getText().toString());
		params.put("qq", qq.getText().toString());
		params.put("companyname", company.getText().toString());
		params.put("employmentstatusid", openaccount.getEmploymentstatusid());
		params.put("workyearsid", openaccount.getWorkyearsid());
		params.put("forexinvestyearsid", openaccount.getForexinvestyearsid());
		params.put("leverratio", openaccount.getLeverratio());
		params.put("accounttype", openaccount.getAccounttype());
		params.put("availablefundsid", openaccount.getAvailablefundsid());
		params.put("firstinmoneyid", openaccount.getFirstinmoneyid());
		return params;
	}

	/**
	 * Back is swallowed during an upload, then closes an open selection popup, then steps panels
	 * back like the back button; the first panel finishes and the finished panel falls through to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUploading == true) {
				return true;
			}

			if (dicPopWindow != null && dicPopWindow.isShowing()) {
				dicPopWindow.dismiss();
				dicPopWindow = null;
				return true;
			}

			switch (viewStatus) {
			case 0:
				finish();
				break;
			case 1:
				basicView.setVisibility(View.VISIBLE);
				otherView.setVisibility(View.GONE);
				viewStatus = 0;
				return true;
			case 2:
				otherView.setVisibility(View.VISIBLE);
				picView.setVisibility(View.GONE);
				viewStatus = 1;
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code and changes nothing, so the slot keeps
		// its old image and flag.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// TAKE_PICTURE returns nothing in data; the picture is expected at the fixed path for the
			// current slot. CHOOSE_PICTURE returns the chosen picture's URI in data.
			case PicPopWindow.TAKE_PICTURE:
				String name = "";
				// The camera writes to the fixed file for the current slot, so the path is rebuilt
				// from picStatus rather than read from data.
				switch (picStatus) {
				case 0:
					name = PhotoUtil.imgPath + cardFrontPath;
					break;
				case 1:
					name = PhotoUtil.imgPath + cardBackPath;
					break;
				case 2:
					name = PhotoUtil.imgPath + addressPath;
					break;
				case 3:
					name = PhotoUtil.imgPath + addressPath2;
					break;
				case 4:
					name = PhotoUtil.imgPath + addressPath3;
					break;
				case 5:
					name = PhotoUtil.imgPath + addressPath4;
					break;
				default:
					break;
				}
				File file = new File(name);

				// The media scanner broadcast makes the new file visible to the gallery; the
				// bitmap is then loaded with its orientation corrected and passed to setImg.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(uri);
					sendBroadcast(intent);
					Bitmap bitmap = PhotoUtil.getCorrectAngleBitmap(this, uri);
					setImg(bitmap);
				}
				break;
			case PicPopWindow.CHOOSE_PICTURE:
				// A chosen picture arrives as a content URI in data and is loaded the same way,
				// then copied into the slot's own file by setImg.
				Uri uri = data.getData();
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						uri));
				Bitmap bitmap = PhotoUtil.getCorrectAngleBitmap(this, uri);
				setImg(bitmap);

				break;

			}

		}
		return;
	}

	/**
	 * For each slot: release the old bitmap, write the full bitmap to the slot's file for upload,
	 * show a zoomed copy, hide the hint text and set the flag.
	 */
	private void setImg(Bitmap bitmap) {
		Log.e("--------------:", String.valueOf(picStatus));
		switch (picStatus) {
		case 0:
			recycleBitmap(cardFrontIV);
			PhotoUtil.getImgFile(bitmap, cardFrontPath);
			cardFrontIV.setImageBitmap(getBitmap(bitmap));
			cardFrontTV.setVisibility(View.INVISIBLE);
			hasCardFront = true;
			break;
		case 1:
			recycleBitmap(cardBackIV);
			PhotoUtil.getImgFile(bitmap, cardBackPath);
			cardBackIV.setImageBitmap(getBitmap(bitmap));
			cardBackTV.setVisibility(View.GONE);
			hasCardBack = true;
			break;
		case 2:
			recycleBitmap(addressIV);
			PhotoUtil.getImgFile(bitmap, addressPath);
			addressIV.setImageBitmap(getBitmap(bitmap));
			addressTV.setVisibility(View.GONE);
			hasAddress = true;
			// Filling an address slot reveals and enables the next one, so address photos are
			// added strictly in order up to four.
			photoTwo.setVisibility(View.VISIBLE);
			photoTwo.setOnClickListener(this);
			break;
		case 3:
			recycleBitmap(addressIV2);
			PhotoUtil.getImgFile(bitmap, addressPath2);
			addressIV2.setImageBitmap(getBitmap(bitmap));
			addressTV2.setVisibility(View.GONE);
			hasAddress2 = true;
			photoThree.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the fourth slot's space in the layout while it
			// cannot yet be used.
			photoFour.setVisibility(hasAddress3 ? View.VISIBLE : View.INVISIBLE);
			photoThree.setOnClickListener(this);
			break;
		case 4:
			recycleBitmap(addressIV3);
			PhotoUtil.getImgFile(bitmap, addressPath3);
			addressIV3.setImageBitmap(getBitmap(bitmap));
			addressTV3.setVisibility(View.GONE);
			hasAddress3 = true;
			photoFour.setVisibility(View.VISIBLE);
			photoFour.setOnClickListener(this);
			break;
		case 5:
			recycleBitmap(addressIV4);
			PhotoUtil.getImgFile(bitmap, addressPath4);
			addressIV4.setImageBitmap(getBitmap(bitmap));
			addressTV4.setVisibility(View.GONE);
			hasAddress4 = true;
			break;
		}

	}

	/**
	 * Frees the pixel memory of the image a view shows before setImg replaces it; a view with no
	 * drawable or an already recycled bitmap is skipped.
	 */
	private void recycleBitmap(ImageView imageView) {
		BitmapDrawable bmpDraw = (BitmapDrawable) imageView.getDrawable();
		if (bmpDraw != null) {
			Bitmap bmp = bmpDraw.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	public Bitmap getBitmap(Bitmap bitmap) {
		// Only the displayed copy is zoomed; the file written by setImg comes from the uncut
		// bitmap.
		return PhotoUtil.imageZoom(bitmap);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on, so taps still reach
		// their target after the keyboard hides.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken(),OpenAccountActivity.this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when a text field has focus and the touch falls outside its rectangle;
	 * edges count as outside, e.g. for a field at left 20 and width 300 only x from 21 to 319 is
	 * inside.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	public static void hideSoftInput(IBinder token, Context context) {
		// With no window token there is no window to hide the keyboard from, so nothing happens.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showSoft(EditText editText) {
		// Focus comes first because the keyboard is shown for the focused field; this is how each
		// failed check lands the user on the field to fix.
		editText.requestFocus();
		editText.requestLayout();
		InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(editText, 0);
	}

	/************** !选择交易商! **************/

	private void clickChooseIB() {
		/*
		 * 判断缓存中是否有IB列表 如果有，那么直接使用缓存中的记录
		 */
		if (DataCache.dealers == null || DataCache.dealers.size() == 0) {
			// Fetches only when the cache is empty; the request carries no parameters, and any
			// failure is sent on as "" so the handler can dismiss the spinner.
			loadDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String msg;
					try {
						msg = HttpUtil
								.postByHttpClient(
										OpenAccountActivity.this,
										"https://www.broker-portal.example/home/openaccount/app/queryDealerList",
										nameValuePairs);
					} catch (Exception e) {
						e.printStackTrace();
						msg = "";
					}
					Message message = Message.obtain();
					message.obj = msg;
					chooseIBHandler.sendMessage(message);
				}
			}).start();
		} else {
			// Cached dealers open the picker directly without a network call.
			showDialog();
		}
	}

	private void showDialog() {

		// The list view and the dialog are built once and reused; getView must run before setData
		// because it creates ibAdapter.
		if (imgListView == null) {
			imgListView = getView();
		}
		// The adapter is refilled on every open, so it always shows the current DataCache.dealers.
		ibAdapter.setData(DataCache.dealers);
		if (dialog == null) {
			dialog = DialogHelper.getAccountListDialog(
					OpenAccountActivity.this, imgListView);
		}
		dialog.show();
	}

	private View getView() {
		View view = LayoutInflater.from(this).inflate(R.layout.account_list,
				null);
		ibAdapter = new IBAdapter(OpenAccountActivity.this, imageLoader,
				options);
		accoutnList = (ListView) view.findViewById(R.id.lvAccount);
		accoutnList.setAdapter(ibAdapter);
		accoutnList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
				dialog.dismiss();
				// The position indexes DataCache.dealers, the same list the adapter was given, and
				// the pick sets the dealer id that checkBasic requires.
				dealer = DataCache.dealers.get(position);
				tvChooseValue.setText(dealer.getName());
				tvChooseValue.setTextColor(Color.parseColor("#333333"));
				openaccount.setDealerId(dealer.getDealerId());

			}
		});

		view.findViewById(R.id.tvCancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return view;
	}

	/**
	 * Runs the dealer-list reply on the main thread, filling the caches and opening the picker;
	 * like MyHandler it holds the activity weakly.
	 */
	static class ChooseIBHandler extends Handler {

		WeakReference<OpenAccountActivity> reference;

		public ChooseIBHandler(OpenAccountActivity activity) {
			reference = new WeakReference<OpenAccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			reference.get().progress.setVisibility(View.GONE);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparseable reply, including "" after a network failure, only closes the
				// spinner; the user can tap again to retry.
				reference.get().loadDialog.dismiss();
				return;
			}
			String code = jsonObject.optString("code");
			if(code.equals("200")){
				String dealerStr = null;
				try {
					JSONObject content = jsonObject.getJSONObject("content");
					dealerStr = content.optString("dealers");
					String dealerFundStr = content.optString("funds");
					String dealerWorkyearStr = content.optString("workeryears");
					String dealerEmploymentStr = content.optString("employmenttypes");
					String dealerDicStr = content.optString("dealerdic");
					// The four Dictionary lists are cleared before refilling so a repeated fetch
					// does not leave duplicate entries.
					Dictionary.dealerfundtypes.clear();
					Dictionary.dealerworkyears.clear();
					Dictionary.employmenttypes.clear();
					Dictionary.dealerdics.clear();

					List<Dealerfundtype> dealerfundtypes = JsonUtils.fromJson(dealerFundStr,
							new TypeToken<List<Dealerfundtype>>() {}.getType());
					Dictionary.dealerfundtypes.addAll(dealerfundtypes);
					List<Dealerworkyear> dealerworkyears = JsonUtils.fromJson(dealerWorkyearStr,
							new TypeToken<List<Dealerworkyear>>() {}.getType());
					Dictionary.dealerworkyears.addAll(dealerworkyears);
					List<Employmenttype> employmenttypes = JsonUtils.fromJson(dealerEmploymentStr,
							new TypeToken<List<Employmenttype>>() {}.getType());
					Dictionary.employmenttypes.addAll(employmenttypes);
					List<Dealerdic> dealerdics = JsonUtils.fromJson(dealerDicStr,
							new TypeToken<List<Dealerdic>>() {}.getType());
					Dictionary.dealerdics.addAll(dealerdics);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Type listType = new TypeToken<List<Dealer>>() {}.getType();
				// The dealer cache is replaced as a whole; a later tap then finds it filled and
				// skips the network.
				DataCache.dealers = JsonUtils.fromJson(dealerStr, listType);
				reference.get().loadDialog.dismiss();
				reference.get().showDialog();
			}
			// Reached on both the "200" and the other paths, so the spinner never stays up;
			// dismissing an already closed dialog has no effect.
			reference.get().loadDialog.dismiss();
		}
	}

	/************** !选择交易商! **************/

}
