/*
 * Builds and drives the personal page, which has a grid of six feature entries plus two blank
 * cells, balance and score rows, and a settings button. getView inflates it on the first call,
 * registers it for data events, creates the user handler, fills the grid and writes the values.
 * Later calls return the same view. verifyUser restores the cached user from the "Config"
 * preferences when none is in memory, and fullView shows the login name, balance and score, or
 * zeros. loadUser fetches the user from the server, and UserHandler caches the reply and
 * broadcasts "LoginActivity", which dataChanged answers by calling fullView again.
 */
package com.elverio.ib.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.GVEntity;
import com.elverio.ib.entity.User;
import com.elverio.ib.login.BindActivity;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.IObserver;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;
import com.elverio.ib.tools.DialogHelper;
import com.elverio.ib.tools.JsonUtils;
import com.elverio.ib.tools.SharedPreferencesHelper;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeView implements IObserver{

	private Activity activity;
	private View bindView;
	private View meView;
	private GridView gv;
	private GvAdapter gvAdapter;
	private Dialog dialog;
	private LinearLayout llYue, llScore;
	private TextView scoreTab;
	private TextView tvHead, tvYueValue, tvScoreValue;
	private UserHandler userHandler;
	/**
	 * Entries in grid order. Click handling looks them up by position and branches on their ID.
	 */
	private List<GVEntity> gvList;
	private SharedPreferencesHelper sp;
	/**
	 * Balance text without "$", passed to MoneyManagerActivity as "accountMoney".
	 */
	private String strAccountMoney;

	/**
	 * The click on scoreTab is triggered to open the score entry, from both the grid and the score row.
	 */
	public MeView(Activity a,TextView scoreTab) {
		this.activity = a;
		this.scoreTab=scoreTab;
	}

	/**
	 * Runs init on every call, and the meView null check inside init makes the setup happen only
	 * once.
	 */
	public View getView() {
		init();
		return meView;
	}

	private void init() {
		if (meView == null) {
			meView = LayoutInflater.from(activity).inflate(R.layout.me, null);

			// Registration is inside the null guard, so each MeView registers once.
			Observable.getInstance().register(this);
			// loadUser relies on this handler, so getView must be called before loadUser.
			userHandler = new UserHandler(this);

			gv = (GridView) meView.findViewById(R.id.gv);
			gvAdapter = new GvAdapter(activity);
			gv.setAdapter(gvAdapter);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// When nobody is logged in, item "06" still opens through scoreTab. Every other
					// cell goes to Constan.Goto.
					if (Constan.DataCache.user == null) {
						if("06".equals(gvList.get(position).getID()))
						{
							scoreTab.callOnClick();
						}else{
							Constan.Goto(activity);
						}
					} else {
						// Because && binds tighter than ||, this means a non-empty email or a
						// non-empty phone. A logged-in user with neither gets the bind dialog.
						if (Constan.DataCache.user.getLoginEmail() != null&&!Constan.DataCache.user.getLoginEmail().equals("") || Constan.DataCache.user.getLoginPhone() != null&&!Constan.DataCache.user.getLoginPhone().equals("")) {
							// A cell with a null ID does nothing, and an ID outside "01" to "06"
							// matches no branch.
							if (gvList.get(position).getID()!=null) {
								if(gvList.get(position).getID().equals("01"))
								{
									Intent intetn = new Intent(activity, StatusActivity.class);
									activity.startActivity(intetn);
								}else if(gvList.get(position).getID().equals("02"))
								{
									Intent intetn = new Intent(activity, MoneyManagerActivity.class);
									// This passes the balance text set in fullView or by a balance
									// event. It stays null until fullView has run with a user.
									intetn.putExtra("accountMoney", strAccountMoney);
									activity.startActivity(intetn);
								}else if(gvList.get(position).getID().equals("03"))
								{
									Intent intetn = new Intent(activity, ReceiveAccountActivity.class);
									activity.startActivity(intetn);
								}else if(gvList.get(position).getID().equals("04"))
								{
									Intent intetn = new Intent(activity, DealerBindManagerActivity.class);
									activity.startActivity(intetn);
								}else if(gvList.get(position).getID().equals("05"))
								{
									Intent intetn = new Intent(activity, SetPasswordActivity.class);
									activity.startActivity(intetn);
								}else if(gvList.get(position).getID().equals("06"))
								{
									scoreTab.callOnClick();
								}
							}
						}else{
							showDialog();
						}
					}
				}
			});

			tvHead = (TextView) meView.findViewById(R.id.tvHead);



			llYue = (LinearLayout) meView.findViewById(R.id.llYue);

			// Applies the same login and bind checks as the "02" grid cell and opens the same
			// screen.
			llYue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Constan.DataCache.user == null) {
						Constan.Goto(activity);
					} else {
						if (Constan.DataCache.user.getLoginEmail() != null&&!Constan.DataCache.user.getLoginEmail().equals("") || Constan.DataCache.user.getLoginPhone() != null&&!Constan.DataCache.user.getLoginPhone().equals("")) {
							Intent intetn = new Intent(activity, MoneyManagerActivity.class);
							intetn.putExtra("accountMoney", strAccountMoney);
							activity.startActivity(intetn);
						}else{
							showDialog();
						}
					}
				}
			});

			llScore = (LinearLayout) meView.findViewById(R.id.llScore);
			// Opens the score entry with no login check.
			llScore.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					scoreTab.callOnClick();
				}
			});

			tvYueValue = (TextView) meView.findViewById(R.id.tvYueValue);
			tvScoreValue= (TextView) meView.findViewById(R.id.tvScoreValue);

			// Settings opens whether or not a user is logged in.
			meView.findViewById(R.id.ivRight).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intetn = new Intent(activity, SetActivity.class);
					activity.startActivity(intetn);
				}
			});


			// These run after every view lookup above, because initGv needs gvAdapter and fullView
			// writes to tvHead, tvYueValue and tvScoreValue.
			initGv();
			fullView();
		}

	}


	/**
	 * Does nothing when verifyUser finds no user, either cached or stored.
	 */
	public void loadUser() {
		if (this.verifyUser()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", Constan.DataCache.user.getId());
			UserOperate.getUser(params, userHandler);

		}
	}


	/**
	 * The dialog view and the dialog are built on first use and reused after that.
	 */
	private void showDialog() {
		if (bindView == null) {
			bindView = this.getDialogView();
		}
		if (dialog == null) {
			dialog = DialogHelper.getBottomMenuDialog(activity, bindView);
		}
		dialog.show();
	}

	private View getDialogView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.show_bind,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv2);

		String html = "为了您的账户安全考虑，建议您立即<span><font color=\"#4d89bf\">绑定手机或邮箱</span>";
		tv.setText(Html.fromHtml(html, null, null));
		view.findViewById(R.id.btnBindPhone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, BindActivity.class);
						intent.putExtra("type", "phone");
						activity.startActivity(intent);
						// dialog is always set by showDialog before it is shown, so the buttons
						// can dismiss it.
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.btnBindEmail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, BindActivity.class);
						intent.putExtra("type", "email");
						activity.startActivity(intent);
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.btnBindCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
		return view;

	}

	/**
	 * The last two entries have drawable 0, empty text and no ID set, and they follow the six
	 * feature entries.
	 */
	private void initGv() {
		gvList = new ArrayList<GVEntity>();
		GVEntity g = new GVEntity();
		g.setdID(R.drawable.renwu);
		g.setText("任务状态");
		g.setID("01");
		gvList.add(g);

		GVEntity g1 = new GVEntity();
		g1.setdID(R.drawable.zijin);
		g1.setText("资金管理");
		g1.setID("02");
		gvList.add(g1);

		GVEntity g2 = new GVEntity();
		g2.setdID(R.drawable.shoukuan);
		g2.setText("收款账户");
		g2.setID("03");
		gvList.add(g2);

		GVEntity g3 = new GVEntity();
		g3.setdID(R.drawable.bangding);
		g3.setText("绑定账户");
		g3.setID("04");
		gvList.add(g3);

		GVEntity g4 = new GVEntity();
		g4.setdID(R.drawable.shezhi);
		g4.setText("安全设置");
		g4.setID("05");
		gvList.add(g4);

		GVEntity g5 = new GVEntity();
		g5.setdID(R.drawable.jifen);
		g5.setText("积分商城");
		g5.setID("06");
		gvList.add(g5);

		GVEntity g6 = new GVEntity();
		g6.setdID(0);
		g6.setText("");
		gvList.add(g6);

		GVEntity g7 = new GVEntity();
		g7.setdID(0);
		g7.setText("");
		gvList.add(g7);

		gvAdapter.setData(gvList);
	}

	/**
	 * Returns true when a user is already cached. If not, it parses the "user" JSON from
	 * preferences into the cache, and an empty stored value returns false with the cache left
	 * null.
	 */
	private boolean verifyUser() {
		boolean flag = true;
		if (Constan.DataCache.user == null) {
			if (sp == null) {
				sp = new SharedPreferencesHelper(activity, "Config");
			}
			String user = sp.getStringValue("user");
			if (user.equals("")) {
				flag = false;

			} else {
				Constan.DataCache.user = JsonUtils.fromJson(user, User.class);
			}
		}
		return flag;
	}

	/**
	 * An amount of 12.345 is rounded HALF_UP to 12.35, shown as "$12.35" and stored as "12.35" for
	 * the money manager.
	 */
	private void fullView() {
		if (!this.verifyUser()) {
			tvHead.setVisibility(TextView.GONE);
			tvYueValue.setText("$0.00");
			tvScoreValue.setText("0.00");


		} else {
			if (sp == null) {
				sp = new SharedPreferencesHelper(activity, "Config");
			}
			tvHead.setVisibility(TextView.VISIBLE);
			// The header name comes from preferences, not from the User object.
			tvHead.setText(sp.getStringValue("LOGINNAME"));


			tvYueValue.setText("$"+Constan.DataCache.user.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
			tvScoreValue.setText(Constan.DataCache.user.getFormatIntegral());
			strAccountMoney = String.valueOf(Constan.DataCache.user.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
		}
	}

	@Override
	public void dataChanged(DataArgs dataArgs) {

		// The data is shown as given, and no "$" prefix or rounding is added here. Without its
		// "$" it is the balance passed on to the money manager.
		if (dataArgs.getDataType().equals("MoneyManagerActivity")) {
			tvYueValue.setText(String.valueOf(dataArgs.getData()));
			// For example, data "$25.00" is shown as given and stored as "25.00".
			strAccountMoney = String.valueOf(dataArgs.getData()).substring(1);
		}

		if (dataArgs.getDataType().equals("LoginActivity") ) {
			// Also fired by UserHandler after a fresh user is fetched, so the values are rewritten
			// from the new cache.
			fullView();
		}

	}

	/**
	 * Holds the view weakly, so a late reply does not keep the page alive. If the page is already
	 * gone, the reply is ignored.
	 */
	static class UserHandler extends Handler {

		WeakReference<MeView> reference;

		public UserHandler(MeView view) {

			this.reference = new WeakReference<MeView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() != null) {
				if (msg.what == 0) {
					Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
				} else {
					String strResult = String.valueOf(msg.obj);
					// String.valueOf turns a null obj into "null", so only an empty body is
					// skipped here.
					if (strResult != null && !strResult.equals("")) {
						try {
							JSONObject json = new JSONObject(strResult);
							if (json.getString("code").equals("100000")) {
								// "content" is read as text and parsed again, and its "UserEntity"
								// text becomes the cached User.
								String content = json.getString("content");
								JSONObject contentObject = new JSONObject(content);
								String userEntity = contentObject.getString("UserEntity");
								Constan.DataCache.user = JsonUtils.fromJson(userEntity, User.class);
								// Broadcasting reaches this view's own dataChanged, which redraws
								// through fullView.
								Observable.getInstance().notifyObservers(new DataArgs("LoginActivity",null, null));
							} else {
								Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(reference.get().activity, "网络请求失败，请查看网络是否连接", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		}
	}



}
