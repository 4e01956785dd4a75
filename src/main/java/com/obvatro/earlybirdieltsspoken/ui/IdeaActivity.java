/*
 * Collects free-text feedback and an optional contact, adds device details read once in onCreate
 * (carrier name, brand, model, OS release and active network type), and posts them to a feedback
 * endpoint from an AsyncTask. The submit handler checks connectivity, rejects empty content,
 * disables the button and shows a loading dialog. onPostExecute re-enables the button, dismisses
 * the dialog and parses the reply as JSON, and finishes the activity only when its "result" field
 * is "0". The device fields, the parameter map and the response string are instance fields shared
 * by the click handler and the task.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IdeaActivity extends Activity {

    private ImageView imv_back;
    private MyApplication myApp;
    
    Button btn_summit; 
    EditText edt_1, edt_2;
    
    /**
     * Created on each submit, dismissed in onPostExecute, and dismissed again in onDestroy if the
     * activity closes while a request is pending.
     */
    Dialog dialog;

    String content = "";
    String contact = "";
    
    String res = "";
    String ret = "";
    String  yunyingshangname ="";
	String  phoneModel ="";
	String  phonepinpai ="";
	String OSversion="";
	String nettypeName="";//联网方式
	
	/**
	 * Rebuilt on every submit before the task starts; doInBackground reads this field directly.
	 */
	Map<String, String> mapParams12;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.activity_idea);
		new UmengConfig2(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//实现界面自适应
		
        myApp = MyApplication.getInstance();
        myApp.addActivity(this);	
         
        imv_back = (ImageView) findViewById(R.id.imv_back);
        btn_summit = (Button) findViewById(R.id.btn_summit);
        edt_1 = (EditText) findViewById(R.id.editText1);
        edt_2 = (EditText) findViewById(R.id.editText2);
        
        //检测网络
    	yunyingshangname = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
		phoneModel = android.os.Build.MODEL;
		phonepinpai = android.os.Build.BRAND;
		OSversion=android.os.Build.VERSION.RELEASE;
		
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, so nettypeName stays "" and the network
		// parameter ends in a bare underscore, e.g. carrier C with no network gives "C_".
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			nettypeName = info.getTypeName(); // 获取记录网络连接方式的类型名字
		}

		MyLog.d("lrm", "运营商姓名yunyingshangname="+yunyingshangname);
		MyLog.d("lrm", "联网类型nettypeName="+nettypeName);
		MyLog.d("lrm", "手机品牌phonepinpai="+phonepinpai);
		MyLog.d("lrm", "手机型号phoneModel="+phoneModel);
		MyLog.d("lrm", "系统版本OSversion="+OSversion);
		        
        imv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				finish();
			}
		});
        
        btn_summit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 if(NetCheckUtil.isNetworkConnected(IdeaActivity.this)){
					 // Only the content is URL-encoded here; the contact is sent as typed.
					 content = URLEncoder.encode(edt_1.getText().toString());
					 contact = edt_2.getText().toString();
					 
					 // The check runs on the encoded text, so only truly empty input is rejected:
					 // two spaces encode to "++" and are sent.
					 if(content.equals("")){
						 Toast.makeText(IdeaActivity.this, "请先输入内容", Toast.LENGTH_SHORT).show();
					 }
					 else{
						 // Keeps a second request from starting while this one is pending;
						 // onPostExecute makes the button clickable again.
						 btn_summit.setClickable(false);
						 dialog = CreateLoadingDialog.createLoadingDialog(IdeaActivity.this, "提交中",getAssets());
						 dialog.show();
						 					 					 
						 mapParams12 = new HashMap<String, String>();
						 mapParams12.put("contact", contact);
						 mapParams12.put("content", content);
						 mapParams12.put("system",URLEncoder.encode(OSversion));// 系统版本
						 // Brand and model are joined with an underscore, so brand B and model M
						 // are sent as "B_M".
						 mapParams12.put("model",URLEncoder.encode(phonepinpai+"_"+phoneModel));
						 mapParams12.put("network",URLEncoder.encode(yunyingshangname+"_"+nettypeName));
						 
						 new AsyncTask<Void,Void,Void>(){
							
							@Override
							protected Void doInBackground(Void... params) {		
								// Runs off the UI thread and leaves the raw reply in res for
								// onPostExecute to read.
								res = PostUtils.appadd("http://www.feedback-server.example/api.php/common/feedback", mapParams12);
								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {							
								super.onPostExecute(result);
								btn_summit.setClickable(true);
								dialog.dismiss();		
								try{
									JSONObject object = new JSONObject(res);
									// optString returns "" when the key is absent, so a reply
									// without "result" takes the failure branch.
									ret = object.optString("result");
									
									if(ret.equals("0")){	
										Toast.makeText(IdeaActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();										
										finish();
									}
									else{
										Toast.makeText(IdeaActivity.this, "提交失败，连接超时", Toast.LENGTH_SHORT).show();								
									}
								} catch (JSONException e){			
									e.printStackTrace();
									Toast.makeText(IdeaActivity.this, "提交失败，连接超时", Toast.LENGTH_SHORT).show();
								} 
								 catch (RuntimeException e){
									 MyLog.d("error", "e=="+e.getStackTrace());
										e.printStackTrace();
								 }
							}			
						}.execute();					 
					 }
				 }
				 else{
					 Toast.makeText(IdeaActivity.this, "网络不给力哦~", Toast.LENGTH_SHORT).show(); 	
				 }
			}	
        });
    }

	/**
	 * Both analytics SDKs expect this call to be paired with the matching one in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
    protected void onDestroy(){
		super.onDestroy();
		if(dialog!=null) dialog.dismiss();
    }		
}
