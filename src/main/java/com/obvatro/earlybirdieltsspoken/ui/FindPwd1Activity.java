/*
 * Lets a user request a password reset by phone number. The submit button is enabled only for
 * 11-character input, and a tap validates the number and calls a password endpoint. On success it
 * starts a 60-second resend countdown and asks a second endpoint to send an SMS code; when that
 * request returns ecode 0, the user moves to FindPwd3Activity with the number. The countdown runs
 * on a Timer thread that posts each remaining second to the static MyHandler, which rewrites the
 * static btn_summit, while the application-wide yanzhenging flag records whether a countdown is
 * running.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CreateLoadingDialog;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PhoneNumberUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwd1Activity extends BaseActivity {
    private ImageView imv_back;// 返回键
    /**
     * Static so that the static MyHandler can update it, which means it points at the button of
     * the most recently initialised instance.
     */
    static Button btn_summit;// 提交
    EditText edt_1;// 输入用户名
    private Dialog dialog;// 弹框
    private final static int TIME = 60;//倒计时时长60秒
    /**
     * The Message.what used for countdown ticks; stopCountdown removes pending ticks by this code.
     */
    public static final int FLAG = 100;
    /**
     * timeMethod replaces this for every countdown, and stopCountdown, the handler's zero branch
     * and onDestroy cancel it.
     */
    public static Timer timer = null;
    public static TimerTask task = null;
    /**
     * Created in onCreate on the main thread, so messages posted from the Timer thread are handled
     * on the UI thread, where the button may be changed.
     */
    public static MyHandler handler;
    /**
     * Set by the MyHandler constructor rather than in onCreate; the handler and onDestroy use it
     * to flip the countdown flag.
     */
    private static MyApplication mya;
    /**
     * Each tick decrements this on the Timer thread, and it is reset to TIME before each new
     * countdown.
     */
    int jishi = TIME;// 计时从60秒开始记
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new UmengConfig2(this);
        app.setFindPwd1Activity(this);
        handler = new MyHandler(this, app);// 倒计时的handler

    }
    @Override
    protected void setView() {
        setContentView(R.layout.activity_findpwd1);
    }

    @Override
    protected void initView() {
        imv_back = (ImageView)findViewById(R.id.imv_back);
        btn_summit = (Button)findViewById(R.id.btn_ok);
        edt_1 = (EditText)findViewById(R.id.edt_phone);
        // A running countdown takes priority over the length check, so the button stays gray
        // mid-countdown even when the field holds 11 characters.
        if(app.isYanzhenging_pwd2()) {
            btn_summit.setEnabled(false);
            btn_summit.setBackgroundResource(R.drawable.roundbutton_gray);
        }else if(edt_1.getText().toString().length() == 11) {
            btn_summit.setEnabled(true);
            btn_summit.setBackgroundResource(R.drawable.roundbutton_red_bg);
        }else {
            btn_summit.setEnabled(false);
            btn_summit.setBackgroundResource(R.drawable.roundbutton_gray);
        }
        if (TypefaceUtil.gettype_chinese(FindPwd1Activity.this) != null) {
            edt_1.setTypeface(TypefaceUtil.gettype_chinese(FindPwd1Activity.this));
            btn_summit.setTypeface(TypefaceUtil.gettype_chinese(FindPwd1Activity.this));
            TextView tv_title = (TextView)findViewById(R.id.tv_title);
            tv_title.setTypeface(TypefaceUtil.gettype_chinese(FindPwd1Activity.this));

        }

    }

    @Override
    protected void initEvent() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);

            }
        });
        btn_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty input, then length 11 plus PhoneNumberUtil's
                // pattern, then connectivity. Only when all three pass is the button disabled
                // before the request, so a second tap cannot start a second request.
                if(edt_1.getText().toString().equals("")) {
                    Toast.makeText(FindPwd1Activity.this,"用户名不能为空",Toast.LENGTH_SHORT).show();
                }else if(edt_1.getText().toString().length() == 11 && PhoneNumberUtil.isMobileNum(edt_1.getText().toString())) {
                    if(NetCheckUtil.isNetworkConnected(FindPwd1Activity.this)) {
                        btn_summit.setEnabled(false);
                        findPWD();
                    }else {
                        Toast.makeText(FindPwd1Activity.this,"网络不给力哦~",Toast.LENGTH_SHORT).show();
                    }


                }else {
                    Toast.makeText(FindPwd1Activity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                }
            }
        });
        edt_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters are required: a 10- or 12-character entry leaves the
                // button gray, and so does a running countdown.
                if(s.length() != 11) {

                    btn_summit.setEnabled(false);
                    btn_summit.setBackgroundResource(R.drawable.roundbutton_gray);
                }else if(app.isYanzhenging_pwd2()){
                    btn_summit.setEnabled(false);
                    btn_summit.setBackgroundResource(R.drawable.roundbutton_gray);
                }else {
                    btn_summit.setEnabled(true);
                    btn_summit.setBackgroundResource(R.drawable.roundbutton_red_bg);
                }
            }
        });
    }
    /**
     * 找回密码
     */
    protected void findPWD() {

        dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候",getAssets());
        dialog.show();

        // The entered text replaces the phonenumber placeholder as typed, without the trim that
        // snsMethod applies.
        final String url = "http://api.host.example/api.php?appid=1&m=api&c=user&a=getPassword&mobile=phonenumber"
                .replace("phonenumber",edt_1.getText().toString());

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread; a result that StringUtils.isEmpty accepts is reported
                // below as a timeout.
                return PostUtils.appadd(url, null);
            }

            @Override
            protected void onPostExecute(String result) {
                // Re-enabled first so that every failure path leaves the button usable; the
                // success branch disables it again.
                btn_summit.setEnabled(true);
                clearDialog();
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(FindPwd1Activity.this, "连接超时",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String ecode = obj.optString("ecode");
                        // optString returns an empty string when ecode is absent, so a reply
                        // without it counts as failure and shows emessage.
                        if (ecode.equals("0")) {

                            if(NetCheckUtil.isNetworkConnected(FindPwd1Activity.this)) {
                                jishi = TIME;
                                btn_summit.setEnabled(false);
                                // The countdown starts before the SMS request is sent; snsMethod
                                // stops it again if sending fails.
                                timeMethod();
                                try {
                                    // With a delay of 0 and a period of 1000 ms, the first tick
                                    // fires at once and later ticks follow each second.
                                    // Timer.schedule throws IllegalStateException for a cancelled
                                    // timer or a task that was already scheduled, and that
                                    // exception is caught here.
                                    timer.schedule(task, 0, 1000);
                                    app.setYanzhenging_pwd2(true);

                                }catch(RuntimeException e) {
                                    e.printStackTrace();
                                }
                                snsMethod();

                            }else {
                                btn_summit.setEnabled(true);
                                Toast.makeText(FindPwd1Activity.this,"网络不给力哦~",Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            btn_summit.setEnabled(true);
                            String emessage = obj
                                    .optString("emessage");
                            Toast.makeText(FindPwd1Activity.this, emessage, Toast.LENGTH_SHORT)
                                    .show();

                        }
                    } catch (JSONException e) {
                        btn_summit.setEnabled(true);
                        e.printStackTrace();
                    }catch(RuntimeException e) {
                        btn_summit.setEnabled(true);
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }
    /**
     * A new Timer and TimerTask are made for every countdown, because a cancelled Timer rejects
     * new tasks and a TimerTask cannot be scheduled twice.
     */
    final void timeMethod(){
        timer = new Timer();
        task = new TimerTask() {
            public void run() {

                Message message = new Message();
                message.what = FLAG;
                // Post-decrement: the message carries the value before subtraction, so starting
                // from TIME the ticks carry 60, 59, and so on down to 0, over 61 runs.
                message.obj = jishi--;
                // The tick runs on the Timer thread, so it passes the value to the handler instead
                // of touching the button itself.
                handler.sendMessage(message);

            }
        };
    }
    /**
     * 短信验证码
     */
    final void snsMethod() {

        // 验证码由服务器生成、保存，修改密码时由服务器校验
        final String url = "http://api.host.example/api.php?appid=1&m=api&c=Phonemessage&a=sendSMS&rpwd=flagnumber&devtype=android&mobile=phonenumber"
                .replace("flagnumber","1").replace("phonenumber", edt_1.getText().toString().trim());

        // Overwrites the dialog field; findPWD's dialog has already been dismissed by clearDialog
        // before this runs.
        dialog = CreateLoadingDialog.createLoadingDialog(this, "请稍候",getAssets());
        dialog.show();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return PostUtils.appadd(url, null);
            }

            @Override
            protected void onPostExecute(final String result) {
                clearDialog();
                // The button is enabled and the flag set whatever the outcome. During a live
                // countdown the next tick disables the button again, and the failure paths reset
                // both through stopCountdown.
                app.setYanzhenging_pwd2(true);
                btn_summit.setEnabled(true);
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(FindPwd1Activity.this, "连接超时",
                            Toast.LENGTH_SHORT).show();
                    stopCountdown();
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String ecode = obj.optString("ecode");
                        String emessage = obj.optString("emessage");
                        // Any non-empty emessage from the server is shown, even on success; the
                        // local success text appears only when emessage is blank.
                        if (emessage != null && !emessage.equals("")) {
                            Toast.makeText(FindPwd1Activity.this, emessage,
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(FindPwd1Activity.this, "发送成功",
                                    Toast.LENGTH_SHORT).show();

                        }
                        // Only ecode 0 goes on to the next screen. Other codes, and unparseable
                        // JSON, stop the countdown so the user can request a code again at once.
                        if (!ecode.equals("0")) {
                            stopCountdown();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopCountdown();
                        return;
                    }catch(RuntimeException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(FindPwd1Activity.this,FindPwd3Activity.class);
                    // The number is passed as the phonenumber extra, untrimmed, to the screen that
                    // takes the code.
                    intent.putExtra("phonenumber",edt_1.getText().toString());
                    openActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            }
        }.execute();
    }
    /** 短信未发出：停止倒计时，可重新获取验证码 */
    final void stopCountdown() {
        // Cancelling stops further ticks, and removing FLAG messages drops ticks already queued.
        // Calling handleMessage directly with 0 then resets the button text, the button state and
        // the flag at once, instead of after the queue.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(FLAG);
        handler.handleMessage(handler.obtainMessage(FLAG, 0));
    }
    public static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * messages that arrive after that are ignored.
         */
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity, MyApplication myApp) {
            mActivity = new WeakReference<Activity>(activity);
            mya = myApp;
        }

        @Override
        public void handleMessage(Message msg) {

            Activity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == FLAG) {

                    // A value of zero or below ends the countdown: the button turns red and
                    // enabled with its original label, the flag is cleared and the timer is
                    // cancelled. A positive value such as 42 shows 42 followed by the retry text
                    // on a gray, disabled button.
                    if ((Integer) msg.obj <= 0) {
                        try {
                            btn_summit.setEnabled(true);
                            btn_summit.setText( "获取验证码");
                            btn_summit.setBackgroundResource(R.drawable.roundbutton_red_bg);
                            mya.setYanzhenging_pwd2(false);
                            if(timer != null) {
                                timer.cancel();
                            }

                        }catch(RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        btn_summit.setEnabled(false);
                        btn_summit.setText( msg.obj
                                + "秒后重新获取");
                        btn_summit.setBackgroundResource(R.drawable.roundbutton_gray);
                        mya.setYanzhenging_pwd2(true);
                    }
                }

            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDialog();
        // With jishi at zero, a tick that is already running reports at most 0, which the handler
        // treats as the end. The shared flag is cleared so that a new instance is not held by a
        // countdown.
        jishi = 0;
        mya.setYanzhenging_pwd2(false);
        if (timer != null){
            timer.cancel();// 退出计时器
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and behaves like the back icon, closing with the same slide-out
        // animation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }
    /**
     * The reference is cleared only if the dialog was still showing; a dialog dismissed elsewhere
     * stays referenced until the next show replaces it.
     */
    final void clearDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
