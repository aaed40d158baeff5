package com.elverio.ib.dealer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverio.ib.R;

/**
 * 交易商：列表、对比和活动三页，以及进入筛选
 */
public class DealerView implements DealerListView.Ontice {

	private Activity activity;
	private View dealerView;
	private RelativeLayout rlContent;
	private TextView tvList, tvEvent, tvCompare;
	private ImageView ivList, ivEvent, ivCompare;
	private View pbBar;

	private DealerListView dealerListView;
	private DealerActiveView dealerActiveView;
	private DealerCompareView dealerCompareView;
	/**
	 * The tab whose page is shown: one of tvList, tvEvent, tvCompare.
	 */
	private View currentTab;

	public DealerView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The first call inflates the tabs and shows the list page. Later calls return the same view.
	 */
	public View getView() {
		init();
		return dealerView;
	}

	private void init() {
		if (dealerView == null) {
			dealerView = LayoutInflater.from(activity).inflate(R.layout.dealer, null);
			// Looked up before any page is added, because the compare page has a tvCompare of
			// its own.
			rlContent = (RelativeLayout) dealerView.findViewById(R.id.rlContent);
			tvList = (TextView) dealerView.findViewById(R.id.tvList);
			tvEvent = (TextView) dealerView.findViewById(R.id.tvEvent);
			tvCompare = (TextView) dealerView.findViewById(R.id.tvCompare);
			ivList = (ImageView) dealerView.findViewById(R.id.ivList);
			ivEvent = (ImageView) dealerView.findViewById(R.id.ivEvent);
			ivCompare = (ImageView) dealerView.findViewById(R.id.ivCompare);
			pbBar = dealerView.findViewById(R.id.pb_bar);

			View.OnClickListener tabListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(v);
				}
			};
			tvList.setOnClickListener(tabListener);
			tvEvent.setOnClickListener(tabListener);
			tvCompare.setOnClickListener(tabListener);
			dealerView.findViewById(R.id.tvScreen).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, ScreenActivity.class));
				}
			});

			showTab(tvList);
		}
	}

	/**
	 * This tab shows no unread count, so shown again it puts the selected page back in place.
	 */
	public void loadNoReadNumber() {
		showTab(currentTab);
	}

	/**
	 * Marks the tab and shows its page, built on its first selection.
	 */
	private void showTab(View tab) {
		currentTab = tab;
		setTabStatus(tvList, ivList, tab == tvList);
		setTabStatus(tvEvent, ivEvent, tab == tvEvent);
		setTabStatus(tvCompare, ivCompare, tab == tvCompare);
		View page;
		if (tab == tvList) {
			if (dealerListView == null) {
				dealerListView = new DealerListView(activity, this);
			}
			page = dealerListView.getView();
		} else if (tab == tvEvent) {
			if (dealerActiveView == null) {
				dealerActiveView = new DealerActiveView(activity);
			}
			page = dealerActiveView.getView();
		} else {
			if (dealerCompareView == null) {
				dealerCompareView = new DealerCompareView(activity);
			}
			page = dealerCompareView.getView();
		}
		rlContent.removeAllViews();
		rlContent.addView(page, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void setTabStatus(TextView tv, ImageView iv, boolean select) {
		tv.setTextColor(activity.getResources().getColor(select ? R.color.main_red : R.color.menu_font_normal));
		iv.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The list page calls this with true when it starts loading and false once its reply is
	 * handled.
	 */
	@Override
	public void setViewStaus(boolean isLoad) {
		pbBar.setVisibility(isLoad ? View.VISIBLE : View.GONE);
	}
}
