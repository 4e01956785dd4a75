/*
 * Runs a "flash purchase" page for one of four paid services, picked by a short code in the
 * launching Intent's "flag" extra. On creation it fills the title and description for that code
 * and starts a background request that writes the current count into the top service bar. Tapping
 * the animated button checks login and network, then posts a grab request with the same code. The
 * reply decides whether the user gets a toast only or is sent on to the matching service page.
 * Each of those forwards passes the displayed count along as the "count" extra.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢购活动页面
 * 
 *
 */
public class CBLQianggouActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView imv_back;
	private TextView imv_anim;
	private Dialog dialog;
	private AnimationDrawable anim;
	private TextView tv_info;
	private TextView tv_title;
	private Intent intent_getdata;
	TextView tv_topservicenumber;
	/**
	 * Service code such as "ktyc", "kymk", "zrgh" or "yyjz". It picks the texts, the request
	 * parameter and the target page, and is saved across state changes.
	 */
	private String flag = "";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if(savedInstanceState !=null){
			String tempFlag = savedInstanceState.getString("flag");
			if(StringUtils.isNotEmpty(tempFlag)){
				flag =tempFlag;
			}
		}

		new UmengConfig2(this);
		initTopService();
		intent_getdata = getIntent();
		// The Intent extra is read after the saved-state block, so when the Intent carries "flag"
		// its value replaces the restored one.
		flag = intent_getdata.getStringExtra("flag");

		// The count request starts before the title is set. imv_anim, tv_title and tv_info are
		// used below without being assigned in this method, so initView must already have set
		// them.
		initCount(flag);

		imv_anim.setBackgroundResource(R.drawable.animation_run);
		anim = (AnimationDrawable) imv_anim.getBackground();
		anim.start();

		switch (flag)
		{
		case "ktyc":	// 考题预测
			tv_title.setText("考题预测");
			tv_info.setText("你们知道吗？笨鸟雅思机经研究室的老师们正奔波在全国各地，收集不同城市的官方题库。如果你能精确点儿，再精确点儿…告诉我们你的考试日期和地点（如：5月21日首都师范大学），我们也能精确点儿，再精确点儿…给你一份结合你考试日期和城市的缩小范围版专属预测。");
			break;
		case "kymk":	// 口语模考
			tv_title.setText("口语模考");
			tv_info.setText("你们紧张吗？口语练了这么久，是几分的水平？还有什么是需要临场时注意的？我们帮你安排一次口语全真模考吧。如果你不在北京，可以通过电话模考。如果你在北京，可以来一次真人模考。记住，千万别把你的“第一次”留给考官！");
			break;
		case "zrgh":		// 专人规划
			tv_title.setText("专人规划");
			tv_info.setText("你们困惑吗？如果你觉得口语复习没啥方法，学习效率低下，或者遇到了提高分数的瓶颈，我们可以为你量身制作一份属于你自己的口语学习计划。快填写！");
			break;
		case "yyjz":		// 语音纠正
			tv_title.setText("语音纠正");
			// Only this case goes through Html.fromHtml, so that the "每天前20名" span shows in red
			// bold inside the plain text.
			tv_info.setText(Html.fromHtml("你的发音地道吗？语调有抑扬顿挫吗？重音位置准确吗？别担心！笨鸟雅思资深口语测评师随时帮你纠正语音语调，让你一张口就能得到考官青睐。你只需要朗读我们提供的英文句子，录一段30s-60s的音频并提交给我们。"+"<font color=\'red\'><b>每天前20名</b></font>"+"提交录音的烤鸭，我们的老师会通过电话对你的发音进行纠正。还等什么，赶快来纠音吧！"));
			break;

		// Any unrecognised code gets the generic "抢购" title with the same description as "ktyc".
		default:
			tv_title.setText("抢购");
			tv_info.setText("你们知道吗？笨鸟雅思机经研究室的老师们正奔波在全国各地，收集不同城市的官方题库。如果你能精确点儿，再精确点儿…告诉我们你的考试日期和地点（如：5月21日首都师范大学），我们也能精确点儿，再精确点儿…给你一份结合你考试日期和城市的缩小范围版专属预测。");

			break;
		}


	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_cblqianggou);
	}

	@Override
	protected void initView() {
		imv_back = (ImageView) findViewById(R.id.imv_back);
		imv_anim = (TextView) findViewById(R.id.img_anim);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_title = (TextView) findViewById(R.id.textView1);


		imv_anim.setTypeface(TypefaceUtil.gettype_chinese(this));
		tv_info.setTypeface(TypefaceUtil.gettype_chinese(this));
		tv_title.setTypeface(TypefaceUtil.gettype_chinese(this));
	}

	@Override
	protected void initEvent() {
		imv_back.setOnClickListener(this);
		imv_anim.setOnClickListener(this);
	}
	// 顶部activity增量服务
	private void initTopService() {
		// These views are looked up by id here and not in initView, and only tv_topservice_number
		// is kept in a field, because initCount and qianggou write and read it later.
		TextView tv_topservice1 = (TextView) findViewById(R.id.tv_topservice1);
		TextView tv_topservice2 = (TextView) findViewById(R.id.tv_topservice2);
		TextView tv_topservice3 = (TextView) findViewById(R.id.tv_topservice3);
		tv_topservicenumber = (TextView) findViewById(R.id.tv_topservice_number);
		tv_topservice1.setTypeface(TypefaceUtil.gettype_chinese(this));
		tv_topservice2.setTypeface(TypefaceUtil.gettype_chinese(this));
		tv_topservice3.setTypeface(TypefaceUtil.gettype_english(this));

	}

	// 获取当前activity抢购人数
	private void initCount(String tag) {
		// The loading dialog is stored in the shared field so that clearDialog in onPostExecute
		// can dismiss it. A later tap replaces the field with a new dialog.
		dialog = CreateLoadingDialog.createLoadingDialog(this, "数据加载中...", null);
		dialog.show();
		// The activity code and the user's phone number are appended as query parameters to the
		// base URL that Contant returns for index 9.
		final String url = Contant.getUrl(this, 9)+"&activity="+tag+"&mobile="+app.getPhonenumber(this);
		new AsyncTask<Void, Void, String>()
		{

			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			protected void onPostExecute(String result) {
				clearDialog();
				try
				{
					JSONObject object = new JSONObject(result);
					String codeFlag = object.optString("ecode");
					// optString returns "" for a missing key, so only an explicit "0" updates the
					// label. An exception while parsing, including a null result, is printed and
					// the label keeps its previous text.
					if (codeFlag != null && codeFlag.equals("0"))
					{
						String data = object.optString("edata");
						tv_topservicenumber.setText(data);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.execute();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("flag", flag);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null) {
			String tempTag = savedInstanceState.getString("flag");
			if(StringUtils.isNotEmpty(tempTag)) {
				flag = tempTag;
			}
		}
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imv_back:
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			break;
		case R.id.img_anim:
			// An empty phone number is treated as not logged in, so no dialog is shown and no
			// request is sent.
			if(app.getPhonenumber(this).equals("")) {
				showToast("请先登录~");
				return;
			}
			if(NetCheckUtil.isNetworkConnected(this)) {
				dialog = CreateLoadingDialog.createLoadingDialog(CBLQianggouActivity.this, "正在获取名额..", getAssets());
				dialog.show();
				qianggou(flag);
			} else {
				showToast("网络不给力~");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Starts at 1 and is set to 2 after the first ecode "1" message is shown. Later ecode "1"
	 * replies with a message on this same instance then show no toast.
	 */
	int copyFlag = 1;
	// 点击抢购：动画效果，然后弹出"恭喜你，我们每天只有**个名额，你是第**号！"点击确定，进入相应的activity
	private void qianggou(final String type) {
		// en_name carries the same service code that chose the page texts.
		final String url = "http://api.example/api.php?appid=1&m=api&c=activity&a=index&mobile="+app.getPhonenumber(this)+"&en_name="+type;
		new AsyncTask<Void, Void, String>()
		{

			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			protected void onPostExecute(String result) {
				clearDialog();
				// An empty or null reply is reported as a timeout before any JSON parsing is
				// tried.
				if (StringUtils.isEmpty(result))
				{
					showToast("连接超时");
				}
				else
				{
					try
					{
						JSONObject object = new JSONObject(result);
						String codeFlag = object.optString("ecode");
						// ecode is read with optString, which gives "" when the key is missing, so
						// such a reply falls through to the final else branch.
						if (codeFlag.equals("0"))
						{
							
							// For "ktyc" with reply {"ecode":"0","emessage":"20","edata":"5"}, the
							// toast reads "…只有20个名额，你是第5位!" and the switch below sets i=0. Voice
							// correction skips this toast.
							if(!type.equals("yyjz")){
								String emessage = object.optString("emessage");
								String edata = object.optString("edata");
								showToast("恭喜你，我们每天只有" + emessage + "个名额，你是第" + edata + "位!");
							}
							

							Intent intent = null;
							int i = -1;
							// The code is first mapped to an index from 0 to 3. An unknown code
							// leaves i at -1, which lands in the default toast, and no page is
							// opened.
							switch (type)
							{
							case "ktyc":	// 考题预测
								i=0;
								break;
							case "kymk":	// 口语模考
								i=1;
								break;
							case "zrgh":		// 专人规划
								i=2;
								break;
							case "yyjz":		// 语音纠正
								i=3;
								break;
							}
							switch (i)
							{
							case 0:
								intent = new Intent(CBLQianggouActivity.this, CBLKaotiyuceActivity.class);
								// The forwarded count is whatever text the label holds now. It is
								// the initCount result if that request has finished, otherwise the
								// layout's initial text.
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 1:
								intent = new Intent(CBLQianggouActivity.this, CBLKouyumokaoActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 2:
								intent = new Intent(CBLQianggouActivity.this, CBLZhuanrenguihuaActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 3:
								intent = new Intent(CBLQianggouActivity.this, CBLYuyinjiuzhengActivity.class);
								intent.putExtra("count",tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();

								break;

							default:
								showToast("类别获取失败，请返回重试");
								break;
							}

						}
						else if (codeFlag.equals("1"))
						{
							String emessage = object.optString("emessage");
							if (emessage != null && !emessage.equals(""))
							{
								// 同一页面只提示一次
								if(copyFlag !=2) {
									copyFlag = 2;
									showToast(emessage);
								}
							}
							else
							{
								showToast("你今天已经抢过嘞");
							}
						}
						else if (codeFlag.equals("11"))
						{
							String emessage = object.optString("emessage");
							if (emessage != null && !emessage.equals(""))
							{
								showToast(emessage);
							}
							else
							{
								showToast("你今天已经抢过嘞");
							}

							Intent intent = null;
							int i = -1;
							switch (type)
							{
							case "ktyc":	// 考题预测
								i=0;
								break;
							case "kymk":	// 口语模考
								i=1;
								break;
							case "zrgh":		// 专人规划
								i=2;
								break;
							case "yyjz":		// 语音纠正
								i=3;
								break;
							}
							switch (i)
							{
							case 0:
								intent = new Intent(CBLQianggouActivity.this, CBLKaotiyuceActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 1:
								intent = new Intent(CBLQianggouActivity.this, CBLKouyumokaoActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 2:
								intent = new Intent(CBLQianggouActivity.this, CBLZhuanrenguihuaActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();
								break;
							case 3:
								intent = new Intent(CBLQianggouActivity.this, CBLYuyinjiuzhengActivity.class);
								intent.putExtra("count", tv_topservicenumber.getText().toString());
								startActivity(intent);
								finish();

								break;

							default:
								showToast("类别获取失败，请返回重试");
								break;
							}
							
						}
						else
						{
							// For any other code, a non-empty "elabel" is shown as is. Otherwise
							// "emessage" is used as the daily quota in a sold-out message.
							String elabel = object.optString("elabel");

							if (elabel != null && !elabel.equals(""))
							{
								showToast(elabel);
							}
							else
							{
								String emessage = object.optString("emessage");
								if (emessage != null && !emessage.equals(""))
								{
									showToast("很遗憾！你来晚了一步，" + emessage + "个名额已经被抢光了，明天早点来吧~");

								}
								else
								{
									showToast("很遗憾！你来晚了一步，今天的名额已经被抢光了，明天早点来吧~");
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						showToast("解析失败，请稍后重试");
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * The field is cleared only when the dialog was showing. A dialog that was never shown or was
	 * already closed stays referenced until the next assignment.
	 */
	final void clearDialog() {
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
