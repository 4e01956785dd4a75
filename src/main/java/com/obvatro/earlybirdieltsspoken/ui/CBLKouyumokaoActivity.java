/*
 * Collects a spoken mock-exam booking, made of a date picked on a calendar screen, an exam mode
 * (phone or school) and a service time slot, and sends it as query parameters on a background
 * task. onCreate sets up the header, then restores the last saved draft through readInfo. The
 * radio listeners only restyle the chosen button. After the request, success clears the draft and
 * closes the screen, and every failure path saves the current choices so they come back on the
 * next visit.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.bean.CrmBean;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CBLKouyumokaoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the calendar screen; onActivityResult acts only on this code together with
	 * result code 2.
	 */
	private static final int REQUESTCODE = 0;
	private ImageView imv_back;
	private Button btn_ok,btn_day;
	RadioButton btn_phone,btn_school,btn_time1,btn_time2;
	private RadioGroup group1,group_time;

	/**
	 * Loading dialog shown during upload; both onPostExecute and onDestroy check it for null
	 * before dismissing.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UmengConfig2(this);
		initTopService();
		// readInfo runs after super.onCreate because it sets the text and checked state of the
		// buttons that initView looks up.
		readInfo();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_kouyumokao);
	}

	@Override
	protected void initView() {
		imv_back = (ImageView) findViewById(R.id.imv_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_day = (Button) findViewById(R.id.btn_day);
		btn_phone = (RadioButton) findViewById(R.id.btn_phone);
		btn_school = (RadioButton) findViewById(R.id.btn_school);
		group1 = (RadioGroup) findViewById(R.id.group1);

		((TextView) findViewById(R.id.tv_info)).setTypeface(TypefaceUtil.gettype_chinese(this));
		((TextView) findViewById(R.id.tv_info1)).setTypeface(TypefaceUtil.gettype_chinese(this));
		((TextView) findViewById(R.id.tv_info2)).setTypeface(TypefaceUtil.gettype_chinese(this));
		((TextView) findViewById(R.id.textView1)).setTypeface(TypefaceUtil.gettype_chinese(this));
		((TextView) findViewById(R.id.top_service_time_title)).setTypeface(TypefaceUtil.gettype_chinese(this));
		btn_day.setTypeface(TypefaceUtil.gettype_chinese(this));
		btn_phone.setTypeface(TypefaceUtil.gettype_chinese(this));
		btn_school.setTypeface(TypefaceUtil.gettype_chinese(this));
		btn_ok.setTypeface(TypefaceUtil.gettype_chinese(this));
		
		group_time = (RadioGroup) findViewById(R.id.top_service_time_group);
		btn_time1 = (RadioButton) findViewById(R.id.top_service_time_time1);
		btn_time2 = (RadioButton) findViewById(R.id.top_service_time_time2);
		btn_time1.setTypeface(TypefaceUtil.gettype_chinese(this));
		btn_time2.setTypeface(TypefaceUtil.gettype_chinese(this));
	}

	@Override
	protected void initEvent() {
		imv_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked mode button gets the red outline and red text, and the other goes back
			// to gray; any other id changes nothing.
			if(checkedId==R.id.btn_phone){
				btn_phone.setBackgroundResource(R.drawable.roundbutton_kongxin_red);
				btn_phone.setTextColor(getResources().getColor(R.color.main_red));
				btn_school.setBackgroundResource(R.drawable.roundbutton_kongxin_gray);
				btn_school.setTextColor(getResources().getColor(R.color.radiobutton_text_color));
			}else if(checkedId==R.id.btn_school){
				btn_school.setBackgroundResource(R.drawable.roundbutton_kongxin_red);
				btn_school.setTextColor(getResources().getColor(R.color.main_red));
				btn_phone.setBackgroundResource(R.drawable.roundbutton_kongxin_gray);
				btn_phone.setTextColor(getResources().getColor(R.color.radiobutton_text_color));
			}
			}
		});
		group_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//为服务时间分组添加监听器

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Same styling rule for the two service-time buttons: the checked one turns red
                // and the other turns gray.
                if(checkedId==R.id.top_service_time_time1){

                    btn_time1.setBackgroundResource(R.drawable.roundbutton_kongxin_red);
                    btn_time1.setTextColor(getResources().getColor(R.color.main_red));
                    btn_time2.setBackgroundResource(R.drawable.roundbutton_kongxin_gray);
                    btn_time2.setTextColor(getResources().getColor(R.color.radiobutton_text_color));

                }else if(checkedId==R.id.top_service_time_time2){

                    btn_time2.setBackgroundResource(R.drawable.roundbutton_kongxin_red);
                    btn_time2.setTextColor(getResources().getColor(R.color.main_red));
                    btn_time1.setBackgroundResource(R.drawable.roundbutton_kongxin_gray);
                    btn_time1.setTextColor(getResources().getColor(R.color.radiobutton_text_color));

                }
            }
        });
	}

	/**
	 * 初始化顶级服务界面的 3个TextView
	 */
	private void initTopService() {
		TextView tv_topservice1 = (TextView) findViewById(R.id.tv_topservice1);
		TextView tv_topservice2 = (TextView) findViewById(R.id.tv_topservice2);
		TextView tv_topservice3 = (TextView) findViewById(R.id.tv_topservice3);
		TextView top_service_count = (TextView) findViewById(R.id.tv_topservice_number);
		top_service_count.setText(getIntent().getStringExtra("count"));

		tv_topservice1.setTypeface(TypefaceUtil.gettype_chinese(this));
		tv_topservice2.setTypeface(TypefaceUtil.gettype_chinese(this));
		// Unlike the other header views, the third one uses the English typeface.
		tv_topservice3.setTypeface(TypefaceUtil.gettype_english(this));
	}

	/**
	 * 设置确认按钮是否可以点击
	 */
	protected void methodInput(boolean boo) {
		// Setting both clickable and enabled means the button neither reacts nor looks active;
		// true gives a red background with white text, false a gray one with light gray text.
		btn_ok.setClickable(boo);
		btn_ok.setEnabled(boo);
		if (boo == true) {
			btn_ok.setBackgroundResource(R.drawable.roundbutton_red_login_canclick);
			btn_ok.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btn_ok.setBackgroundResource(R.drawable.roundbutton_red_login_noclick);
			btn_ok.setTextColor(Color.parseColor("#b9b9b9"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_ok:
			// Checks run in order (date, mode, time slot, login, network), and the first that
			// fails shows a toast and sends nothing; the date button still showing the R.string.ri
			// placeholder means no date has been picked.
			if(btn_day.getText().toString().equals(getResources().getString(R.string.ri))){
				Toast.makeText(this, "请把日期填写完整", Toast.LENGTH_SHORT).show();
			}else if(!btn_phone.isChecked()&&!btn_school.isChecked()){
				Toast.makeText(this, "请选择考试方式", Toast.LENGTH_SHORT).show();
			}else if(!btn_time1.isChecked()&&!btn_time2.isChecked()){
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
			}else if(app.getPhonenumber(this).equals("")){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}else{
				if (NetCheckUtil.isNetworkConnected(this)) {
					// Mode is sent as "0" for phone and "1" otherwise; the checks above ensure one
					// is checked, so "1" means school.
					upload(btn_day.getText().toString().trim(),btn_phone.isChecked()? "0":"1");
				} else {
					Toast.makeText(this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_day://日历响应事件
			// The picked date comes back through onActivityResult, which writes it onto this
			// button.
			startActivityForResult(new Intent(this, RiliActivity.class), REQUESTCODE);
			break;

		default:
			break;
		}
	}
	private void upload(final String time,final String type) {
		// Values are joined into the query string without encoding: mkdate is the trimmed button
		// text, mktype is the mode code, and servicetime is "0" for the first slot and "1" for the
		// second.
		final String url="http://api.example/api.php?appid=1&m=api&c=activity&a=updateinfo&en_name=kymk&mobile="+app.getPhonenumber(this)+"&mkdate="+time+"&mktype="+type+"&servicetime="+(btn_time1.isChecked()?"0":"1");
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", this.getAssets());
		dialog.show();
		// doInBackground runs the request off the main thread, and onPostExecute handles the reply
		// on the main thread, where views and toasts can be used.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				return PostUtils.appadd(url, null);
			}

			@Override
			protected void onPostExecute(String result) {
				// dialog is cleared in onDestroy if the activity has already gone
				if (dialog != null) {
					dialog.dismiss();
				}
				// An empty reply is treated as a timeout, and the choices are saved as a draft.
				if (StringUtils.isEmpty(result)) {
					saveInfo();
					Toast.makeText(CBLKouyumokaoActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject obj=new JSONObject(result);
						// Only the string "0" means success; optString gives an empty string for a
						// missing key, so a missing ecode counts as a failure.
						if(obj.optString("ecode").equals("0")){
							saveInfoNull();
							Toast.makeText(CBLKouyumokaoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							saveInfo();
							String emessage=obj.optString("emessage");
							MyLog.d("debug", "emessage="+emessage);
							// optString never returns null here, so this test chooses between the
							// server's message and the generic failure text.
							if(emessage!=null&&!emessage.equals("")){
								Toast.makeText(CBLKouyumokaoActivity.this, emessage, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(CBLKouyumokaoActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						saveInfo();
						Toast.makeText(CBLKouyumokaoActivity.this, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}catch(RuntimeException e){
						e.printStackTrace();
						saveInfo();
						Toast.makeText(CBLKouyumokaoActivity.this, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}.execute();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code from the calendar leaves the date button unchanged.
        if (REQUESTCODE == requestCode && 2 == resultCode) {
            if (data != null) {
                int day = data.getIntExtra("day", -1);
                int month = data.getIntExtra("month", -1);
                int year = data.getIntExtra("year", -1);

                // -1 is the default for a missing extra, so all three parts must be present before
                // the text is changed.
                if (day > -1 && month > -1 && year > -1) {
                    String m = String.valueOf(month);
                    // Only the month is padded to two digits: month 5 and day 7 give text ending
                    // in "-05-7".
                    if(m.length() == 1){
                        m = "0" + m;
                    }
                    btn_day.setText("" + year + "-" + m + "-"+day);
                    
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * 实体按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the back image and consumes the key;
		// every other key goes to the superclass.
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			isKeyDown = true;
			break;

		default:
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyDown;
	}

	@Override
	protected void onDestroy() {
		// Setting dialog to null here is what lets onPostExecute skip dismissing once the screen
		// is gone; the field is cleared only if the dialog was still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Saves the form using the same codes that upload sends; if no date was picked, the
	 * placeholder text is saved as the time, and readInfo later puts it back on the button.
	 */
	protected void saveInfo() {
		CrmBean crmBean= new CrmBean();
		crmBean.setTime(btn_day.getText().toString());
		crmBean.setType(btn_phone.isChecked()? "0":"1");
		crmBean.setServicetime(btn_time1.isChecked()?"0":"1");
		app.setKOUYUMOKAOInfo(CBLKouyumokaoActivity.this,crmBean);
	}
	/**
	 * The stored draft has an empty time and "0" codes, so on the next visit readInfo leaves the
	 * date button as it is but checks phone and the first time slot.
	 */
	protected void saveInfoNull() {
		CrmBean crmBean= new CrmBean();
		crmBean.setTime("");
		crmBean.setType("0");
		crmBean.setServicetime("0");
		app.setKOUYUMOKAOInfo(CBLKouyumokaoActivity.this,crmBean);
	}
	/**
	 * The time is restored only if it is non-empty. For mode and service time, "1" checks the
	 * second button, any other non-empty value checks the first, and null or empty leaves both
	 * unchecked.
	 */
	protected void readInfo(){
		CrmBean crmBean= app.getKOUYUMOKAOInfo(CBLKouyumokaoActivity.this);
		if (StringUtils.isNotEmpty(crmBean.getTime())) {
			btn_day.setText(crmBean.getTime());
			
		}
		if (crmBean.getType() != null && !crmBean.getType().equals("")) {
			if(crmBean.getType().equals("1")){
				btn_school.setChecked(true);
			}else{
				btn_phone.setChecked(true);
			}
		}
		if (crmBean.getServicetime() != null && !crmBean.getServicetime().equals("")) {
			if(crmBean.getServicetime().equals("1")){
				btn_time2.setChecked(true);
			}else{
				btn_time1.setChecked(true);
			}
		}
	}
	

}
