/*
 * Last step of password recovery: collects the SMS code and a new password, checks them locally,
 * then makes two chained background requests. The first fetches the client's IP address. When that
 * reply is usable, the second sends the phone number, new password, device name, code and a random
 * six-character value to the password update endpoint. The loading dialog opened before the first
 * request stays up until the second returns. A zero ecode in the JSON reply opens the login screen
 * with the phone number and new password filled in.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.RandomUtil;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd3Activity extends BaseActivity implements OnClickListener
{

	private Intent intent_getdata;
	String phonenumber;
	EditText edt_pwd;
	private ImageView imv_back;
	private Button btn_ok;
	private EditText edt_yanzhengma;
	private LinearLayout lin_warn;
	private TextView tv_warn;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		new UmengConfig2(FindPwd3Activity.this);
		intent_getdata = getIntent();
		// The phone number comes from FindPwd2Activity and is added to the update request without
		// URI encoding.
		phonenumber = intent_getdata.getStringExtra("phonenumber");

	}

	@Override
	protected void setView()
	{
		setContentView(R.layout.activity_findpwd3);
	}

	@Override
	protected void initView()
	{
		edt_pwd = (EditText) findViewById(R.id.edt_pwd2);
		edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
		imv_back = (ImageView) findViewById(R.id.imv_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		lin_warn = (LinearLayout) findViewById(R.id.lin_warn);
		tv_warn = (TextView) findViewById(R.id.tv_warn);

		// gettype_chinese is called once per view; when it returns null the views keep their
		// default typeface.
		if(TypefaceUtil.gettype_chinese(this)!=null){
			edt_pwd.setTypeface(TypefaceUtil.gettype_chinese(this));
			edt_yanzhengma.setTypeface(TypefaceUtil.gettype_chinese(this));
			btn_ok.setTypeface(TypefaceUtil.gettype_chinese(this));
			((TextView)findViewById(R.id.tv_title)).setTypeface(TypefaceUtil.gettype_chinese(this));
			tv_warn.setTypeface(TypefaceUtil.gettype_chinese(this));
		}
	}

	@Override
	protected void initEvent()
	{
		imv_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imv_back:// 返回
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			break;
		case R.id.btn_ok:
			if (edt_yanzhengma.getText().toString().isEmpty())
			{
				lin_warn.setVisibility(View.VISIBLE);
				tv_warn.setText("验证码不能为空");
			} else if (!edt_yanzhengma.getText().toString().equals("")) // 验证码由服务器在修改密码时校验
			{
				if (edt_pwd.getText().toString().equals(""))
				{
					lin_warn.setVisibility(View.VISIBLE);
					tv_warn.setText("密码不能为空，请重新输入");
				} else
				{
					// The length bounds are inclusive: 6 to 20 characters pass, while "abcde" (5)
					// or any 21-character entry shows the length warning.
					if ((edt_pwd.getText().toString().length() <= 20)
							&& (edt_pwd.getText().toString().length() >= 6))
					{
						// The warning row is hidden again once both inputs pass, before the
						// network check.
						lin_warn.setVisibility(View.INVISIBLE);
						if (NetCheckUtil.isNetworkConnected(FindPwd3Activity.this))
						{
							getIP();
						} else
						{
							Toast.makeText(FindPwd3Activity.this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
						}
					} else
					{
						lin_warn.setVisibility(View.VISIBLE);
						tv_warn.setText("密码长度不符，请重新输入");
					}
				}
			} else
			{
				lin_warn.setVisibility(View.VISIBLE);
				tv_warn.setText("验证码填写有误");
			}
		break;
		default:
			break;
		}

	}

	private void getIP()
	{
		// A new dialog is built on each submit; clearDialog nulls the field after dismissing, so
		// an old dialog is never reused.
		dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候", getAssets());
		dialog.show();
		new AsyncTask<Void, Void, String>()
		{

			@Override
			protected String doInBackground(Void... params)
			{
				return PostUtils.appadd("http://www.ielts-app.example/api.php?op=get_ip", null);
			}

			protected void onPostExecute(String ip)
			{
				// A null or empty reply ends the flow here; on the other path the dialog stays up,
				// and xiugai dismisses it when the update returns.
				if (StringUtils.isEmpty(ip))
				{
					clearDialog();
					showToast("连接超时");
				}
				else
				{
					try
					{
						// A reply of three characters or fewer is treated as a failure.
						if (ip != null && !ip.equals("") && ip.length()>3){
							String model = android.os.Build.MODEL;
							String brand = android.os.Build.BRAND;
							// The device name is brand and model joined by an underscore, with
							// spaces removed from the model: brand "Acme" and model "X 2" give
							// "Acme_X2".
							xiugai(ip, brand+"_"+model.replace(" ", ""));
						}
						else
						{
							clearDialog();
							Toast.makeText(FindPwd3Activity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
					} catch (RuntimeException e)
					{
						e.printStackTrace();
						clearDialog();// 清除dialog
					}
				}
			}
		}.execute();
	}

	/** 修改密码的异步 */
	final void xiugai(String ip,String device)
	{
		// The random value is sent as the encrypt parameter; the password, device and code are
		// URI-encoded, but the phone number is not.
		String pwd = RandomUtil.getRandom2(6);
		final String url_pass = "http://test.ielts-app.example/api.php?appid=1&m=api&c=user&a=updatepassword&mobile=" + phonenumber
				+ "&encrypt=" + pwd + "&pwd=" + Uri.encode(edt_pwd.getText().toString()) + "&device=" + Uri.encode(device)
				+ "&code=" + Uri.encode(edt_yanzhengma.getText().toString());
		new AsyncTask<Void, Void, String>()
		{

			@Override
			protected String doInBackground(Void... params)
			{
				return PostUtils.appadd(url_pass, null);
			}

			protected void onPostExecute(String result)
			{

				clearDialog();
				// optString returns an empty string for a missing key, so a reply without ecode
				// goes to the failure branch instead of throwing.
				if (StringUtils.isEmpty(result))
				{
					showToast("连接超时");
				} else
				{
					try
					{
						JSONObject jb = new JSONObject(result);
						String ecode = jb.optString("ecode");
						String emessage = jb.optString("emessage");
						if (ecode.equals("0"))
						{
							if (StringUtils.isEmpty(emessage))
							{
								showToast("修改成功~");
							}else
							{
								showToast(emessage);
							}

							// On success, the server's message is shown if there is one, then
							// login opens with the phone number and the trimmed new password as
							// extras.
							Intent i = new Intent(FindPwd3Activity.this, LoginActivity.class);
							i.putExtra("phonenumber", phonenumber);
							// 把新密码传到登录界面
							i.putExtra("edt_pwd", edt_pwd.getText().toString().trim());
							openActivity(i);
							finish();
							overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						} else
						{
							if (StringUtils.isEmpty(emessage))
							{
								showToast("修改失败，请稍后重试");
							}else
							{
								showToast(emessage);
							}
						}

					} catch (JSONException e)
					{
						
						// A non-JSON reply is only logged; the dialog was already cleared above,
						// so the screen stays open and shows no message.
						e.printStackTrace();
					} catch (RuntimeException e){
						e.printStackTrace();
					}

				}
			}

		}.execute();
	}

	final void clearDialog()
	{
		// Only a showing dialog is dismissed and dropped, so the calls from onPostExecute and from
		// onDestroy can both run.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		clearDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// The back key acts like the back arrow, with the same slide animation, and returns true
		// so the default back handling does not run as well.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
