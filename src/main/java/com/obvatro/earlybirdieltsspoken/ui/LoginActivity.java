/*
 * Runs the login screen, where the user signs in with a mobile number and a password. Input
 * listeners keep the login button enabled only while both fields are long enough. A click first
 * checks the format and the network, then getIP and gotoLogin run two chained background requests:
 * one fetches an address string, and the second sends the credentials, device and push id and
 * reads a JSON ecode. The shared loading dialog stays up across both requests, and clearDialog
 * dismisses it on every ending. If the intent carries both the phonenumber and edt_pwd extras,
 * login starts at once.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PhoneNumberUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.obvatro.earlybirdieltsspoken.widght.SoftKeyBoardSatusView;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardSatusView.SoftkeyBoardListener {

	private LinearLayout login_layout;  //根布局
	private ImageView imv_back; //返回键
	private Button btn_login; //登录
	private SoftKeyBoardSatusView satusView;
	/**
	 * Read directly by getUserName, which falls back to phoneNum when this field is empty.
	 */
	EditText edtUserName; //用户名输入框
	EditText edtPassword; //密码输入框
	
	/**
	 * Fallback account value from the phonenumber extra; with findPwd it lets login run before the
	 * user types anything.
	 */
	String phoneNum;    //传入的手机号码
	private TextView tv_forget,tv_register; //注册、忘记密码
	
	/**
	 * Message codes for the handler below; only WHAT_SCROLL has its own branch.
	 */
	final int WHAT_SCROLL = 0  , 
			WHAT_BTN_VISABEL = 1;
	ScrollView scrollView1 ;
	/**
	 * Loading dialog shown by getIP and shared by both requests; clearDialog nulls it after
	 * dismissing.
	 */
	private Dialog dialog;
	private String findPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		new UmengConfig2(this);
		Intent intent = getIntent();
		// Either extra may be null, and then auto-login is skipped.
		phoneNum = intent.getStringExtra("phonenumber");
		findPwd = intent.getStringExtra("edt_pwd");
		if(StringUtils.isNotEmpty(phoneNum) && StringUtils.isNotEmpty(findPwd)){
			getIP();
		}
		
		// Sets the button's starting state, so btn_login and both edit texts must already be bound
		// when this runs.
		methodInput();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		edtUserName = (EditText) findViewById(R.id.editText1); //用户名
		edtPassword = (EditText) findViewById(R.id.editText2); //密码
		imv_back = (ImageView) findViewById(R.id.imv_back); //返回
		btn_login = (Button) findViewById(R.id.btn_login);  //登录
		tv_register = (TextView) findViewById(R.id.tv_register);  //注册
		tv_forget = (TextView) findViewById(R.id.textView_forget); //忘记密码
		
		//设置字体库
		if (TypefaceUtil.gettype_chinese(this) != null) {
			edtUserName.setTypeface(TypefaceUtil.gettype_chinese(this));
			edtPassword.setTypeface(TypefaceUtil.gettype_chinese(this));
			tv_forget.setTypeface(TypefaceUtil.gettype_chinese(this));
			tv_register.setTypeface(TypefaceUtil.gettype_chinese(this));
			btn_login.setTypeface(TypefaceUtil.gettype_chinese(this));
			TextView tv_title = (TextView) findViewById(R.id.tv_title); 
			tv_title.setTypeface(TypefaceUtil.gettype_chinese(this));
		}
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		login_layout = (LinearLayout) findViewById(R.id.login_layout); //布局
		// Lets the layout take focus, so neither edit text holds it when the screen opens.
		login_layout.setFocusable(true);
		login_layout.setFocusableInTouchMode(true);
		login_layout.requestFocus();
		satusView = (SoftKeyBoardSatusView) findViewById(R.id.login_soft_status_view);
		satusView.setSoftKeyBoardListener(this);
	}

	@Override
	protected void initEvent() {
		imv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setClickable(true);
		tv_forget.setOnClickListener(this);
		
		//添加文本改变监听器
		edtUserName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			// Re-evaluated after every edit, so the button tracks the current lengths of both
			// fields.
			public void afterTextChanged(Editable s) {
				methodInput();
			}
		});
		edtPassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				methodInput();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearDialog();
	}
	
	/**
	 * Dismisses only a dialog that is showing; one that was never shown keeps its reference.
	 */
	final void clearDialog(){
		if ( dialog != null && dialog.isShowing() ){
			dialog.dismiss() ;
			dialog = null ;
		}
	}
	
	@Override
	public void keyBoardStatus(int left, int top, int right, int bottom) {
		
	}

	@Override
	public void keyBoardVisable(int keyHeight) {
		Message msg = new Message();
		msg.what = WHAT_SCROLL;
		msg.obj = keyHeight;
		// Delayed 100 ms so the resize from SOFT_INPUT_ADJUST_RESIZE can settle before the scroll
		// is measured.
		handler.sendMessageDelayed(msg, 100) ;
	}

	@Override
	public void keyBoardInvisable(int keyHeight) {
		handler.sendEmptyMessageDelayed(WHAT_BTN_VISABEL , 100) ;
	}

	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_SCROLL:
				// keyHeight arrives boxed in msg.obj; scrolling down by that many pixels lifts the
				// fields above the keyboard.
				int h = (Integer) msg.obj ;
				scrollView1.smoothScrollBy(0, h);
				break;
			default:
				break;
			}
		}
	} ;
	
	/** 获取用户名和密码, 控制按钮是否可点 */
	protected void methodInput() {
		// Example: "13800138000" (11 chars) with "abc123" (6) enables the button, while "abc12"
		// disables it. A 12-digit entry also passes here but is rejected on click, which requires
		// exactly 11.
		if (edtUserName.getText().toString().length()>=11&&edtPassword.getText().toString().length()>=6) {
			btn_login.setClickable(true);
			btn_login.setEnabled(true);
			btn_login.setBackgroundResource(R.drawable.roundbutton_red_login_canclick);
			btn_login.setTextColor(Color.parseColor("#ffffff"));
		}else{
			btn_login.setClickable(false);
			btn_login.setEnabled(false);
			btn_login.setBackgroundResource(R.drawable.roundbutton_red_login_noclick);
			btn_login.setTextColor(Color.parseColor("#b9b9b9"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back: 
			//返回
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.tv_register:
			//注册
			openActivity(RegisterActivity.class);
			break;
		case R.id.textView_forget:
			openActivity(FindPwd1Activity.class);
			break;
		case R.id.btn_login: //登录
			
			//先判断用户名和密码是否为空
			if ( StringUtils.isEmpty( getUserName() ) || StringUtils.isEmpty( getPassWord() )){
				showToast("用户名密码不能为空，请重新输入") ;
			}else {
				//再判断用户名和密码的格式是否正确
				if (getUserName().length() != 11 || !PhoneNumberUtil.isMobileNum(getUserName())) {
					showToast("手机号码格式不正确") ;
				}else if (getPassWord().length() > 20 || getPassWord().length() < 6) {
					showToast("密码长度不符，请重新输入") ;
				}else{
					if ( NetCheckUtil.isNetworkConnected( this ) ){
						getIP();
					}else {
						showToast("网络不给力哦~" ) ;
					}
				}
			}
			break;
		default: 
			break;
		}
	}
	
	/**---------------------- 登录************************/
	private void getIP() {
		
		// Shown here and dismissed only on failure paths in this task; on success, gotoLogin's
		// result handler dismisses it.
		dialog = CreateLoadingDialog.createLoadingDialog( this, "请稍候", getAssets() ) ;
		dialog.show() ;

		new AsyncTask< Void, Void, String >() {
			
			protected String doInBackground(Void... params) {
				String url = "http://www.app-service.example/api.php?op=get_ip" ;
				return PostUtils.appadd(url, null ) ;
			}
			
			protected void onPostExecute( String result ) {
				// An empty result is treated as a timeout.
				if ( StringUtils.isEmpty( result ) ){
					clearDialog() ;
					Toast.makeText( LoginActivity.this, "连接超时", Toast.LENGTH_SHORT ).show() ;
				}else {
					try {
						// A result of 1 to 3 characters counts as a failure; longer results are
						// passed on as the ip value.
						if ( StringUtils.isNotEmpty( result ) && result.length() > 3 ){
							String model = Build.MODEL ;
							String brand = Build.BRAND ;
							// Spaces are removed from the model, so brand "X" and model "A 1" give
							// device "X_A1".
							gotoLogin( result , brand + "_" + model.replace(" ", "") ) ;
						}else {
							clearDialog() ;
							Toast.makeText( LoginActivity.this, "登录失败", Toast.LENGTH_SHORT ).show() ;
						}
					}catch (RuntimeException e) {
						clearDialog() ;
						e.printStackTrace();
					}
				}
			}
		}.execute() ;
	}
	
	final String getUserName(){
		// Returns the phonenumber extra when the field is empty, which may be null if no extra was
		// given.
		return StringUtils.isEmpty( edtUserName.getText().toString() ) ? phoneNum : edtUserName.getText().toString() ;
	}
	private String getPassWord(){
		return StringUtils.isEmpty( edtPassword.getText().toString() ) ? findPwd : edtPassword.getText().toString() ;
	}
	
	final void gotoLogin( String ip, String device ) {
		// Only the password passes through Uri.encode, so a password like "a&b" is sent as "a%26b"
		// and does not split the query.
		final String url = "http://test.app-service.example/api.php?appid=1&m=api&c=user&a=login&devtype=android&apptype=2&mobile="
				+ getUserName() + "&password=" + Uri.encode( getPassWord() ) + "&ip=" + ip + "&device=" + device +"&deviceToke="+UmengRegistrar.getRegistrationId(this);
		
		new AsyncTask< Void, Void, String >() {
			
			protected String doInBackground(Void... params) {
				return PostUtils.appadd( url , null ) ;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Dismissed first, so every branch below, including the exceptions, ends without a
				// visible dialog.
				clearDialog() ;
				if( StringUtils.isEmpty( result )) {
					Toast.makeText( LoginActivity.this, "连接超时", Toast.LENGTH_SHORT ).show();
				}else{
					try {
						JSONObject jsonobject = new JSONObject( result ) ;
						// optString gives "" when ecode is missing, so such a reply falls to the
						// last branch.
						String ecode = jsonobject.optString("ecode") ;
						String emessage ;
						if (ecode.equals("0")) { //成功,进入主页面
							// Stores the extra when the field is empty and the typed text
							// otherwise, matching what getUserName sent.
							if (StringUtils.isEmpty(edtUserName.getText().toString())) {
								app.setPhonenumber(LoginActivity.this, phoneNum);
							}else {
								app.setPhonenumber(LoginActivity.this, getUserName());
							}
						
							Intent intent = new Intent( LoginActivity.this, MainActivity.class);
						  	startActivity(intent);
							finish();
							// Slide animation for moving forward; the back button uses the
							// opposite direction.
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}else if (ecode.equals("-1")) { //登录失败,给出提示，保留信息
							emessage = jsonobject.optString("emessage");
							Toast.makeText( LoginActivity.this, emessage, Toast.LENGTH_SHORT).show();
							edtUserName.getText().toString();
							edtPassword.getText().toString();
							
						}else { //其它错误信息,给出提示
							// optString gives "" when emessage is missing, so the toast may be
							// blank.
							emessage = jsonobject.optString("emessage");
							Toast.makeText( LoginActivity.this, emessage, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is reported as a login failure.
						Toast.makeText( LoginActivity.this, "登录失败", Toast.LENGTH_SHORT ).show() ;
					}catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute() ;
	}
}
