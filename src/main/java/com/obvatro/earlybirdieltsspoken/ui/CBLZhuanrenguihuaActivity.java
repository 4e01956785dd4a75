/*
 * Study-plan request form. The user picks an exam date through RiliActivity and a current and
 * target score through Dialog_listview, and may add a note. btn_ok sends all four values with the
 * stored phone number. The entries are kept as a draft in the application object: they are
 * restored when the screen opens, saved again when a submit fails or is rejected, and cleared
 * after a successful submit.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.CrmBean;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专人规划：考试日期、目前分数、目标分数、备注
 */
public class CBLZhuanrenguihuaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * REQUESTCODE is for the date picker; REQUEST_OLD and REQUEST_WILL tell the two score pickers
	 * apart when their results return.
	 */
	private static final int REQUESTCODE = 0, REQUEST_OLD = 1, REQUEST_WILL = 2;
	private Button btn_ok, btn_day, btn_oldscore, btn_willscore;
	private EditText edt_content;

	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup runs first and binds the views that this line and readInfo use.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_topservice_number)).setText(getIntent().getStringExtra("count"));
		readInfo();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_zhuanrenguihua);
	}

	@Override
	protected void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_oldscore = (Button) findViewById(R.id.btn_oldscore);
		btn_willscore = (Button) findViewById(R.id.btn_willscore);
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		btn_oldscore.setOnClickListener(this);
		btn_willscore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_ok:
			// The checks run in order (date, then both scores, then login, then network), and only
			// the first failure is reported. The note is optional.
			if (btn_day.getText().length() == 0) {
				Toast.makeText(this, "请把日期填写完整", Toast.LENGTH_SHORT).show();
			} else if (btn_oldscore.getText().length() == 0 || btn_willscore.getText().length() == 0) {
				Toast.makeText(this, "请选择分数", Toast.LENGTH_SHORT).show();
			} else if (app.getPhonenumber(this).equals("")) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else if (NetCheckUtil.isNetworkConnected(this)) {
				upload();
			} else {
				Toast.makeText(this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_day://日历响应事件
			startActivityForResult(new Intent(this, RiliActivity.class), REQUESTCODE);
			break;
		case R.id.btn_oldscore:
			intent = new Intent(this, Dialog_listview.class);
			// The two pickers differ only in their flag, Dialog_listview.FLAG for the current
			// score and 2 for the target score, and each receives its button's current text as
			// oldtxt.
			intent.putExtra("flag", Dialog_listview.FLAG);
			intent.putExtra("oldtxt", btn_oldscore.getText().toString());
			startActivityForResult(intent, REQUEST_OLD);
			break;
		case R.id.btn_willscore:
			intent = new Intent(this, Dialog_listview.class);
			intent.putExtra("flag", 2);
			intent.putExtra("oldtxt", btn_willscore.getText().toString());
			startActivityForResult(intent, REQUEST_WILL);
			break;
		}
	}

	private void upload() {
		// The scores and the note are URL-encoded, but the date text is appended as it is. The
		// note is trimmed here but saved untrimmed by saveInfo.
		final String url = "http://api.example/api.php?appid=1&m=api&c=activity&a=updateinfo&en_name=zrgh&mobile="
				+ app.getPhonenumber(this) + "&ghdate=" + btn_day.getText()
				+ "&oldscore=" + Uri.encode(btn_oldscore.getText().toString())
				+ "&willscore=" + Uri.encode(btn_willscore.getText().toString())
				+ "&ghcontent=" + Uri.encode(edt_content.getText().toString().trim());
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", this.getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed on every branch before the result is read.
				if (dialog != null) {
					dialog.dismiss();
				}
				if (StringUtils.isEmpty(result)) {
					// A failed request keeps every field as the draft for the next visit.
					saveInfo();
					Toast.makeText(CBLZhuanrenguihuaActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.optString("ecode").equals("0")) {
						// A successful submit empties the draft, so the form opens blank next
						// time.
						saveInfoNull();
						Toast.makeText(CBLZhuanrenguihuaActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						saveInfo();
						String emessage = obj.optString("emessage");
						// A generic message is shown when emessage is empty.
						Toast.makeText(CBLZhuanrenguihuaActivity.this, StringUtils.isNotEmpty(emessage) ? emessage : "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					saveInfo();
					Toast.makeText(CBLZhuanrenguihuaActivity.this, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A date result needs code 2 with data. Each part defaults to -1 when it is missing, and
		// any -1 leaves the button unchanged.
		if (REQUESTCODE == requestCode && 2 == resultCode && data != null) {
			int day = data.getIntExtra("day", -1);
			int month = data.getIntExtra("month", -1);
			int year = data.getIntExtra("year", -1);
			if (day > -1 && month > -1 && year > -1) {
				// The month is padded to two digits and the day is written as given: month 11 and
				// day 5 give year-11-5.
				btn_day.setText(year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + day);
			}
		} else if (Dialog_listview.FLAG == resultCode && data != null) {
			// Both score lists answer with the same result code, so the request code tells them apart
			(requestCode == REQUEST_OLD ? btn_oldscore : btn_willscore).setText(data.getStringExtra("name"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids leaking the dialog window if the screen closes while a request is
		// running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Every field, including the score buttons, goes into the draft, so a failed submit loses no
	 * input.
	 */
	protected void saveInfo() {
		CrmBean crmBean = new CrmBean();
		crmBean.setTime(btn_day.getText().toString());
		crmBean.setOldScore(btn_oldscore.getText().toString());
		crmBean.setWillScore(btn_willscore.getText().toString());
		crmBean.setContent(edt_content.getText().toString());
		app.setZHUANRENGUIHUAInfo(this, crmBean);
	}

	/**
	 * Writes empty strings to all four fields, so the next readInfo shows a blank form.
	 */
	protected void saveInfoNull() {
		CrmBean crmBean = new CrmBean();
		crmBean.setTime("");
		crmBean.setOldScore("");
		crmBean.setWillScore("");
		crmBean.setContent("");
		app.setZHUANRENGUIHUAInfo(this, crmBean);
	}

	protected void readInfo() {
		// Restores all four fields, so the score buttons show the saved choices.
		CrmBean crmBean = app.getZHUANRENGUIHUAInfo(this);
		btn_day.setText(crmBean.getTime());
		btn_oldscore.setText(crmBean.getOldScore());
		btn_willscore.setText(crmBean.getWillScore());
		edt_content.setText(crmBean.getContent());
	}
}
