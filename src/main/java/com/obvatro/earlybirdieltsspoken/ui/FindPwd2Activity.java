/*
 * Second step of password recovery: shows the phone number passed in the intent, requests an SMS
 * code for it, and runs a 60-second countdown on the request button. Each click starts a Timer
 * whose task posts the falling counter to a static Handler once a second. The handler relabels or
 * re-enables the button and copies the busy state into the application object, so a recreated
 * screen starts with the button disabled. The submit button only checks that the code field is not
 * empty, then opens the third step with the phone number.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class FindPwd2Activity extends Activity
{

	EditText edt_yanzheng;
	private Intent intent_getdata;
	String phonenumber;
	private Button btn_summit;

	/**
	 * Static so the static MyHandler can reach it; it points at the button of the most recently
	 * created instance.
	 */
	static Button btn_yanzheng;


	private final static int TIME = 60;// 倒计时秒数
	public static final int FLAG = 100;
	/**
	 * Shared statics: the timer thread posts through handler, and both onDestroy and the handler
	 * cancel timer.
	 */
	public static MyHandler handler;
	public static Timer timer;
	public static TimerTask task;
	/**
	 * Countdown value, reset to TIME on each click and decremented on the timer thread rather than
	 * the UI thread.
	 */
	int jishi = TIME;
	Dialog dialog;
	private static MyApplication mya;
	MyApplication myApp;
	private TextView tv_phone;
	private ImageView imv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		new UmengConfig2(FindPwd2Activity.this);
		setContentView(R.layout.activity_findpwd2);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		myApp = MyApplication.getInstance();
		myApp.addActivity(this);
		dialog = CreateLoadingDialog.createLoadingDialog(FindPwd2Activity.this, "请稍候", getAssets());

		handler = new MyHandler(this, myApp);
		intent_getdata = getIntent();
		phonenumber = intent_getdata.getStringExtra("phonenumber");

		imv_back = (ImageView) findViewById(R.id.imv_back);
		btn_summit = (Button) findViewById(R.id.btn_ok);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_yanzheng = (Button) findViewById(R.id.btn_yanzhengma);
		edt_yanzheng = (EditText) findViewById(R.id.edt_yanzhengma);

		// The flag lives in the application object, so a screen reopened during a countdown keeps
		// the button disabled until the handler receives zero.
		if (myApp.isYanzhenging_pwd2())
		{
			btn_yanzheng.setEnabled(false);
		} else
		{
			btn_yanzheng.setEnabled(true);
		}
		// snsMethod reads the number back from this view, so the text shown here is the number the
		// SMS request sends.
		tv_phone.setText("" + phonenumber);

		imv_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyLog.d("llp", "imv_back==========");
				finish();
			}
		});

		btn_yanzheng.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (NetCheckUtil.isNetworkConnected(FindPwd2Activity.this))
				{
					// A fresh Timer and TimerTask are needed on every click, because a cancelled
					// Timer cannot schedule again and a TimerTask can be scheduled only once.
					jishi = TIME;

					btn_yanzheng.setEnabled(false);
					timeMethod();
					// The busy flag is set only if schedule succeeds; schedule throws
					// IllegalStateException when its timer or task cannot be used.
					try
					{
						timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
						myApp.setYanzhenging_pwd2(true);
					} catch (RuntimeException e)
					{
						e.printStackTrace();
					}
					snsMethod();
				} else
				{
					Toast.makeText(FindPwd2Activity.this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_summit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (edt_yanzheng.getText().toString().isEmpty())
				{
					Toast.makeText(FindPwd2Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!edt_yanzheng.getText().toString().equals("")) // 验证码由服务器在修改密码时校验
				{
					// Only the phone number is forwarded; the third step asks for the code again
					// in its own field.
					Intent intent = new Intent(FindPwd2Activity.this, FindPwd3Activity.class);
					intent.putExtra("phonenumber", phonenumber);
					startActivity(intent);
				} else
				{
					Toast.makeText(FindPwd2Activity.this, "验证码填写有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 获得短信验证码 */
	final void snsMethod()
	{
		// 验证码由服务器生成、保存
		final String url = "http://test.ielts-app.example/api.php?appid=1&m=api&c=Phonemessage&a=sendSMS&rpwd=flagnumber&devtype=android&mobile=phonenumber"
				.replace("phonenumber",
				tv_phone.getText().toString());

		// The dialog is dismissed in onPostExecute on both outcomes; the reply is not parsed, so
		// any non-empty body counts as sent.
		dialog.show();

		new AsyncTask<Void, Void, String>()
		{

			@Override
			protected String doInBackground(Void... params)
			{
				return PostUtils.appadd(url, null);
			}

			protected void onPostExecute(String result)
			{

				if (result == null || result.equals(""))
				{
					dialog.dismiss();
					Toast.makeText(FindPwd2Activity.this, "连接超时", Toast.LENGTH_SHORT).show();
				} else
				{
					dialog.dismiss();

				}

			}

		}.execute();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
		// 百度统计
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{

		super.onPause();
		
		MobclickAgent.onPause(this); // 友盟统计
		StatService.onPause(this);// 百度统计
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MyLog.d("llp", "onDestroy==========");
		if (timer != null)
			timer.cancel();
		// Pending countdown messages are dropped and the shared flag is cleared, so the next
		// instance of this screen starts with the button enabled.
		handler.removeMessages(FLAG);
		myApp.setYanzhenging_pwd2(false);
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	final void timeMethod()
	{
		timer = new Timer();

		task = new TimerTask()
		{

			public void run()
			{
				Message message = new Message();
				message.what = FLAG;
				// Post-decrement sends the current value: with TIME at 60, the first tick fires at
				// once and shows 60, and the tick one minute later sends 0, which stops the timer.
				message.obj = jishi--;
				handler.sendMessage(message);
			}
		};
	}

	// 倒计时消息处理类
	public static class MyHandler extends Handler
	{
		/**
		 * Weak so queued messages do not keep a finished activity alive; messages that arrive
		 * after it is collected are ignored.
		 */
		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity, MyApplication myApp)
		{
			mActivity = new WeakReference<Activity>(activity);
			mya = myApp;
		}

		public void handleMessage(Message msg)
		{
			Activity theActivity = mActivity.get();
			if (theActivity != null)
			{
				MyLog.d("lrm", "receive" + msg.obj);
				switch (msg.what)
				{
				case FLAG:
					// msg.obj is the boxed int from the timer task; zero or below ends the
					// countdown.
					if ((Integer) msg.obj <= 0)
					{ // 倒计时结束，恢复获取按钮
						try
						{
							btn_yanzheng.setEnabled(true);

							btn_yanzheng.setText("获取");

							mya.setYanzhenging_pwd2(false);
							if (timer != null)
								timer.cancel(); // 倒数完了，结束timer
						} catch (RuntimeException e)
						{
							e.printStackTrace();
						}
					} else
					{ // 倒计时中，显示剩余秒数
						btn_yanzheng.setEnabled(false);

						btn_yanzheng.setText((Integer) msg.obj + "秒");

						MyLog.d("lrmjishi", "find2.settrue1");
						mya.setYanzhenging_pwd2(true);
					}
					break;
				}
			}
		}
	}
}
