/*
 * Follows the same flow as the Part 1 screen, but for a Part 2 question. onCreate reads quest and
 * zdyid, builds the fetch URL and cache key, and shows a loading dialog, and every onResume calls
 * initData to load the saved text from the server or, offline, from the cache. procesData parses a
 * server reply into Part2Zdy or shows cached text directly, and showText and mGone switch between
 * the content area with its edit bar and the empty layout. The editor buttons open
 * EditingPart2Activity with the current text, and the delete confirmation starts delMark, which
 * clears the cache entry once the server accepts.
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

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.Part2Zdy;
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

public class EditPart2Activity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imv_back, im_del, im_edit;
	private Button but_add;
	TextView tv_content;
	private TextView tv_quest1, tv_title, tv_quest2;
	/**
	 * ll_edit_bar is bound to R.id.ll_anniu and is always shown and hidden together with
	 * ll_content.
	 */
	LinearLayout ll_frist, ll_edit_bar;

	String URL, locString;
	private Dialog dialog;
	/**
	 * cacheData holds the text read from the cache by the last initData; it is what procesData
	 * shows when offline.
	 */
	private String quest, zdyid, cacheData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
		Intent intent = getIntent();
		quest = intent.getStringExtra("quest");
		zdyid = intent.getStringExtra("zdyid");
		URL = Contant.getUrl(this,7) + "&mobile=" + app.getPhonenumber(this)
				+ "&uuid=" + MyApplication.getUid() + "&yid=" + zdyid;
		locString = quest + app.getPhonenumber(this);
		// Turns each two-character backslash-n sequence in the question into a real line break, so
		// Describe a place\nYou should say displays on two lines. The question views must already
		// be bound when this runs.
		String question = quest.replace("\\n", "\n");
		tv_quest1.setText(question);
		tv_quest2.setText(question);
		// Stays up until initData reaches a branch that calls clearDialog.
		dialog = CreateLoadingDialog.createLoadingDialog(
				EditPart2Activity.this, "努力加载中~", getAssets());
		dialog.show();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_part2_edit);
	}

	@Override
	protected void initView() {
		imv_back = (ImageView) findViewById(R.id.imv_back);
		im_del = (ImageView) findViewById(R.id.im_del);
		im_edit = (ImageView) findViewById(R.id.im_edit);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_quest1 = (TextView) findViewById(R.id.tv_quest1);
		tv_quest2 = (TextView) findViewById(R.id.tv_quest2);
		ll_frist = (LinearLayout) findViewById(R.id.ll_frist);
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		ll_edit_bar = (LinearLayout) findViewById(R.id.ll_anniu);
		but_add = (Button) findViewById(R.id.but_add);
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

	RelativeLayout ll_content;

	private void initData() {
		cacheData = CacheUtils.getString(this, locString, "");
		if (NetCheckUtil.isNetworkConnected(EditPart2Activity.this)) {
			getDataForNet();
		} else {
			// Offline, no background task runs, so the dialog is dismissed here up front;
			// procesData does not dismiss it itself.
			clearDialog();
			if (StringUtils.isEmpty(cacheData)) {
				ll_content.setVisibility(View.GONE);
				ll_edit_bar.setVisibility(View.GONE);
				ll_frist.setVisibility(View.VISIBLE);
				showToast("亲您没打开网络哦~");
			}else{
				procesData(cacheData, 1);
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void getDataForNet() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; an empty result counts as a timeout below.
				return PostUtils.appadd(URL, null);
			}

			@Override
			protected void onPostExecute(String result) {
				clearDialog();
				if (StringUtils.isEmpty(result)) {
					ll_content.setVisibility(View.GONE);
					ll_edit_bar.setVisibility(View.GONE);
					ll_frist.setVisibility(View.VISIBLE);
					showToast("连接超时");
				} else {
					procesData(result,0);
				}
			}
		}.execute();
	}

	final void clearDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * caoZuo 0 means a JSON server reply to parse; any other value means cached text shown
	 * unchanged. Unlike the Part 1 version, this method does not dismiss the dialog, so each
	 * caller does that first.
	 */
	final void procesData(String result, int caoZuo) {
		if (caoZuo == 0) {
			Gson gson = new Gson();
			Part2Zdy part2zdy = null;
			try {
				part2zdy = gson.fromJson(result, Part2Zdy.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (part2zdy != null && "0".equals(part2zdy.ecode)) {
				Part2Zdy.edata edata = part2zdy.edata;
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

	final void showText(String content) {
		tv_content.setText(content);
		ll_content.setVisibility(View.VISIBLE);
		ll_edit_bar.setVisibility(View.VISIBLE);
		ll_frist.setVisibility(View.GONE);
	}

	/**
	 * Also clears tv_content, so after an empty or failed load the editor buttons pass an empty
	 * data extra rather than old text.
	 */
	private void mGone() {
		tv_content.setText("");
		ll_content.setVisibility(View.GONE);
		ll_edit_bar.setVisibility(View.GONE);
		ll_frist.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the reverse slide animation and still passes the key to the superclass.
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
		case R.id.but_add:
			// Text equal to the placeholder is not forwarded as data. An empty tv_content, as left
			// by mGone or a delete, is forwarded as an empty string.
			intent = new Intent(this, EditingPart2Activity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data1 = tv_content.getText().toString();
			if (!data1.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data1);
			}
			startActivityForResult(intent, 20);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_content:
			intent = new Intent(this, EditingPart2Activity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data = tv_content.getText().toString();
			if (!data.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data);
			}
			// The content tap starts the editor without a result; only the add button and edit
			// icon use request codes.
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.im_del:
			intent = new Intent(this, Dialog_del.class);
			startActivityForResult(intent, 30);
			break;

		case R.id.im_edit:
			intent = new Intent(this, EditingPart2Activity.class);
			intent.putExtra("quest", quest);
			intent.putExtra("zdyid", zdyid);
			String data2 = tv_content.getText().toString();
			if (!data2.equals("亲，您没有添加标记哦~")) {
				intent.putExtra("data", data2);
			}
			startActivityForResult(intent, 40);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3, the delete confirmation, is handled; other results are ignored here,
		// and the screen refreshes through initData in onResume.
		switch (resultCode) {
		case 3:
			delMark();
			break;
		default:
			break;
		}
	}

	/**
	 * Always replaces the dialog field with a new deleting dialog, and dismisses it both on the
	 * offline path and when the request finishes.
	 */
	private void delMark() {
		dialog = CreateLoadingDialog.createLoadingDialog(this, "正在为您删除",
				getAssets());
		dialog.show();
		if (NetCheckUtil.isNetworkConnected(this)) {
			// Same delete request as the Part 1 screen except strflag=2; the id is this question's
			// zdyid.
			final String url = "http://test.api-host.example/api.php?appid=1&m=api&c=content&a=zdycontent&strflag=2&mobile="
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
						showToast("删除失败~");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String ecode = jsonObject.optString("ecode");
							String emessage = jsonObject.optString("emessage");
							// On success, the text and the cache entry are emptied and the empty
							// layout is shown without the edit bar. On a nonzero ecode, only the
							// server message is shown.
							if (ecode.equals("0")) {
								showToast(emessage);
								tv_content.setText("");
								CacheUtils.putString(getApplicationContext(),
										locString, "");
								ll_content.setVisibility(View.GONE);
								ll_edit_bar.setVisibility(View.GONE);
								ll_frist.setVisibility(View.VISIBLE);
							} else {
								showToast(emessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not JSON gets the same failure toast as an empty
							// reply.
							showToast("删除失败~");
						}

					}
				}
			}.execute();
		} else {
			clearDialog();
			showToast("亲您没打开网络哦~");
		}
	}
}
