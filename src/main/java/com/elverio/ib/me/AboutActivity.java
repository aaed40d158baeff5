/*
 * Shows the about screen. It renders a fixed HTML introduction and the installed app's version
 * name, and has a back button that closes it.
 */
package com.elverio.ib.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	private TextView tvContent, tvVerison;
	private ImageView tvCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tvCancel = (ImageView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvVerison = (TextView) findViewById(R.id.tvVerison);
		tvContent = (TextView) findViewById(R.id.tv1);
		String html = "<p>　　 示例网2004年在全球首创返佣模式，拥有全球数十家顶级、正规安全的交易商，顶级IB，佣金比例高达90%，快速返佣，随时提现，让投资者对交易商进行分析比较，有效规避资金风险，在平台中有1000+交易品种，可自助开户，方便用户快速交易，也可通过交易或邀请好友的方式获取积分，兑换限量礼品。</p><p>　　 我们的宗旨就是让投资者以最低的交易成本，在平台里获得更多有价值的信息，我们有信心也有能力让投资者间的沟通变得更顺畅，大家互相学习、共同进步，让自己的利益最大化，这也是我们唯一的使命。</p>";
		// Html.fromHtml turns each p element into its own paragraph in the TextView. The null
		// arguments mean no image getter and no tag handler.
		tvContent.setText(Html.fromHtml(html, null, null));
		showVersion();
	}

	/**
	 * Reads versionName for this package from the PackageManager and shows it after a "v" prefix.
	 * If the lookup throws NameNotFoundException, packInfo stays null and the label is cleared.
	 */
	private void showVersion() {
		PackageManager pm = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
			tvVerison.setText("当前版本：v" + packInfo.versionName);
		} else {
			tvVerison.setText("");
		}
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
	}

}
