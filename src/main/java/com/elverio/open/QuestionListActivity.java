package com.elverio.open;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;

/**
 * 开户问题：three groups of questions and answers. A tap on a group shows its answers in a dialog.
 */
public class QuestionListActivity extends BaseActivity implements OnClickListener {

	private static final String RMWT = "问：什么是返佣？\n答：通过本平台在合作交易商开立交易账户并交易，就能按交易量得到返佣。返佣计入“我—>资金管理”，可申请提现。\n\n"
			+ "问：在哪里比较交易商？\n答：在“交易商”页可以查看、筛选和对比交易商。";
	private static final String KH = "问：开户需要准备什么？\n答：姓名、身份证号、手机号、邮箱和地址，以及身份证正反面和地址证明的照片。\n\n"
			+ "问：开户有几步？\n答：选择交易商并填写基本信息，填写其他信息，上传照片后提交。进度可在“我—>任务状态”中查看。\n\n"
			+ "问：开户完成后怎样得到返佣？\n答：在“我—>绑定账户”中绑定交易账号。";
	private static final String JYAQ = "问：提现怎样保证安全？\n答：每次提现都要输入提现密码。提现密码可在“我—>安全设置”中设置、修改和找回。\n\n"
			+ "问：忘记登录密码怎么办？\n答：在登录页点击“忘记密码”，用手机或邮箱验证码重置。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.rlRM).setOnClickListener(this);
		findViewById(R.id.rlKH).setOnClickListener(this);
		findViewById(R.id.rlJYAQ).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rlRM:
			showAnswers("入门问题", RMWT);
			break;
		case R.id.rlKH:
			showAnswers("开户问题", KH);
			break;
		case R.id.rlJYAQ:
			showAnswers("交易安全", JYAQ);
			break;
		}
	}

	private void showAnswers(String title, String answers) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(answers)
				.setPositiveButton("确定", null).show();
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
