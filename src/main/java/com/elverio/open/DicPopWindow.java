/*
 * Shows a full-width popup list of dictionary choices for the account-opening form and writes the
 * picked one back into OpenAccountActivity. The status given to the constructor drives both sides.
 * initData uses it to pick which Constan.Dictionary list to copy into Dictionary items. The item
 * click handler uses it to pick which view gets the name and which openaccount setter gets the id.
 * Status is fixed at construction and the popup dismisses itself after a pick, so each form field
 * needs an instance with its own status.
 */
package com.elverio.open;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elverio.ib.R;
import com.elverio.ib.base.Constan;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.entity.Dealerfundtype;
import com.elverio.ib.entity.Dealerworkyear;
import com.elverio.ib.entity.Dictionary;
import com.elverio.ib.entity.Employmenttype;
import com.elverio.ib.me.DictionaryAdapter;

import java.util.ArrayList;
import java.util.List;

public class DicPopWindow extends PopupWindow implements OnClickListener {

	private OpenAccountActivity activity;
	private View mPopView;
	private ListView mListView;
	private DictionaryAdapter mAdapter;
	private List<Dictionary> dictionaries;
	/**
	 * Values 1 to 7 pick a source list and a target field; any other value leaves the list empty.
	 */
	private int status;

	public DicPopWindow(OpenAccountActivity activity,int status) {

		this.activity = activity;
		this.status=status;
		// initView must run first: it creates dictionaries and mAdapter, which initData clears,
		// fills and refreshes.
		initView();
		initData();
		this.setContentView(mPopView);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setFocusable(true);
		// A non-null background together with outside-touchable lets taps outside the popup, and
		// the back key, dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
	
	private void initData()
	{
		// Clearing first keeps repeated calls from duplicating entries.
		dictionaries.clear();
		switch (status) {
		case 1:
			for(Employmenttype employmenttype:Constan.Dictionary.employmenttypes)
			{
				Dictionary dictionary=new Dictionary();
				dictionary.setId(employmenttype.getEmploymenttypeid());
				dictionary.setName(employmenttype.getEmploymenttypename());
				dictionaries.add(dictionary);
			}
			break;
		case 2:
		// Status 2 and 3 share the work-year list; only the click handler tells them apart, by
		// writing to different fields.
		case 3:
			for(Dealerworkyear dealerworkyear:Constan.Dictionary.dealerworkyears)
			{
				Dictionary dictionary=new Dictionary();
				dictionary.setId(dealerworkyear.getWorkyeartypeid());
				dictionary.setName(dealerworkyear.getWorkyeartypename());
				dictionaries.add(dictionary);
			}
			break;
		case 4:
			 
			// Keeps only entries for the activity's current dealer with type Z011, so a dealer
			// with no such entries gives an empty list. activity.dealer must be set by this point.
			String dealerId=activity.dealer.getDealerId();
			String ggType="Z011";
			for(Dealerdic dealerdic:Constan.Dictionary.dealerdics)
			{
				if(dealerdic.getDealerid().equals(dealerId) && dealerdic.getDictype().equals(ggType))
				{
					Dictionary dictionary=new Dictionary();
					dictionary.setId(dealerdic.getDicid());
					dictionary.setName(dealerdic.getShowname());
					dictionaries.add(dictionary);
				}
			}
			
			break;
		case 5:
			 
			// dealerId is declared under case 4, but its scope is the whole switch, so it is
			// reassigned here. This case filters on type Z005 instead.
			dealerId=activity.dealer.getDealerId();
			String zhType="Z005";
			for(Dealerdic dealerdic:Constan.Dictionary.dealerdics)
			{
				if(dealerdic.getDealerid().equals(dealerId) && dealerdic.getDictype().equals(zhType))
				{
					Dictionary dictionary=new Dictionary();
					dictionary.setId(dealerdic.getDicid());
					dictionary.setName(dealerdic.getShowname());
					dictionaries.add(dictionary);
				}
			}
			
			break;
		case 6:
		// Status 6 and 7 share the fund-type list, in the same way as 2 and 3.
		case 7:
			for(Dealerfundtype dealerfundtype:Constan.Dictionary.dealerfundtypes)
			{
				Dictionary dictionary=new Dictionary();
				dictionary.setId(dealerfundtype.getDealerfundtypeid());
				dictionary.setName(dealerfundtype.getDealerfundtypename());
				dictionaries.add(dictionary);
			}
			break;
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initView() {
		mPopView = LayoutInflater.from(activity).inflate(R.layout.dialog_dealer,null);
		this.mListView = (ListView)mPopView.findViewById(R.id.lv_dic);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes dictionaries directly, which holds because the adapter was
				// built over this same list.
				Dictionary dictionary=dictionaries.get(position);
				switch (status) {
				case 1:
					activity.jyqkView.setText(dictionary.getName());
					activity.openaccount.setEmploymentstatusid(dictionary.getId());
					break;
				case 2:
					activity.zznsView.setText(dictionary.getName());
					activity.openaccount.setWorkyearsid(dictionary.getId());
					break;
				case 3:
					activity.whtzjyView.setText(dictionary.getName());
					activity.openaccount.setForexinvestyearsid(dictionary.getId());
					break;
				case 4:
					activity.ggView.setText(dictionary.getName());
					activity.openaccount.setLeverratio(dictionary.getId());
					break;
				case 5:
					activity.jylxView.setText(dictionary.getName());
					activity.openaccount.setAccounttype(dictionary.getId());
					break;
				case 6:
					activity.kjyzjView.setText(dictionary.getName());
					activity.openaccount.setAvailablefundsid(dictionary.getId());
					break;
				case 7:
					activity.scrjjeView.setText(dictionary.getName());
					activity.openaccount.setFirstinmoneyid(dictionary.getId());
					break;

				}
				// Runs for every status, so the popup closes after any pick.
				dismissPop();
			}
		});
		
		dictionaries=new ArrayList<Dictionary>();
		mAdapter=new DictionaryAdapter(activity,dictionaries);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void dismissPop()
	{
		dismiss();
		
	}
	@Override
	public void onClick(View v) {

		dismissPop();
	}

	/**
	 * These framework constructors set neither activity nor status and build no list view.
	 */
	public DicPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DicPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DicPopWindow(Context context) {
		super(context);
	}

}
