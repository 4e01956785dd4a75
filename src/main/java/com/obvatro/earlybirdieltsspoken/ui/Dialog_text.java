/*
 * A two-button confirmation dialog whose title, message and button labels come from the int "flag"
 * extra: 1 is the logout prompt, and 2 to 4 are prompts about dropping or cancelling a recording.
 * onCreate writes to the widgets right after super.onCreate, so they must already be bound by
 * setView and initView at that point. On OK, flag 1 clears the stored phone number and three saved
 * push records, then starts MainActivity with "logoutflag" 1. Flags 2 to 4 return result code 1.
 * Cancel simply closes the dialog.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.CrmBean;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

public class Dialog_text extends BaseActivity implements View.OnClickListener {

	/**
	 * 用于接收传递过来的intent
	 */
	private Intent intent_getintent;

	/**
	 * 控件
	 */
	private TextView tv_title, tv_content;

	/**
	 * 控件
	 */
	private Button btn_cancel, btn_ok;

	/**
	 * 标记值
	 */
	public final static int FLAG = 1;

	/**
	 * 标记值
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
		intent_getintent = getIntent();
		// With any other flag the layout's own texts stay, and OK matches no inner case, so the
		// dialog stays open.
		flag = intent_getintent.getIntExtra("flag", -1);
		switch (flag) {
		case FLAG:
			btn_cancel.setText("取消");
			btn_ok.setText("退出");
			tv_title.setText("退出登录");
			tv_content.setText("你确定要退出吗？");
			break;
		case 2:
			btn_cancel.setText("取消");
			btn_ok.setText("确定");
			tv_title.setText("删除录音");
			tv_content.setText("录音不会保存，你确定要关闭吗？");
			break;
		case 3:
			btn_cancel.setText("取消");
			btn_ok.setText("确定");
			tv_title.setText("取消录音");
			tv_content.setText("你确定要取消录音吗？");
			break;
		case 4:
			btn_cancel.setText("取消");
			btn_ok.setText("确定");
			tv_title.setText("放弃录音");
			tv_content.setText("如果返回，你的录音将丢失，你确定要放弃录音吗？");
			break;
		}
	}

	@Override
	protected void setView() {
		setContentView(R.layout.dialog_text);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		tv_title.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text.this));
		tv_content.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text.this));
		btn_cancel.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text.this));
		btn_ok.setTypeface(TypefaceUtil.gettype_chinese(Dialog_text.this));
	}

	@Override
	protected void initEvent() {
		btn_cancel.setOnClickListener(Dialog_text.this);
		btn_ok.setOnClickListener(Dialog_text.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			switch (flag) {
			case FLAG:
				// The phone number is overwritten with an empty string rather than removed.
				app.setPhonenumber(Dialog_text.this, "");
				saveInfoNull_kaotiyuce();
				saveInfoNull_kouyumokao();
				saveInfoNull_zhuanrenguihua();
				Intent intent_logout = new Intent(Dialog_text.this,
						MainActivity.class);
				intent_logout.putExtra("logoutflag", 1);
				// MainActivity is started before this dialog finishes, and it receives
				// "logoutflag" 1 to know it was reached through logout.
				startActivity(intent_logout);
				finish();
				break;
			case 2:
				// Cases 2, 3 and 4 behave the same: result code 1 with an empty intent, then
				// close.
				setResult(1, new Intent());
				finish();
				break;
			case 3:
				setResult(1, new Intent());
				finish();
				break;
			case 4:
				setResult(1, new Intent());
				finish();
				break;
			}
			break;
		case R.id.btn_cancel:
			// No setResult here, so the caller gets Android's default RESULT_CANCELED.
			finish();
			break;
		}
	}

	/**
	 * 退出之后把考题预测推送保存为空
	 */
	protected void saveInfoNull_kaotiyuce() {
		// The exam-prediction record is replaced by a CrmBean with empty time and content.
		CrmBean bean = new CrmBean();
		bean.setTime("");
		bean.setContent("");
		app.setKAOTIYUCEInfo(Dialog_text.this, bean);
	}

	/**
	 * 退出之后把口语模考推送保存为空
	 */
	protected void saveInfoNull_kouyumokao() {
		CrmBean bean = new CrmBean();
		bean.setTime("");
		// The type is reset to "0" rather than an empty string.
		bean.setType("0");
		app.setKOUYUMOKAOInfo(Dialog_text.this, bean);
	}

	/**
	 * 退出之后把转人规划推送保存为空
	 */
	protected void saveInfoNull_zhuanrenguihua() {
		// All five fields of the plan record (time, type "0", content, old score, target score)
		// are blanked before saving.
		CrmBean bean = new CrmBean();
		bean.setTime("");
		bean.setType("0");
		bean.setContent("");
		bean.setOldScore("");
		bean.setWillScore("");
		app.setZHUANRENGUIHUAInfo(Dialog_text.this, bean);
	}
}
