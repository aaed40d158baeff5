/*
 * Screen with three question rows and a back button. onCreate wires all four to onClick, which
 * either finishes the activity or shows the matching fixed question-and-answer text in an alert
 * dialog.
 */
package com.elverio.open;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.elverio.ib.R;
import com.elverio.ib.base.BaseActivity;

/**
 * 开户问题：three groups. A tap on a group shows its question and answer in a dialog.
 */
public class QuestionListActivity extends BaseActivity implements OnClickListener {

	private static final String RMWT = "问：什么是返佣？\n答：在合作交易商开户交易，按交易量得到返佣。";
	private static final String KH = "问：开户有几步？\n答：填写信息，上传照片后提交。";
	private static final String JYAQ = "问：提现怎样保证安全？\n答：每次提现都要输入提现密码。";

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
		// A null positive listener still closes the dialog when 确定 is tapped.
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
