/*
 * Edit screen for the user's own answer to one question. The caller passes the question text, an
 * id and any existing answer, the user edits the answer, and save posts it with the stored phone
 * number. On success the text is cached locally under the question plus the phone number and
 * returned to the caller as result code 1 with the extra data. On failure the screen stays open
 * and shows a toast.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类的用途：part1标记编辑
 */
public class EditingActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_content;
	private Dialog dialog;
	private String quest, zdyid, data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		quest = intent.getStringExtra("quest");
		zdyid = intent.getStringExtra("zdyid");
		data = intent.getStringExtra("data");
		// Part 2 questions carry literal "\n" sequences
		((TextView) findViewById(R.id.tv_quest)).setText(quest.replace("\\n", "\n"));
		// super.onCreate has already bound the views, so the existing answer can be filled in
		// here.
		edt_content.setText(data);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_editing);
	}

	@Override
	protected void initView() {
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * 1 = part1, 2 = part2
	 */
	protected String getStrflag() {
		// This method is protected so that a subclass can send a different part number as strflag.
		return "1";
	}

	@Override
	public void onClick(View v) {
		// Only back and save have listeners, so any other click is a save.
		if (v.getId() == R.id.imv_back) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return;
		}
		// The trimmed text is both checked and sent, so an answer of only whitespace counts as
		// empty.
		final String text = edt_content.getText().toString().trim();
		if (text.isEmpty()) {
			showToast("内容不能为空");
		} else if (NetCheckUtil.isNetworkConnected(this)) {
			save(text);
		} else {
			showToast("网络不给力哦~");
		}
	}

	private void save(final String text) {
		// biaoshi: 1 adds a new mark, 2 edits the existing one
		final String url = "http://test.api-host.example/api.php?appid=1&m=api&c=content&a=zdycontent&strflag=" + getStrflag()
				+ "&mobile=" + app.getPhonenumber(this)
				+ "&biaoshi=" + (StringUtils.isEmpty(data) ? "1" : "2")
				+ "&id=" + zdyid + "&content=" + Uri.encode(text);
		// The loading dialog covers the request, and clearDialog removes it as the first step of
		// onPostExecute.
		dialog = CreateLoadingDialog.createLoadingDialog(this, "正在为您保存", getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					showToast("保存失败！");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String emessage = jsonObject.optString("emessage");
					if (jsonObject.optString("ecode").equals("0")) {
						// Offline copy, read back by EditActivity/EditPart2Activity
						CacheUtils.putString(EditingActivity.this, quest + app.getPhonenumber(EditingActivity.this), text);
						// The saved text is returned to the caller, and result code 1 signals a
						// successful save.
						Intent intent = new Intent();
						intent.putExtra("data", text);
						setResult(1, intent);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					} else {
						showToast(StringUtils.isEmpty(emessage) ? "保存失败！" : emessage);
					}
				} catch (JSONException e) {
					// A reply that is not JSON is only logged; the dialog is already gone and no
					// toast appears.
					e.printStackTrace();
				}
			}
		}.execute();
	}

	final void clearDialog() {
		// The field is set to null, so the call from onDestroy after a finished request does
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearDialog();
	}
}
