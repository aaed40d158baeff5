/*
 * Lists collection accounts, one bank_item row each, showing the name, the last digits of the
 * number, a default checkbox and update and delete actions. setData replaces the list and redraws.
 * getView reuses rows through a ViewHolder and stores each row's position on its update and delete
 * views, so the click listeners find the account for that row. Update opens BindMYDHActivity for
 * the account. Delete asks for confirmation and sends the request through UserOperate, and
 * MHandler reads the reply and either broadcasts "ReceiveAccountActivity" or shows a failure
 * toast.
 */
package com.elverio.ib.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverio.ib.R;
import com.elverio.ib.entity.CollectionAccount;
import com.elverio.ib.observable.DataArgs;
import com.elverio.ib.observable.Observable;
import com.elverio.ib.service.UserOperate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MYDHAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData is called, and getCount treats null as zero rows.
	 */
	private List<CollectionAccount> listCollectionAccount;
	/**
	 * One toast is reused, so a new message replaces the text of the current one instead of
	 * queuing another.
	 */
	private Toast toast;
	/**
	 * Receives the delete reply. It is created in the constructor, so replies are handled on the
	 * thread that built the adapter.
	 */
	private MHandler mHandler;

	public MYDHAdapter(Context context)
	{
		this.context=context;
		this.mHandler = new MHandler(this);
	}

	/**
	 * The adapter keeps this list itself, and getView and the click listeners read it by position.
	 */
	public void setData(List<CollectionAccount> list) {
		this.listCollectionAccount = list;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		if (listCollectionAccount == null) {
			return 0;
		}
		return listCollectionAccount.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView( final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;

		// Listeners are attached only when a row is first built. A recycled row keeps them, so
		// they read the position from the view tag and do not capture it.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_item, null);

			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.bankName = (TextView) convertView
					.findViewById(R.id.bankName);

			viewHolder.bankNumber = (TextView) convertView
					.findViewById(R.id.bankNumber);

			viewHolder.cbMR = (CheckBox) convertView.findViewById(R.id.cbMR);
			// The checkbox only shows the default state, and the user cannot toggle it.
			viewHolder.cbMR.setEnabled(false);

			viewHolder.update = (TextView) convertView.findViewById(R.id.update);
			viewHolder.update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickUpdate(listCollectionAccount.get((Integer) view.getTag()));
				}
			});

			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CollectionAccount col=listCollectionAccount.get((Integer) view.getTag());
					// "01" marks the default account. It is checked the same way in getView.
					if( "01".equals(col.getIsDefault()) )
					{
						showTextToast("默认账号不能删除");
					}else{
						clickDelete(col.getAccountId());
					}
				}
			});

			// The holder is stored under a resource id as key, and the recycled branch below reads
			// it back with the same key.
			convertView.setTag(R.string.view_hoder, viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.string.view_hoder);

		}

		// 复用的视图需按当前位置定位条目
		viewHolder.update.setTag(position);
		viewHolder.delete.setTag(position);

		CollectionAccount c = listCollectionAccount.get(position);
		viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.mydh));  //所有条目使用同一个图标

		viewHolder.bankName.setText(c.getAccountName());

		String accountAcct=c.getAccountAcct();
		// Only the last four digits are shown. For example, "6222020012345678" is shown as
		// "（尾号5678）". A shorter or missing number shows nothing.
		if( accountAcct != null && accountAcct.length() > 4 ) {
			viewHolder.bankNumber.setText("（尾号"+c.getAccountAcct().substring(accountAcct.length()-4, accountAcct.length())+"）");
		}else{
			viewHolder.bankNumber.setText("");
		}

		if( c.getIsDefault()!=null && c.getIsDefault().equals("01"))
		{
			viewHolder.cbMR.setChecked(true);
		}else{
			viewHolder.cbMR.setChecked(false);
		}


		return convertView;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView bankName;
		public TextView bankNumber;
		public CheckBox cbMR;

		public TextView update;
		public TextView delete;

	}


	/**
	 * Opens the bind screen in update mode, passing the whole account as an extra.
	 */
	private void clickUpdate(CollectionAccount c)
	{
		Intent intent = new Intent(context, BindMYDHActivity.class);
		intent.putExtra("operateType", "update");
		intent.putExtra("CollectionAccount", c);
		context.startActivity(intent);
	}

	/**
	 * The delete request is sent only on confirm. Cancel just closes the dialog.
	 */
	private void clickDelete(final String accountid)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认要删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("accountId", accountid);
				// The reply arrives later on mHandler, and the list here is not changed directly.
				UserOperate.deletescollectionAccountById(params, mHandler);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showTextToast(String msg){
		if(toast == null){
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}


	/**
	 * Holds the adapter weakly, so a late reply does not keep it alive. If it is already gone, the
	 * reply is ignored.
	 */
	static class MHandler extends Handler {
		WeakReference<MYDHAdapter> adapter = null;
		public MHandler(MYDHAdapter adapter) {
			this.adapter = new WeakReference<MYDHAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(adapter.get() != null){
				// what 0 means the request failed to connect. Any other value is treated as a
				// reply body carried in obj.
				if (msg.what == 0) {
					adapter.get().showTextToast("网络连接失败，请查看网络是否连接");
				}else{
					String result = String.valueOf(msg.obj);
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						// A missing "code" or unparsable text throws JSONException and lands in
						// the same failure toast as a non-success code.
						if (obj.getString("code").equals("100000")) {
							// On success this only broadcasts. Rows are refreshed when an observer
							// reloads and calls setData.
							Observable.getInstance().notifyObservers(new DataArgs("ReceiveAccountActivity",null, null));
						}else{
							adapter.get().showTextToast("删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.get().showTextToast("删除失败");
					}
				}
			}
		}
	}

}
