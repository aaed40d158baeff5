/*
 * Lists bank collection accounts with their bank logo, a shortened bank name, a masked number and
 * a default mark, and lets the user edit or delete each row. The ImageLoader and options are fixed
 * in the constructor, while rows arrive through setData, which redraws the list at once. Edit
 * opens BindBankActivity; delete refuses the default account, confirms in a dialog, then calls
 * UserOperate.deletescollectionAccountById with mHandler. MHandler reports failures as toasts and
 * on code 100000 notifies observers through the Observable singleton without touching this
 * adapter's list.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAdapter extends BaseAdapter {
	
	private Context context;
	private List<CollectionAccount> listCollectionAccount;
	/**
	 * A single Toast reused by showTextToast so repeated messages replace each other rather than
	 * stacking.
	 */
	private Toast toast;
	/**
	 * Set once in the constructor and used by every getView call to load the row's logo.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	class ViewHolder {
		public ImageView ivIcon;
		public TextView bankName;
		public TextView bankNumber;
		public CheckBox cbMR;
		public TextView update;
		public TextView delete;
	}

	public BankAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		this.context = context;
		// The handler keeps only a weak reference, so replies that arrive late cannot keep this
		// adapter alive.
		this.mHandler = new MHandler(BankAdapter.this);
		this.imageLoader=imageLoader;
		this.options=options;
	}

	public void setData(List<CollectionAccount> listCollectionAccount) {
		this.listCollectionAccount = listCollectionAccount;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCollectionAccount == null ? 0 : listCollectionAccount.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
			// Display-only: the default mark is driven by isDefault and cannot be toggled by the
			// user.
			viewHolder.cbMR.setEnabled(false);
			viewHolder.update = (TextView) convertView.findViewById(R.id.update);
			// The listeners are attached once per inflated row and read the position from the
			// view's tag at click time, so a recycled row acts on the item it currently shows.
			viewHolder.update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickUpdate(listCollectionAccount.get((Integer) v.getTag()));
				}
			});
			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CollectionAccount col = listCollectionAccount
							.get((Integer) v.getTag());
					// The account marked "01" is the default and cannot be deleted. The constant
					// comes first so a null isDefault counts as non-default.
					if ("01".equals(col.getIsDefault())) {
						showTextToast("默认账号不能删除");
					} else {
						clickDelete(col.getAccountId());
					}
				}
			});
			convertView.setTag(R.string.view_hoder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.view_hoder);
		}
		// Refreshed on each bind so a recycled row's buttons act on the item it shows now, not the
		// one it was inflated for.
		viewHolder.update.setTag(position);
		viewHolder.delete.setTag(position);
		CollectionAccount c = listCollectionAccount.get(position);
		// Resets the icon to the local bank drawable before the logo is requested, so a recycled
		// row does not keep the previous row's logo in the meantime.
		viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.bank));
		// Names over eight characters keep their first seven plus "...", e.g. a nine-character
		// name shows seven characters and the dots; a name of exactly eight shows in full.
		if (c.getAccountName().length() > 8) {
			viewHolder.bankName.setText(c.getAccountName().substring(0, 7)+"...");
		} else {
			viewHolder.bankName.setText(c.getAccountName());
		}
		// The logo URL is the fixed banklogo path with imgUrl appended as it is.
		imageLoader.displayImage("https://www.broker.example/home/resource/banklogo/"+c.getImgUrl(), viewHolder.ivIcon, options);
		String accountAcct=c.getAccountAcct();
		// Shows only the last four characters, e.g. "6222021234" becomes "（尾号1234）". A
		// shorter number shows nothing.
		if (accountAcct.length() > 4) {
			
			viewHolder.bankNumber
					.setText("（尾号"
							+ c.getAccountAcct().substring(
									accountAcct.length() - 4,
									accountAcct.length())+"）");
		} else {
			viewHolder.bankNumber.setText("");
		}
		// Checked only for "01"; any other value, including null, clears the mark left by a
		// recycled row.
		if (c.getIsDefault() != null && c.getIsDefault().equals("01")) {
			viewHolder.cbMR.setChecked(true);
		} else {
			viewHolder.cbMR.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Starts BindBankActivity in update mode, passing the whole account under the
	 * "CollectionAccount" extra.
	 */
	private void clickUpdate(CollectionAccount c) {
		
		Intent intent = new Intent(context, BindBankActivity.class);
		intent.putExtra("operateType", "update");
		intent.putExtra("CollectionAccount", c);
		context.startActivity(intent);
	}

	/**
	 * Deletion needs a confirm tap; the request holds only "accountId", and its outcome comes back
	 * to mHandler.
	 */
	private void clickDelete(final String accountid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认要删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("accountId", accountid);
						UserOperate.deletescollectionAccountById(params,
								mHandler);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showTextToast(String msg) {
		// The toast is built lazily with the adapter's context on first use and only has its text
		// changed afterwards.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	private MHandler mHandler;

	static class MHandler extends Handler {

		WeakReference<BankAdapter> adapter = null;

		public MHandler(BankAdapter adapter) {
			this.adapter = new WeakReference<BankAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A collected adapter means the row list is gone, so the reply is ignored.
			if (null != adapter.get()) {
				// what 0 stands for a failed connection; every other message is expected to carry
				// JSON reply text in obj.
				if (msg.what == 0) {
					adapter.get().showTextToast("网络连接失败，请查看网络是否连接");
				} else {
					String result = String.valueOf(msg.obj);
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						// Success is code 100000 alone; any other code, or a reply without one,
						// ends in the "删除失败" toast.
						if (code.equals("100000")) {
							Observable.getInstance().notifyObservers(
									new DataArgs("ReceiveAccountActivity",
											null, null));
						} else {
							adapter.get().showTextToast("删除失败");
						}
					} catch (JSONException e) {
						// A malformed reply or a missing code shows the failure toast too.
						e.printStackTrace();
						adapter.get().showTextToast("删除失败");
					}

				}
			}
		}
	}
}
