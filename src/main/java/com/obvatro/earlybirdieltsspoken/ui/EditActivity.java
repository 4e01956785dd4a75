/*
 * Shows and manages a user's saved Part 1 answer text for one question, identified by the quest
 * and zdyid intent extras. Each time the activity resumes, initData either fetches the text from
 * the server in an AsyncTask or, when offline, falls back to a cached copy keyed by question plus
 * phone number. procesData then chooses between the content layout and the empty layout. The add,
 * edit and content views open EditingActivity with the current text, and the delete icon opens a
 * confirmation activity whose result code 3 triggers delMark. A single loading dialog field is
 * shown in onCreate and dismissed by whichever load path finishes.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part1Zdy;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类的用途：part1模板编辑
 */

public class EditActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imv_back, im_del, im_edit;
	private Button but_add;
	TextView tv_content;
	private TextView tv_title, tv_quest1, tv_quest2;
	LinearLayout ll_frist;

	/**
	 * URL is the fetch address, built once in onCreate from the phone number, the app uid and
	 * zdyid. locString is the cache key: the question text followed by the phone number, so the
	 * same question under another phone number reads a different entry.
	 */
	String URL, locString;
	/**
	 * Shared by the load and delete paths; clearDialog sets it to null after dismissing it, which
	 * is what lets delMark create a fresh one.
	 */
	private Dialog dialog;
	private String quest, zdyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
		// getIntentData writes the question into tv_quest1 and tv_quest2, so those views must
		// already be bound by initView before this runs.
		getIntentData();
		URL = Contant.getUrl(this,7) + "&mobile=" + app.getPhonenumber(this)
				+ "&uuid=" + MyApplication.getUid() + "&yid=" + zdyid;
		locString = quest + app.getPhonenumber(this);
		dialog = CreateLoadingDialog.createLoadingDialog(EditActivity.this,
				"正在努力的加载", getAssets());
		// Shown before any data is requested; it stays up until initData, called from onResume,
		// reaches a branch that calls clearDialog.
		dialog.show();
	}
	@Override
	protected void setView() {
		setContentView(R.layout.activity_edit);
	}
	@Override
	protected void initView() {
		imv_back = (ImageView) findViewById(R.id.imv_back);
		im_del = (ImageView) findViewById(R.id.im_del);
		im_edit = (ImageView) findViewById(R.id.im_edit);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_quest1 = (TextView) findViewById(R.id.tv_quest1);
		tv_quest2 = (TextView) findViewById(R.id.tv_quest2);
		ll_frist = (LinearLayout) findViewById(R.id.ll_frist);
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		but_add = (Button) findViewById(R.id.but_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A custom font is applied only when TypefaceUtil returns one; otherwise the layout's
		// default typeface stays.
		if(TypefaceUtil.gettype_english(this)!=null){
			tv_quest1.setTypeface(TypefaceUtil.gettype_english(this));
			tv_quest2.setTypeface(TypefaceUtil.gettype_english(this));
		}
		if(TypefaceUtil.gettype_chinese(this)!=null){
			tv_content.setTypeface(TypefaceUtil.gettype_chinese(this));
			tv_title.setTypeface(TypefaceUtil.gettype_chinese(this));
		}
		
	}
	@Override
	protected void initEvent() {
		imv_back.setOnClickListener(this);
		im_del.setOnClickListener(this);
		im_edit.setOnClickListener(this);
		but_add.setOnClickListener(this);
		tv_content.setOnClickListener(this);
	}

	
	/**
	 * 获取Intent携带的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		quest = intent.getStringExtra("quest");
		zdyid = intent.getStringExtra("zdyid");
		tv_quest1.setText(quest);
		tv_quest2.setText(quest);

	}

	/**
	 * 验证是否添加了题组，及是否有网络，再加载不同界面
	 */
	RelativeLayout ll_content;

	/**
	 * Runs on every resume, so returning from the editor or the delete dialog reloads the text.
	 * The network always takes priority: the cache is used only with no connection, and with
	 * neither network nor cache the empty layout is shown with a toast.
	 */
	private void initData() {
		String cached = CacheUtils.getString(this, locString, "");
		if (NetCheckUtil.isNetworkConnected(EditActivity.this)) {
			getDataForNet();
		} else {
			if (StringUtils.isEmpty(cached)) {
				ll_content.setVisibility(View.GONE);
				ll_frist.setVisibility(View.VISIBLE);
				clearDialog();
				showToast("亲您没打开网络哦~");
			} else {
				procesData(cached,1);
			}
		}
	}

	/**
	 * 根据题组获取网络数据
	 */
	private void getDataForNet() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; an empty result is treated below as a timeout.
				return PostUtils.appadd(URL, null);
			}

			@Override
			protected void onPostExecute(String result) {
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					ll_content.setVisibility(View.GONE);
					ll_frist.setVisibility(View.VISIBLE);
					showToast("连接超时，请重试~");
				} else {
					procesData(result, 0);
				}
			}
		}.execute();
	}

	/**
	 * from selects the input format. 0 means a raw server reply that must be parsed into Part1Zdy;
	 * any other value means cached text shown as is. For example, a reply with ecode "0" and
	 * edata.english "My hometown" shows that text, while ecode "1" or a null edata shows the empty
	 * layout.
	 */
	final void procesData(String result, int from) {
		clearDialog();

		if (from == 0) {
			Gson gson = new Gson();
			Part1Zdy part1zdy = null;
			try {
				part1zdy = gson.fromJson(result, Part1Zdy.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A reply that is not JSON or has no ecode field shows the empty-state layout.
			if (part1zdy != null && "0".equals(part1zdy.ecode)) {
				Part1Zdy.edata edata = part1zdy.edata;
				if (edata != null) {
					showText(edata.english);
				} else {
					mGone();
				}
			} else {
				mGone();
			}
		} else {
			showText(result);
		}

	}

	/**
	 * showText and mGone keep ll_content and ll_frist exclusive, so exactly one is visible after
	 * either call; mGone leaves tv_content's old text in place, and the editor buttons still read
	 * it.
	 */
	private void showText(String content) {
		tv_content.setText(content);
		ll_content.setVisibility(View.VISIBLE);
		ll_frist.setVisibility(View.GONE);
	}

	private void mGone() {
		ll_content.setVisibility(View.GONE);
		ll_frist.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes with the reverse slide animation, then still hands the event on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		// Each editor entry sends quest and zdyid plus the current text, except when the text is
		// the placeholder set after a delete, so the editor starts without data instead of editing
		// the placeholder.
		case R.id.but_add:
			intent = new Intent(this, EditingActivity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data1 = tv_content.getText().toString();
			if (!data1.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data1);
			}
			// Request codes 20 and 40 are not checked on return, because onActivityResult switches
			// on the result code only.
			startActivityForResult(intent, 20);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_content:
			intent = new Intent(this, EditingActivity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data = tv_content.getText().toString();
			if (!data.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data);
			}
			startActivityForResult(intent, 40);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.im_del:
			// Result code 3 from this dialog is what starts the server delete in onActivityResult.
			intent = new Intent(this, Dialog_del.class);
			startActivityForResult(intent, 30);
			break;
		case R.id.im_edit:
			intent = new Intent(this, EditingActivity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data2 = tv_content.getText().toString();
			if (!data2.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data2);
			}
			// Started without a result, so any change made there shows up only through the reload
			// in onResume.
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	/**
	 * 根据返回数据，设置页面显示内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries edited text in the data extra, which is shown at once; blank text
		// leaves the view as it is. Result code 3 confirms deletion.
		switch (resultCode) {
		case 1:
			String text = data.getStringExtra("data");
			if (StringUtils.isNotBlank(text)) {
				ll_frist.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				tv_content.setText(text);
				clearDialog();
			}
			break;
		case 3:
			delMark();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the dialog if one is still set; otherwise creates a deleting dialog.
	 */
	private void delMark() {
		if (dialog == null) {
			dialog = CreateLoadingDialog.createLoadingDialog(EditActivity.this,
					"正在为您删除", getAssets());
			dialog.show();
		}
		if (NetCheckUtil.isNetworkConnected(this)) {
			// Delete request for this zdyid and the user's phone number, sent through the same
			// PostUtils.appadd call as the fetch.
			final String url = "http://test.api-host.example/api.php?appid=1&m=api&c=content&a=zdycontent&strflag=1&mobile="
					+ app.getPhonenumber(this)
					+ "&biaoshi=3&id="
					+ zdyid;
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					return PostUtils.appadd(url, null);
				}

				@Override
				protected void onPostExecute(String result) {
					clearDialog();
					if (StringUtils.isEmpty(result)) {
						Toast.makeText(EditActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String ecode = jsonObject.optString("ecode");
							String emessage = jsonObject.optString("emessage");
							// On ecode "0" the cached copy is cleared, so a later offline resume
							// shows the empty layout. tv_content is reset to the placeholder that
							// the editor buttons skip.
							if (ecode.equals("0")) {
								Toast.makeText(EditActivity.this, emessage, Toast.LENGTH_SHORT)
										.show();
								CacheUtils.putString(EditActivity.this,
										locString, "");
								ll_content.setVisibility(View.GONE);
								ll_frist.setVisibility(View.VISIBLE);
								tv_content.setText("亲，您没有添加标记哦~");
							} else {
								Toast.makeText(EditActivity.this, emessage, Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// An empty reply and a reply that is not JSON both end with the same
							// failure toast.
							Toast.makeText(EditActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}.execute();
		} else {
			clearDialog();
			Toast.makeText(this, "您没有打开网络哦~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses the dialog and drops the reference only while it is showing; a dialog that exists
	 * but is hidden stays referenced.
	 */
	final void clearDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

}
