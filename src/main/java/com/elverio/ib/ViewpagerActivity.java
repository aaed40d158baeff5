/*
 * First-run introduction that shows four pre-inflated layouts in a ViewPager, with four indicator
 * dot images. Tapping the fourth page calls startbutton. startbutton stores "isFirstTime" = "NO"
 * in the "ISFIRSTUSE" preferences, so later launches of AppStartActivity go straight to
 * MainActivity, then opens MainActivity and finishes. MyOnPageChangeListener keeps the dots in
 * step with the selected page, using currIndex to tell which direction the swipe came from.
 */
package com.elverio.ib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elverio.ib.tools.SharedPreferencesHelper;

import java.util.ArrayList;

public class ViewpagerActivity extends Activity {
	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	
	private SharedPreferencesHelper sp;
	
	/**
	 * Holds the last selected page index, compared with the newly selected one to choose the
	 * translation direction.
	 */
	private int currIndex = 0;// 当前页卡编号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_viewpager);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		sp = new SharedPreferencesHelper(this, "ISFIRSTUSE");
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.welcome_view1, null);
		View view2 = mLi.inflate(R.layout.welcome_view2, null);
		View view3 = mLi.inflate(R.layout.welcome_view3, null);
		View view4 = mLi.inflate(R.layout.welcome_view4, null);

		// Only the last page has a click listener, so the intro can be completed only from there.
		view4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startbutton();
			}
		});

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// All titles are empty strings; getPageTitle returns them by position, so any title strip
		// shows nothing.
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("");
		titles.add("");
		titles.add("");
		titles.add("");

		// The adapter serves fixed, pre-inflated views. instantiateItem adds the view at that
		// position and returns the view itself as the page key, which is why isViewFromObject
		// compares by identity. destroyItem removes the same view so that it can be added again
		// when the page comes back into range.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	public void startbutton() {
		// AppStartActivity only checks that this value is non-empty, so the exact text does not
		// matter; it must be written before MainActivity opens.
		sp.putStringValue("isFirstTime", "NO");
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Each case marks the new page's dot with page_now and resets the dots at position ±1 to
		 * page.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:// 第一页
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if (currIndex == position + 1) {
					// Offsets are 20 px per page. Moving back from page 1 to page 0 gives
					// TranslateAnimation(20, 0, 0, 0), and moving from page 1 to page 2 gives (20,
					// 40, 0, 0).
					animation = new TranslateAnimation(20 * (position + 1), 20 * position, 0, 0);
				}
				break;
			case 1:// 第二页
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation(20 * (position - 1), 20 * position, 0, 0);
				} else if (currIndex == position + 1) {
					animation = new TranslateAnimation(20 * (position + 1), 20 * position, 0, 0);
				}
				break;
			case 2:// 第三页
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation(20 * (position - 1), 20 * position, 0, 0);
				} else if (currIndex == position + 1) {
					animation = new TranslateAnimation(20 * (position + 1), 20 * position, 0, 0);
				}
				break;
			case 3:// 第四页
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation(20 * (position - 1), 20 * position, 0, 0);
				} else if (currIndex == position + 1) {
					animation = new TranslateAnimation(20 * (position + 1), 20 * position, 0, 0);
				}
				break;
			}
			// The index is stored so that the next selection can tell whether it moved forward or
			// back.
			currIndex = position;
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(300);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	}
}
