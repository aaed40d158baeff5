/*
 * Shows an upgrade prompt from an Upgrade record and, once the user confirms, turns into a
 * download progress view. initView fills in the message and hides cancel for forced updates. The
 * confirm button calls down, which runs Common.DownLoadAndInstall on a worker thread and hands it
 * the handler. The handler paints each progress value and closes both the dialog and the activity
 * when it receives "finish". isDown, set by down, changes what the back key does.
 */
package com.elverio.ib.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;

public class NotyDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView msgView;
	private TextView noty_title;
	private String showMsg;

	private TextView linep;
	private TextView btnCancel;
	private TextView btnSure;
	private TextView prg;

	private ProgressBar progressBar;
	private View view;
	private Upgrade upgrade;
	private Activity activity;
	private boolean isDown = false;
	private LinearLayout llb;
	
	public NotyDialog(Context context) {
		super(context);
	}

	public NotyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected NotyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only this constructor sets upgrade and activity; onCreate and initView read both, so a
	 * dialog meant for showing has to be built here.
	 */
	public NotyDialog(Upgrade upgrade,Activity activity,int themeResId)
	{
		super(activity, themeResId);
		this.upgrade=upgrade;
		this.activity=activity;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view=LayoutInflater.from(activity).inflate(R.layout.noty_dialog, null);
		setContentView(view);
		getWindow().setWindowAnimations(R.style.dialoganimstyle);
		setCanceledOnTouchOutside(false);
		initView();
	}


	private void initView()
	{

		btnCancel=(TextView)view.findViewById(R.id.dialog_cancel);
		btnSure=(TextView)view.findViewById(R.id.dialog_sure);
		msgView=(TextView)view.findViewById(R.id.noty_msg);
		linep=(TextView)view.findViewById(R.id.linep);
		llb = (LinearLayout)view.findViewById(R.id.llb);
		
		prg=(TextView)view.findViewById(R.id.prg);
		prg.setVisibility(View.VISIBLE);

		progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);


		msgView.setVisibility(View.VISIBLE);
		noty_title=(TextView)view.findViewById(R.id.noty_title);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

			this.showMsg=upgrade.getUpdatedescribe();

			// Full-width semicolons become ASCII ones first, so the next step breaks lines at both
			// kinds: "a；b;c" ends up as a; then b; then c, each on its own line.
			showMsg=showMsg.replace("；", ";");
			showMsg=showMsg.replace(";", ";\n");

			msgView.setText(showMsg);

		btnSure.setText("升级");
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event)
			{
				boolean result = false;

				// When not downloading, back finishes the activity for a forced update ("1") and
				// only closes the dialog for an optional one ("0"). Once downloading, back closes
				// the dialog and shows a toast saying the download goes on in the background.
				// Returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(upgrade.getIsforceupdate().equals("1")&& !isDown){
						activity.finish();
					}else {
						if(upgrade.getIsforceupdate().equals("0") && !isDown){
							dismiss();
						}else{
							dismiss();
							Toast.makeText(activity, "正在后台下载...", Toast.LENGTH_SHORT).show();
						}

					}
					result = true;
				}
				return result;
			}
		});
		
		// Forced updates hide the cancel button and its divider, leaving upgrade as the only
		// choice.
		if(upgrade.getIsforceupdate().equals("1"))
		{
			btnCancel.setVisibility(View.GONE);
			linep.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.dialog_cancel:
				dismiss();
				break;
			case R.id.dialog_sure:
				down();
				break;
		}

	}

	/**
	 * Bound to the looper of the thread that builds the dialog, so messages posted from the
	 * download thread run there. msg.what is shown as a percentage: 42 sets the bar to 42 and the
	 * text to 42%.
	 */
	private Handler handler = new Handler() {

		// 当有消息发送出来的时候就执行Handler的这个方法
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			progressBar.setProgress(msg.what);
			prg.setText(msg.what+"%");

			System.out.println(""+msg.obj);
			if(String.valueOf(msg.obj)!=null&&String.valueOf(msg.obj).equals("finish"))
			{
				dismiss();
				activity.finish();
			}

		}
	};

	private void down() {

		noty_title.setText("正在升级");

		progressBar.setVisibility(View.VISIBLE);
		msgView.setVisibility(View.GONE);
		llb.setVisibility(View.GONE);
		
		isDown=true;
		new Thread() {
			@Override
			public void run() {

				Common.DownLoadAndInstall(activity,upgrade.getDownaddress(), upgrade.getTitle(), handler);
			};
		}.start();

	}

}
