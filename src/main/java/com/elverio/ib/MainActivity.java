/*
 * Hosts the five-tab bottom menu and swaps the matching page view into rlContent when a tab is
 * tapped. Each page object is built on its first selection and reused afterwards. On later
 * selections some pages refresh: the index and dealer pages reload unread counts, the score page
 * re-inits and the me page reloads the user. currentView tracks the selected tab so that resetMenu
 * can restore its normal icon and colour before the new tab is highlighted. setListeners taps the
 * first tab, so the views bound in findViews must exist by then. Back must be pressed twice within
 * two seconds to close the screen.
 */
package com.elverio.ib;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.dealer.DealerView;
import com.elverio.ib.index.IndexView;
import com.elverio.ib.me.MeView;
import com.elverio.ib.score.ScoreView;
import com.elverio.ib.upgrade.CheckForUpdate;
import com.elverio.open.OpenView;

public class MainActivity extends BaseActivity {
	public static final String TAG = "MainActivity";
	
	private RelativeLayout rlContent;
	private TextView meunOne;
	private TextView meunTwo;
	private TextView meunThree;
	private TextView meunFour;
	private TextView menuFive;
	
	/**
	 * Holds the currently selected tab TextView; it is null until the first click, so the first
	 * click always passes the guard in onClick.
	 */
	private View currentView;
	/**
	 * Each tab's page is built lazily on first selection and kept, so its state survives tab
	 * switches.
	 */
	private IndexView indexView;
	private DealerView dealerView;
	private OpenView openView;
	private ScoreView scoreView;
	private MeView meView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkUpdate();
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_main);
		meunOne = (TextView) findViewById(R.id.ilOne);
		meunTwo = (TextView) findViewById(R.id.ilTwo);
		meunThree = (TextView) findViewById(R.id.ilThree);
		meunFour = (TextView) findViewById(R.id.ilFour);
		menuFive = (TextView) findViewById(R.id.ilFive);
		
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
	}

	@Override
	protected void init() {
		meunOne.setText(getResources().getString(R.string.menu_one));
		Drawable icon = getResources().getDrawable(R.drawable.consult_normal);    
		// Each icon is shrunk by 6 px in both dimensions from its minimum size, e.g. a 60×60
		// drawable is drawn at 54×54. setCompoundDrawables needs bounds set first, unlike the
		// intrinsic-bounds variant.
		icon.setBounds(0, 0, icon.getMinimumWidth()-6, icon.getMinimumHeight()-6);
		meunOne.setCompoundDrawables(null, icon, null, null);
		
		meunTwo.setText(getResources().getString(R.string.menu_two));
		icon = getResources().getDrawable(R.drawable.price_normal);    
		icon.setBounds(0, 0, icon.getMinimumWidth()-6, icon.getMinimumHeight()-6);
		meunTwo.setCompoundDrawables(null,icon, null, null);
		
		meunThree.setText(getResources().getString(R.string.menu_three));
		icon = getResources().getDrawable(R.drawable.kaihu_normal);    
		icon.setBounds(0, 0, icon.getMinimumWidth()-6, icon.getMinimumHeight()-6);
		meunThree.setCompoundDrawables(null, icon, null, null);
		
		meunFour.setText(getResources().getString(R.string.meun_four));
		icon = getResources().getDrawable(R.drawable.mall_normal);    
		icon.setBounds(0, 0, icon.getMinimumWidth()-6, icon.getMinimumHeight()-6);
		meunFour.setCompoundDrawables(null, icon, null, null);
		
		menuFive.setText(getResources().getString(R.string.meun_five));
		icon = getResources().getDrawable(R.drawable.me_normal);    
		icon.setBounds(0, 0, icon.getMinimumWidth()-6, icon.getMinimumHeight()-6);
		menuFive.setCompoundDrawables(null, icon, null, null);
	}
	
	/**检测升级**/
	private void checkUpdate() {
		CheckForUpdate cfu = new CheckForUpdate(this);
		cfu.run();
	}

	/**
	 * callOnClick requires API 15, hence the NewApi suppression; the simulated tap at the end
	 * selects the first tab at startup and builds IndexView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void setListeners() {
		meunOne.setOnClickListener(menuOnClickListener);
		meunTwo.setOnClickListener(menuOnClickListener);
		meunThree.setOnClickListener(menuOnClickListener);
		meunFour.setOnClickListener(menuOnClickListener);
		menuFive.setOnClickListener(menuOnClickListener);
		
		meunOne.callOnClick();
	}
	
	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the already selected tab does nothing, so pages are not rebuilt or reloaded
			// on repeated taps.
			if (currentView == null || currentView.getId() != v.getId()) {
				resetMenu();
				switch (v.getId()) {
				case R.id.ilOne:
					Drawable drawable1 = getResources().getDrawable(R.drawable.consult_select);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth() - 6, drawable1.getMinimumHeight() - 6);
					((TextView) v).setCompoundDrawables(null, drawable1, null, null);

					if(indexView == null){
						// IndexView gets references to the third, fifth and fourth tab views.
						indexView = new IndexView(MainActivity.this, meunThree, menuFive, meunFour);
					}else{
						// On reselection the existing page is reused and only its unread count is
						// reloaded.
						indexView.loadNoReadNumber();
					}
					// The container is cleared first so that it holds one page at a time; a reused
					// page view must also be detached before it is added again, or addView would
					// throw for a view that already has a parent.
					rlContent.removeAllViews();
					rlContent.addView(indexView.getView());
					break;
				case R.id.ilTwo:
					Drawable drawable2 = getResources().getDrawable(R.drawable.price_select);
					drawable2.setBounds(0, 0, drawable2.getMinimumWidth() - 6, drawable2.getMinimumHeight() - 6);
					((TextView) v).setCompoundDrawables(null, drawable2, null, null);
				
					
					if(dealerView == null){
						dealerView = new DealerView(MainActivity.this);
					}else{
						dealerView.loadNoReadNumber();
					}
					rlContent.removeAllViews();
					rlContent.addView(dealerView.getView());
					break;
				//一键开户
				case R.id.ilThree:
					Drawable drawable3 = getResources().getDrawable(R.drawable.kaihu_select);
					drawable3.setBounds(0, 0, drawable3.getMinimumWidth() - 6, drawable3.getMinimumHeight() - 6);
					((TextView) v).setCompoundDrawables(null, drawable3, null, null);
				
					if(openView == null){
						openView = new OpenView(MainActivity.this);
					}

					rlContent.removeAllViews();
					rlContent.addView(openView.getView());
					break;
				//分数
				case R.id.ilFour:
					Drawable drawable4 = getResources().getDrawable(R.drawable.mall_select);
					drawable4.setBounds(0, 0, drawable4.getMinimumWidth() - 6, drawable4.getMinimumHeight() - 6);
					((TextView) v).setCompoundDrawables(null, drawable4, null, null);
				
					
					if(scoreView == null){
						scoreView = new ScoreView(MainActivity.this);
					}
					//刷新页面
					scoreView.init();
					
					rlContent.removeAllViews();
					rlContent.addView(scoreView.getView());
					break;
				//我
				case R.id.ilFive:
					Drawable drawable5 = getResources().getDrawable(R.drawable.me_select);
					drawable5.setBounds(0, 0, drawable5.getMinimumWidth() - 6, drawable5.getMinimumHeight() - 6);
					((TextView) v).setCompoundDrawables(null, drawable5, null, null);
					
					if(meView == null){
						meView = new MeView(MainActivity.this, meunFour);
					}
					rlContent.removeAllViews();
					rlContent.addView(meView.getView());
					// The user is reloaded after the view is attached, on every selection of this
					// tab.
					meView.loadUser();
					break;
				default:
					break;
				}
				((TextView) v).setTextColor(getResources().getColor(R.color.main_red));
				currentView = v;
			}
		}
	};

	/**
	 * Restores the previously selected tab to menu_font_normal and its *_normal icon, with the
	 * same 6 px shrink used in init; it does nothing before the first selection.
	 */
	private void resetMenu() {
		if (currentView != null) {
			((TextView) currentView).setTextColor(getResources().getColor(R.color.menu_font_normal));
			switch (currentView.getId()) {
			case R.id.ilOne:
				Drawable drawable1 = getResources().getDrawable(R.drawable.consult_normal);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth() - 6, drawable1.getMinimumHeight() - 6);
				((TextView) currentView).setCompoundDrawables(null, drawable1, null, null);
				break;
			case R.id.ilTwo:
				Drawable drawable2 = getResources().getDrawable(R.drawable.price_normal);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth() - 6, drawable2.getMinimumHeight() - 6);
				((TextView) currentView).setCompoundDrawables(null, drawable2, null, null);
				break;
			case R.id.ilThree:
				Drawable drawable3 = getResources().getDrawable(R.drawable.kaihu_normal);
				drawable3.setBounds(0, 0, drawable3.getMinimumWidth() - 6, drawable3.getMinimumHeight() - 6);
				((TextView) currentView).setCompoundDrawables(null, drawable3, null, null);
				break;
			case R.id.ilFour:
				Drawable drawable4 = getResources().getDrawable(R.drawable.mall_normal);
				drawable4.setBounds(0, 0, drawable4.getMinimumWidth() - 6, drawable4.getMinimumHeight() - 6);
				((TextView) currentView).setCompoundDrawables(null, drawable4, null, null);
				break;
			case R.id.ilFive:
				Drawable drawable5 = getResources().getDrawable(R.drawable.me_normal);
				drawable5.setBounds(0, 0, drawable5.getMinimumWidth() - 6, drawable5.getMinimumHeight() - 6);
				((TextView) currentView).setCompoundDrawables(null, drawable5, null, null);
				break;
			default:
				break;
			}

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press (firstTime 0), or a press more than 2000 ms after the last toast, shows
		// the toast, records the time and consumes the event. A press within 2000 ms finishes the
		// activity and then falls through to default handling. Example: presses at 1000 and 2500
		// ms are 1500 apart, so the second exits; at 1000 and 3500 the 2500 gap shows the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(firstTime == 0){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
				return true;
			}else{
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the time in ms of the last back press that showed the toast; 0 means there has been
	 * none yet.
	 */
	private long firstTime = 0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the index page's countdown when the screen is destroyed, if that page was ever
		// built.
		if(indexView!=null){
			indexView.stopCountDown();
		}
	} 
}
