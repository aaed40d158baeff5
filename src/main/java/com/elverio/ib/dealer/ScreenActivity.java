/*
 * Builds a dealer filter screen from dictionary entries fetched by DealerOperate.getDealerDic, and
 * sends the chosen filters through DealerOperate.getList. LoadHandler passes the parsed entries to
 * initView, which sorts them by dictype code into seven chip sections and the two lists shown in
 * the spread dialog. Each chip's selection is held in its Dealerdic's select flag. Each section
 * also keeps a view list built in the same order as its data list, and resetViewStatus depends on
 * that pairing index by index. send gathers the selections into a parameter map, and SendHandler
 * parses the returned dealers, posts them to the Observable under DealerListView and closes the
 * activity.
 */
package com.elverio.ib.dealer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.DealerOperate;
import com.elverio.ib.tools.DialogHelper;
import com.elverio.ib.tools.JsonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenActivity extends BaseActivity implements OnClickListener {

	
	/**
	 * Each of the seven sections has a chip container (ll), a header row (rl) that expands or
	 * collapses it, and an arrow icon (iv) that shows which of the two states it is in.
	 */
	private LinearLayout llZsrj, llJypz, llJgjg, llPtlx, llGgl, llCjfs, llRjfs;
	private RelativeLayout rlzsrj, rljypz, rljgjg, rlptlx, rlggl, rlcjfs, rlrjfs;
	private ImageView ivzsrj, ivjypz, ivjgjg, ivptlx, ivggl, ivcjfs, ivrjfs;
	/**
	 * Expand flags, one per section. While a flag is false, only the first four chips (one row)
	 * show. initView reads these flags but never resets them, so they carry over if the data is
	 * loaded again.
	 */
	private boolean isZsrjSpread = false;
	private boolean isjypzSpread = false;
	private boolean isjgjgSpread = false;
	private boolean isptlxSpread = false;
	private boolean isgglSpread = false;
	private boolean iscjfsSpread = false;
	private boolean isrjfsSpread = false;
	private TextView tvDCChoose, tvDCZChoose, tvReset, tvSure;
	private Switch sRmbcj, sRmbrj, sYhhd; 
	/**
	 * Tells the shared dialog's item listener which list is showing: "1" for the spread type list,
	 * "2" for the spread value list. The listener uses it to pick which label and which field to
	 * update.
	 */
	private String type = "";
	/**
	 * Chosen spread type and value dicids. An empty string means nothing is chosen, and while the
	 * type is empty the value picker refuses to open.
	 */
	private String dcT = "";
	private String dcV = "";
	private ListView lvList;
	private TextAdapter textAdapter;
	private View textListView;
	private Dialog dialog;
	private ScrollView sl;
	/**
	 * Chip views per section. getTextView appends them in the same order as the matching Dealerdic
	 * list, so index i in one list is entry i in the other.
	 */
	private List<View> zsrjViewList = new ArrayList<View>();
	private List<View> jrpzViewList = new ArrayList<View>();
	private List<View> jgjgViewList = new ArrayList<View>();
	private List<View> ptlxViewList = new ArrayList<View>();
	private List<View> gglViewList = new ArrayList<View>();
	private List<View> cjfsViewList = new ArrayList<View>();
	private List<View> rjfsViewList = new ArrayList<View>();
	
	/**
	 * 最小入金数据
	 * */
	private List<Dealerdic>  minInMoney = new ArrayList<Dealerdic>();
	/**
	 * 金融品种数据
	 * */
	List<Dealerdic> tradevarietyList = new ArrayList<Dealerdic>();
	/**
	 * 监管机构数据
	 * */
	List<Dealerdic> jgjgList = new ArrayList<Dealerdic>();
	/**
	 * 平台类型数据
	 * */
	List<Dealerdic> ptlxList = new ArrayList<Dealerdic>();
	/**
	 * 杠杆率数据
	 * */
	List<Dealerdic> gglList = new ArrayList<Dealerdic>();
	/**
	 * 出金方式数据
	 * */
	List<Dealerdic> cjfsList = new ArrayList<Dealerdic>();
	/**
	 * 入金方式
	 * */
	List<Dealerdic> rjfsList = new ArrayList<Dealerdic>();
	/**
	 * 刷选条件
	 * */
	List<Dealerdic> dclxList;
	/**
	 * Spread values for the second dialog. Like dclxList it stays null until initView runs, and
	 * both get a 请选择 placeholder at index 0.
	 */
	List<Dealerdic> dczList;

	private LoadHandler loadHandler;
	private SendHandler sendHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_screen);
		llZsrj = (LinearLayout) findViewById(R.id.llZsrj);
		llJypz = (LinearLayout) findViewById(R.id.llJypz);
		llJgjg= (LinearLayout) findViewById(R.id.llJgjg);
		llPtlx = (LinearLayout) findViewById(R.id.llPtlx);
		llGgl= (LinearLayout) findViewById(R.id.llGgl);
		llCjfs = (LinearLayout) findViewById(R.id.llCjfs);
		llRjfs = (LinearLayout) findViewById(R.id.llRjfs);
		rlzsrj = (RelativeLayout) findViewById(R.id.rlzsrj);
		ivzsrj = (ImageView) findViewById(R.id.ivzsrj);
		rljypz = (RelativeLayout) findViewById(R.id.rljypz);
		ivjypz = (ImageView) findViewById(R.id.ivjypz);
		rljgjg = (RelativeLayout) findViewById(R.id.rljgjg);
		ivjgjg = (ImageView) findViewById(R.id.ivjgjg);
		rlptlx = (RelativeLayout) findViewById(R.id.rlptlx);
		ivptlx = (ImageView) findViewById(R.id.ivptlx);
		rlggl = (RelativeLayout) findViewById(R.id.rlggl);
		ivggl = (ImageView) findViewById(R.id.ivggl);
		rlcjfs = (RelativeLayout) findViewById(R.id.rlcjfs);
		ivcjfs = (ImageView) findViewById(R.id.ivcjfs);
		rlrjfs = (RelativeLayout) findViewById(R.id.rlrjfs);
		ivrjfs = (ImageView) findViewById(R.id.ivrjfs);
		tvDCChoose= (TextView) findViewById(R.id.tvDCChoose);
		tvDCZChoose = (TextView) findViewById(R.id.tvDCZChoose);
		tvReset = (TextView) findViewById(R.id.tvReset);
		tvSure = (TextView) findViewById(R.id.tvSure);
		sRmbcj= (Switch) findViewById(R.id.sRmbcj);
		sRmbrj=(Switch) findViewById(R.id.sRmbrj);
		sYhhd = (Switch) findViewById(R.id.sYhhd);
		sl = (ScrollView) findViewById(R.id.sl);
	}
	
	@Override
	protected void init() {
		loadHandler = new LoadHandler(this);
		sendHandler = new SendHandler(this);
		// Starts the dictionary request. Every section stays empty until LoadHandler handles the
		// reply.
		loadData();
	}
	
	@Override
	protected void setListeners() {
		rlzsrj.setOnClickListener(this);
		rljypz.setOnClickListener(this);
		rljgjg.setOnClickListener(this);
		rlptlx.setOnClickListener(this);
		rlggl.setOnClickListener(this);
		rlcjfs.setOnClickListener(this);
		rlrjfs.setOnClickListener(this);
		tvDCChoose.setOnClickListener(this);
		tvDCZChoose.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		tvSure.setOnClickListener(this);

		// Tapping the header scrolls the form back to the top, and ivLeft closes the screen.
		findViewById(R.id.rlHead).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
	}
	
	private void loadData() {
		DealerOperate.getDealerDic(null, loadHandler);
	}
	
	/**
	 * Holds the activity only through a WeakReference, so a reply that arrives after the activity
	 * has been collected is dropped instead of keeping it alive.
	 */
	static class LoadHandler extends Handler{
		
		WeakReference<ScreenActivity> reference;
		public LoadHandler(ScreenActivity activity) {
			reference = new WeakReference<ScreenActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) {
				return;
			}
			try {
				String json = (String) msg.obj;
				JSONObject jsonObject = new JSONObject(json);
				// "100000" is the success code. Any other code, or a parse error, leaves the
				// sections without items; a parse error (as of a failed request's empty reply)
				// also says the request failed.
				if(jsonObject.optString("code").equals("100000")){
					//成功
					String content = jsonObject.optString("list");
					// The list field is read back as a JSON string and parsed through JsonUtils
					// with a Gson type token into Dealerdic objects.
					List<Dealerdic> dealerdics = JsonUtils.fromJson(content, new TypeToken<List<Dealerdic>>() {}.getType());
					reference.get().initView(dealerdics);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// initView runs inside the try, so any exception it throws also ends in this
				// network-error toast.
				reference.get().showTextToast("网络请求失败，请查看网络是否连接");
			}
		}
	}
	
	/**
	 * Rebuilds every section from scratch. The data lists are replaced and the view lists cleared,
	 * so the index pairing restarts at zero before draw appends again.
	 */
	private void initView(List<Dealerdic> dealerdics){
		minInMoney = new ArrayList<Dealerdic>();
		zsrjViewList.clear();
		tradevarietyList = new ArrayList<Dealerdic>();
		jrpzViewList.clear();
		jgjgList = new ArrayList<Dealerdic>();
		jgjgViewList.clear();
		ptlxList = new ArrayList<Dealerdic>();
		ptlxViewList.clear();
		gglList = new ArrayList<Dealerdic>();
		gglViewList.clear();
		cjfsList = new ArrayList<Dealerdic>();
		cjfsViewList.clear();
		rjfsList = new ArrayList<Dealerdic>();
		rjfsViewList.clear();
		dclxList = new ArrayList<Dealerdic>();
		dczList = new ArrayList<Dealerdic>();
		// Entries with a null dictype, or with a code outside these nine, are dropped. Because
		// this is an else-if chain, each entry lands in at most one list.
		for (Dealerdic d : dealerdics) {
			if(d.getDictype() != null && d.getDictype().equals("Z014")){
				minInMoney.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z002")){
				tradevarietyList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z001")){
				jgjgList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z003")){
				ptlxList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z011")){
				gglList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z006")){
				cjfsList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z007")){
				rjfsList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z004")){
				dclxList.add(d);
			}else if(d.getDictype() != null && d.getDictype().equals("Z013")){
				dczList.add(d);
			}
		}
		// The placeholders go in after grouping so they always sit at position 0. They carry no
		// dicid, and the dialog's item listener recognises them by the 请选择 name and clears the
		// stored choice.
		Dealerdic d = new Dealerdic();
		d.setShowname("请选择");
		dclxList.add(0, d);
		Dealerdic d1 = new Dealerdic();
		d1.setShowname("请选择");
		dczList.add(0, d1);
		// draw fills the section's view list as a side effect, so initViewStatus has to come after
		// it to hide the chips past the first row.
		draw(llZsrj, minInMoney, "Z014");
		initViewStatus(zsrjViewList, isZsrjSpread);
		draw(llJypz, tradevarietyList, "Z002");
		initViewStatus(jrpzViewList, isjypzSpread);
		draw(llJgjg, jgjgList, "Z001");
		initViewStatus(jgjgViewList, isjgjgSpread);
		draw(llPtlx, ptlxList, "Z003");
		initViewStatus(ptlxViewList, isptlxSpread);
		draw(llGgl, gglList, "Z011");
		initViewStatus(gglViewList, isgglSpread);
		draw(llCjfs, cjfsList, "Z006");
		initViewStatus(cjfsViewList, iscjfsSpread);
		draw(llRjfs, rjfsList, "Z007");
		initViewStatus(rjfsViewList, isrjfsSpread);
	}

	
	/**
	 * Lays chips out four to a row, starting a new horizontal row whenever (i-1)%4 is 0. For six
	 * entries, i=1 opens row one holding entries 1 to 4, and i=5 opens row two holding entries 5
	 * and 6. An empty list adds no row at all.
	 */
	private void draw(LinearLayout ll,List<Dealerdic> list , String type){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		List<LinearLayout>  linearLayouts = new ArrayList<LinearLayout>();
		if(list.size() != 0){			
			for(int i = 1; i <= list.size(); i ++){
				if((i-1)%4 == 0){
					LinearLayout linearLayout = new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setLayoutParams(params);
					ll.addView(linearLayout);
					linearLayouts.add(linearLayout);
				}
				// Always adds to the newest row, which exists because i=1 opens one before the
				// first chip is added.
				linearLayouts.get(linearLayouts.size() - 1).addView(getTextView(list.get(i-1), type));
			}
		}
	}
	
	/**
	 * 	创建宽度算出的textview
	 * */
	public View getTextView(final Dealerdic dealerdic, String type) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.tv_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// The tag carries the group code, so clickTextView can tell whether the chip belongs to
		// one of the single-choice groups.
		tv.setTag(type);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTextView(dealerdic,v);
			}
		});
		// Padding of 4 on each side, together with getWidth's minus 8, makes each chip's container
		// take up a quarter of the screen width.
		view.setPadding(4, 4, 4, 4);
		tv.setWidth(getWidth());
		tv.setTextSize(10);
		tv.setText(dealerdic.getShowname());
		// For any other code the view is returned without being recorded, so initViewStatus and
		// resetViewStatus never reach it.
		if(type.equals("Z014")){
			zsrjViewList.add(view);
		}else if(type.equals("Z002")){
			jrpzViewList.add(view);
		}else if(type.equals("Z001")){
			jgjgViewList.add(view);
		}else if(type.equals("Z003")){
			ptlxViewList.add(view);
		}else if(type.equals("Z011")){
			gglViewList.add(view);
		}else if(type.equals("Z006")){
			cjfsViewList.add(view);
		}else if(type.equals("Z007")){
			rjfsViewList.add(view);
		}
		
		return view;
	}
	
	/**
	 * 点击元素选择与取消选择
	 * */
	@SuppressLint("NewApi")
	private void clickTextView(Dealerdic dealerdic,View view) {
		// Groups Z014 and Z011 allow only one choice. Every entry in the group is cleared first,
		// then the clicked one is toggled from its state before, so at most one stays selected
		// and tapping the selected one clears it.
		boolean select = dealerdic.isSelect();
		if(view.getTag().toString().equals("Z014")){//最小金额功能，只能选一个的逻辑
			resetViewStatus(zsrjViewList, minInMoney);
		}
		
		if(view.getTag().toString().equals("Z011")){//杠杆率功能，只能选一个的逻辑
			resetViewStatus(gglViewList, gglList);
		}
		
		// The new state must come from the value read before the group reset. After
		// resetViewStatus, isSelect is always false, so tapping the selected chip would never
		// clear it.
		dealerdic.setSelect(!select);
		if(dealerdic.isSelect()){
			((TextView)view).setBackground(getResources().getDrawable(R.drawable.tv_select));
			((TextView)view).setTextColor(Color.parseColor("#ffffff"));
		}else{
			((TextView)view).setBackground(getResources().getDrawable(R.drawable.tv_normal_bg));
			((TextView)view).setTextColor(getResources().getColor(R.color.heise));
		}
	}
	
	
	
	/**
	 * 初始化元素的显示状态
	 * */
	private void initViewStatus(List<View> vList, boolean isSpread)
	{
		// Changes visibility only and leaves selection flags alone, so chips that are hidden while
		// collapsed still count in send.
		for (int i = 0; i < vList.size(); i ++)
		{
			// Indices 0 to 3 form the first row drawn, and they always stay visible. From index 4
			// on, visibility follows the flag: with six chips collapsed, chips 4 and 5 become
			// GONE.
			if (i < 4)
				vList.get(i).setVisibility(View.VISIBLE);
			else
			{
				if (isSpread) vList.get(i).setVisibility(View.VISIBLE);
				else vList.get(i).setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * Uses integer division. For a 1080-pixel-wide display this gives 1080/4 - 8 = 262.
	 */
	public int getWidth() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth()/4 - 8;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlHead:
			sl.fullScroll(View.FOCUS_UP);
			break;
		case R.id.ivLeft:
			finish();
			break;
		case R.id.tvReset://重置
			reset();
			break;
		case R.id.tvSure://提交
			send();
			break;
		case R.id.tvDCChoose:
			type = "1";
			showDialog(dclxList);
			break;
		case R.id.tvDCZChoose:
			// A value can only be picked once a type is set. send applies the matching check
			// before it builds the request.
			if(dcT.equals("")){
				showTextToast("请先选择点差类型");
				return;
			}
			 type = "2";
			 showDialog(dczList);
			 break;
		case R.id.rlzsrj:
			// Flips the flag, then brings the arrow icon and the chip visibility in line with the
			// new state.
			isZsrjSpread = !isZsrjSpread ? true : false;
			if (isZsrjSpread) ivzsrj.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivzsrj.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(zsrjViewList, isZsrjSpread);
			break;
			
		case R.id.rljypz:
			isjypzSpread = !isjypzSpread ? true : false;
			if (isjypzSpread) ivjypz.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivjypz.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(jrpzViewList, isjypzSpread);
			break;
		
		case R.id.rljgjg:
			isjgjgSpread = !isjgjgSpread ? true : false;
			if (isjgjgSpread) ivjgjg.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivjgjg.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(jgjgViewList, isjgjgSpread);
			break;
		case R.id.rlptlx:
			isptlxSpread = !isptlxSpread ? true : false;
			if (isptlxSpread) ivptlx.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivptlx.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(ptlxViewList, isptlxSpread);
			break;
			
		case R.id.rlggl:
			isgglSpread = !isgglSpread ? true : false;
			if (isgglSpread) ivggl.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivggl.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(gglViewList, isgglSpread);
			break;
			
		case R.id.rlcjfs:
			iscjfsSpread = !iscjfsSpread ? true : false;
			if (iscjfsSpread) ivcjfs.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivcjfs.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(cjfsViewList, iscjfsSpread);
			break;
			
		case R.id.rlrjfs:
			isrjfsSpread = !isrjfsSpread ? true : false;
			if (isrjfsSpread) ivrjfs.setImageDrawable(getResources().getDrawable(R.drawable.arrowup));
			else ivrjfs.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown));
			initViewStatus(rjfsViewList, isrjfsSpread);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重置
	 * */
	private void reset(){
		// Clears the spread choices, the switches and every chip's selection, but leaves each
		// section's expanded or collapsed state as it was.
		dcT = "";
		dcV = "";
		tvDCChoose.setText("请选择");
		tvDCZChoose.setText("请选择");
		sRmbcj.setChecked(false);
		sRmbrj.setChecked(false);
		sYhhd.setChecked(false);
		resetViewStatus(zsrjViewList, minInMoney);
		resetViewStatus(jrpzViewList, tradevarietyList);
		resetViewStatus(jgjgViewList, jgjgList);
		resetViewStatus(ptlxViewList, ptlxList);
		resetViewStatus(gglViewList, gglList);
		resetViewStatus(cjfsViewList, cjfsList);
		resetViewStatus(rjfsViewList, rjfsList);
	}
	
	private void send(){
		// A type chosen without a value stops here with a toast, and no request is made.
		if(!dcT.equals("") && dcV.equals("")){
			showTextToast("请选择点差值");
			return;
		}
		
		// Only filters that hold a value get a key, so an untouched form sends an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!dcT.equals("")){
			params.put("DianCha", dcT);
		}
		if(!dcV.equals("")){
			params.put("DianChaZhi", dcV);
		}
		
		// Each switch adds its key with 01 only while it is on. A switch that is off adds no key
		// at all.
		if(sRmbcj.isChecked()){
			params.put("SupportRMBOut", "01");
		}
		if(sRmbrj.isChecked()){
			params.put("SupportRMBInto", "01");
		}
		if(sYhhd.isChecked()){
			params.put("HasActivity", "01");
		}
		
		String zsrj = getSendId(minInMoney);
		if(!zsrj.equals("")){
			params.put("MinMoney", zsrj);
		}
		
		String jypz = getSendId(tradevarietyList);
		if(!jypz.equals("")){
			params.put("TradingVariety", jypz);
		}
		
		String jgjg = getSendId(jgjgList);
		if(!jgjg.equals("")){
			params.put("RegulatoryAgencies", jgjg);
		}
		
		String ptlx = getSendId(ptlxList);
		if(!ptlx.equals("")){
			params.put("PlatformType", ptlx);
		}
		
		String ggl = getSendId(gglList);
		if(!ggl.equals("")){
			params.put("LeverageRatio", ggl);
		}
		
		String  cjfs = getSendId(cjfsList);
		if(!cjfs.equals("")){
			params.put("OutWayMoney", cjfs);
		}
		
		String rjfs = getSendId(rjfsList);
		if(!rjfs.equals("")){
			params.put("IntoWayMoney", rjfs);
		}
		
		DealerOperate.getList(params, sendHandler);
	}
	
	/**
	 * Joins the dicids of the selected entries with commas, in list order. For example, selecting
	 * a and c out of a, b, c gives "a,c". With nothing selected it returns an empty string, which
	 * send treats as no filter.
	 */
	private String getSendId(List<Dealerdic> dList){
		String id = "";
		for(Dealerdic d : dList){
			if(d.isSelect()){
				if(id.equals("")){
					id = d.getDicid();
				}else{
					id += "," + d.getDicid();
				}
				
			}
		}
		return id;
	}
	
	/**
	 * 重置元素的选择状态
	 * */
	@SuppressLint("NewApi")
	private void resetViewStatus(List<View> vList, List<Dealerdic> dList)
	{
		// Uses the same index into dList as into vList, relying on getTextView having appended one
		// view per entry in draw's order.
		for (int i = 0; i < vList.size(); i ++)
		{
			TextView tv = (TextView) vList.get(i).findViewById(R.id.tv);
			tv.setTextColor(getResources().getColor(R.color.heise));
			tv.setBackground(getResources().getDrawable(R.drawable.tv_normal_bg));
			dList.get(i).setSelect(false);
		}
	}

	static class SendHandler extends Handler{
		WeakReference<ScreenActivity> activity;
		public SendHandler(ScreenActivity activity) {
			this.activity = new WeakReference<ScreenActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(activity.get() == null)
				return;
			
			// A what of 0 is treated as a failed request and only shows the toast.
			if (msg.what == 0) {
				activity.get().showTextToast("网络请求失败，请查看网络是否连接");
			} else {
				// String.valueOf turns a null obj into the text "null". That passes the empty
				// check, then fails org.json parsing as a non-object, and ends in the error toast.
				String strResult = String.valueOf(msg.obj);
				if (strResult != null && !strResult.equals("")) {
					Log.e("BaseActivity", strResult);
					try {
						JSONObject json = new JSONObject(strResult);
						// getString throws on a missing code, which also lands in the catch. Any
						// code other than 100000 does nothing, and the screen stays open.
						if (json.getString("code").equals("100000")) {
							String dealerlist = json.getString("list");
							Type listType = new TypeToken<List<Dealer>>() {
							}.getType();
							List<Dealer> list = JsonUtils.fromJson(dealerlist,	listType);
							// The parsed dealers go to observers under the DealerListView key
							// before the screen closes.
							Observable.getInstance().notifyObservers(new DataArgs("DealerListView", null, list));
							activity.get().finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.get().showTextToast("网络请求失败，请查看网络是否连接");
					}
				}
			}
		}
	}

	/**
	 * The list view and the dialog are built once and reused, and each call only swaps the
	 * adapter's data. getView has to run before setData because getView is what creates
	 * textAdapter.
	 */
	private void showDialog(List<Dealerdic> list) {
		if (textListView == null)
		{
			textListView = getView();
		}
		
		textAdapter.setData(list);
		
		if (dialog == null)
		{
			dialog = DialogHelper.getAccountListDialog(this,textListView);
		}
		
		dialog.show();
	}
	
	private View getView()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.text_list, null);
		
		textAdapter = new TextAdapter(this);
				
		lvList = (ListView) view.findViewById(R.id.lvAccount);
		lvList.setAdapter(textAdapter);
		
		lvList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				dialog.dismiss();
				// position indexes the list for the current type, which is the same list
				// showDialog gave the adapter. Picking the placeholder clears the stored id while
				// the label shows 请选择.
				if(type.equals("1")){
					tvDCChoose.setText(dclxList.get(position).getShowname());
					if(dclxList.get(position).getShowname().equals("请选择")){
						dcT = "";
					}else{
						dcT = dclxList.get(position).getDicid();
					}
				}else if(type.equals("2")){
					tvDCZChoose.setText(dczList.get(position).getShowname());
					if(dczList.get(position).getShowname().equals("请选择")){
						dcV = "";
					}else{
						dcV = dczList.get(position).getDicid();
					}
				}
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return view;
	}
}
