/*
 * Lists the signed-in user's reports. initEvent starts one fetch only when the network is up, and
 * getData requests the list for the stored phone number behind a loading dialog. onPostExecute
 * turns each item of edata into one text row through rowText and shows the rows in a plain list
 * adapter. rowText, errors and append build each row as newline-separated lines. Any failure
 * leaves the list without rows and shows a toast.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.ArrayData;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 报告与资料
 */
public class BaogaoInfoActivity extends BaseActivity {
	private ListView lv;
	private Dialog dialog;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_baogao);
	}

	@Override
	protected void initView() {
		lv = (ListView) findViewById(R.id.lv_baogao);
		// This view is shown in place of the list while it has no adapter or no rows, which
		// includes after any failed load.
		lv.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		if (NetCheckUtil.isNetworkConnected(this)) {
			getData();
		} else {
			showToast("网络不给力哦~");
		}
	}

	private void getData() {
		final String url = "http://api.example/api.php?appid=1&m=api&c=activity&a=baogao&mobile=" + app.getPhonenumber(this);
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed first so that no return path below leaves it showing.
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					showToast("连接超时");
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					// Only ecode "0" counts as success; any other code shows the server's
					// emessage.
					if (!obj.optString("ecode").equals("0")) {
						showToast(obj.optString("emessage"));
						return;
					}
					JSONArray edata = obj.getJSONArray("edata");
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < edata.length(); i++) {
						list.add(rowText(edata.getJSONObject(i)));
					}
					lv.setAdapter(new ArrayAdapter<String>(BaogaoInfoActivity.this, android.R.layout.simple_list_item_1, list));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("解析失败，请稍后重试");
				} catch (RuntimeException e) {
					e.printStackTrace();
					showToast("解析失败，请稍后重试");
				}
			}
		}.execute();
	}

	/**
	 * One entry: title, time, content; a pronunciation report adds the error texts for the
	 * comma-separated indices in fayin/yudiao/kouyin and the verdict for level (0-2).
	 */
	final String rowText(JSONObject o) {
		StringBuilder sb = new StringBuilder(o.optString("title"));
		append(sb, o.optString("time"));
		append(sb, o.optString("content"));
		String fayin = o.optString("fayin"), yudiao = o.optString("yudiao"), kouyin = o.optString("kouyin");
		// Any non-empty index list adds the two intro lines once, before the per-category blocks.
		if (fayin.length() + yudiao.length() + kouyin.length() > 0) {
			append(sb, ArrayData.error_info2_english);
			append(sb, ArrayData.error_info2_chinese);
			errors(sb, fayin, ArrayData.error_title_fayin, ArrayData.error_fayin_english, ArrayData.error_fayin_chinese);
			errors(sb, yudiao, ArrayData.error_title_yudiao, ArrayData.error_yudiao_english, ArrayData.error_yudiao_chinese);
			errors(sb, kouyin, ArrayData.error_title_kouyin, ArrayData.error_kouyin_english, ArrayData.error_kouyin_chinese);
		}
		String level = o.optString("level");
		if (StringUtils.isNotEmpty(level)) {
			// level selects the verdict text; for example, "1" appends error_info_english[1] and
			// then error_info_chinese[1].
			int l = Integer.parseInt(level);
			append(sb, ArrayData.error_info_english[l]);
			append(sb, ArrayData.error_info_chinese[l]);
		}
		return sb.toString();
	}

	/**
	 * Example: indices "0, 3" append the title, then english[0] and chinese[0] on two lines, then
	 * the same pair for 3. trim allows spaces after the commas.
	 */
	private void errors(StringBuilder sb, String indices, String title, String[] english, String[] chinese) {
		if (StringUtils.isEmpty(indices)) {
			return;
		}
		append(sb, title);
		for (String s : indices.split(",")) {
			int i = Integer.parseInt(s.trim());
			append(sb, english[i] + "\n" + chinese[i]);
		}
	}

	/**
	 * Empty parts are skipped, so a missing time adds no blank line; for example, title "A", no
	 * time and content "B" give "A\nB".
	 */
	private void append(StringBuilder sb, String s) {
		if (StringUtils.isNotEmpty(s)) {
			sb.append("\n").append(s);
		}
	}

	/**
	 * The field is set to null after dismissing, so the later call from onDestroy does nothing.
	 */
	final void clearDialog() {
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
