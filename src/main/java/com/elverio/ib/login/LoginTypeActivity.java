/*
 * Hosts a two-page pager that switches between a login-type chooser and the registration page from
 * RegisterView, with two tab labels kept in step with the pager. Tab clicks and swipes both go
 * through clickLogin or clickRegister, which move the tab marker and set the page, so either input
 * leaves labels and page matching. Picking a login type opens LoginActivity with that type and
 * passes the PassError flag on when this screen received it.
 */
package com.elverio.ib.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录与注册选择
 */
public class LoginTypeActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView tvLogin, tvRegister;
	private List<View> listView;
	private LayoutInflater layoutInflater;
	private View loginView;
	/**
	 * Owns the registration page and its countdown timer, which onDestroy must stop.
	 */
	private RegisterView registerView; // 注册界面view
	/**
	 * Read once in inits; only the exact value PassError is forwarded to LoginActivity.
	 */
	private String passError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_type);

		// findView must run first, because inits puts the views it inflates into the pager list.
		findView();
		inits();

	}

	/**
	 * 找到控件绑定事件
	 */
	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvLogin.setOnClickListener(this);
		tvRegister = (TextView) findViewById(R.id.tvRegister);
		tvRegister.setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		layoutInflater = LayoutInflater.from(this);

		// Page 0 of the pager; its two option labels are wired here because they live in this
		// inflated layout, not in the activity layout.
		loginView = layoutInflater.inflate(R.layout.logintypechoose, null);
		// 注册界面view
		registerView = new RegisterView(this);

		loginView.findViewById(R.id.tvIB).setOnClickListener(this);
		loginView.findViewById(R.id.tvTalk).setOnClickListener(this);
	}

	private void inits() {
		passError = this.getIntent().getStringExtra("PassError");

		listView = new ArrayList<View>();
		listView.add(loginView);
		// getView inflates the registration layout on its first call, so RegisterView's widgets
		// come into existence here.
		listView.add(registerView.getView());
		viewPager.setAdapter(new LoginViewPagerAdapter(listView));
		viewPager.setCurrentItem(0);

		/* 滑动的事件 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the tab marker in step when the user swipes instead of tapping a tab.
				switch (position) {
					case 0:
						clickLogin();
						break;
					case 1:
						clickRegister();
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvCancel:
				finish();
				break;
			case R.id.tvLogin:
				clickLogin();
				break;
			case R.id.tvRegister:
				clickRegister();
				break;
			case R.id.tvIB:
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("loginType", "1"); // IB
				// Both login types forward the flag the same way, so it reaches whichever type is
				// picked.
				if ((passError != null) && (passError.equals("PassError"))) {
					intent.putExtra("PassError", "PassError");
				}
				startActivity(intent);
				break;
			case R.id.tvTalk:
				Intent intent2 = new Intent(this, LoginActivity.class);
				intent2.putExtra("loginType", "2"); // Talk
				if ((passError != null) && (passError.equals("PassError"))) {
					intent2.putExtra("PassError", "PassError");
				}
				startActivity(intent2);
				break;
			default:
				break;
		}
	}

	private void clickLogin() {
		Drawable drawableNormal = getResources().getDrawable(R.drawable.sanjiao_normal);
		Drawable drawableSelcted = getResources().getDrawable(R.drawable.select_sanjiao);
		// Only the bottom compound drawable is set, so the selected tab gets the marker under its
		// text and the other tab gets the normal one.
		tvLogin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSelcted);
		tvRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNormal);
		viewPager.setCurrentItem(0);
	}

	private void clickRegister() {
		Drawable drawableNormal = getResources().getDrawable(R.drawable.sanjiao_normal);
		Drawable drawableSelcted = getResources().getDrawable(R.drawable.select_sanjiao);
		tvLogin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNormal);
		tvRegister.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSelcted);
		viewPager.setCurrentItem(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps its ticks from writing to the code label after the screen is
		// gone; stopTime does nothing if no code was ever requested.
		if (registerView != null) {
			registerView.stopTime();
		}
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_login_type);

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {

	}

}
