/*
 * Process-wide Application object that sets up push message handling and feedback at start,
 * records a device identifier, and acts as a hub the screens share. Activities register through
 * addActivity into a weakly held set, and exit finishes them all in one pass. exit also cancels
 * the static task and timer and the pending FLAG messages of the registration and
 * password-recovery screens. Most other members are getters and setters: some keep values only in
 * memory, while others write to or read from named SharedPreferences files, and several getters
 * cache the stored value in a field. Storing question-bank update info notifies each registered
 * FuTitleDataChangeListener.
 */
package com.obvatro.earlybirdieltsspoken;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvatro.earlybirdieltsspoken.bean.CrmBean;
import com.obvatro.earlybirdieltsspoken.bean.TikuUpdateBean;
import com.obvatro.earlybirdieltsspoken.interfaces.FuTitleDataChangeListener;
import com.obvatro.earlybirdieltsspoken.ui.FindPwd1Activity;
import com.obvatro.earlybirdieltsspoken.ui.RegisterActivity;
import com.obvatro.earlybirdieltsspoken.utils.Md5Util;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TimeUtil3;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns the platform-created object once the process has
     * started.
     */
    private static MyApplication instance = null;
    // 关闭所有页面 (held weakly, so a closed page is not kept)
    private static Set<Activity> activitys = null;
    /**
     * Assigned in onCreate and null before it runs.
     */
    public static Context applicationContext;
    public static Map<String, Long> map;

    /**
     * 友盟消息推送消息代理
     */
    private PushAgent mPushAgent;


    private String suijishu = "";
    private String suijishu_findpwd = "";
    /**
     * Strong references set by the screens through their setters; exit only checks them for null
     * to decide whether to clear those screens' static task, timer and handler messages.
     */
    private RegisterActivity act;
    private FindPwd1Activity findPwd1Activity;
    /**
     * Kept only in memory, so they reset to false in a new process; exit also sets both flags back
     * to false.
     */
    private boolean yanzhenging = false;
    private boolean yanzhenging_pwd2 = false;

    private boolean isWelcomeDialogshow = false;//Welcome欢迎引导对话框，是否显示

    /**
     * In-memory copy of the stored mobile number; getPhonenumber overwrites it from the isLogin
     * preferences on every call.
     */
    private String phonenumber = "";
    private String phonenumber_register = "";

    private boolean switch_tixing = false;
    /**
     * Cached copy of the stored time; getTixing_selectTime reloads it from disk only while it is
     * zero or less.
     */
    private long tixing_selectTime = 0;

    /**
     * An empty value means not loaded yet, which makes getQianggouminge read the preferences file.
     */
    private String qianggouminge = "";

    /**
     * Backed by a WeakHashMap, so listeners are matched by equals/hashCode, and an entry drops out
     * once nothing else references that listener; the map only serves as a set.
     */
    private Set<FuTitleDataChangeListener> list_futitleListener = Collections.newSetFromMap(new WeakHashMap<FuTitleDataChangeListener, Boolean>());

    /**
     * Filled in onCreate, either from the telephony service or from the stored fallback; getUid
     * hashes this value.
     */
    public static String DEVICE_ID;
    private TelephonyManager tm;

    /**
     * 返回用户唯一码
     */
    public static String getUid() {
        // Returns the Md5Util hash of DEVICE_ID, so it stays the same across runs once onCreate
        // has settled DEVICE_ID.
        return Md5Util.getMD5(DEVICE_ID);
    }

    private static String phoneModel;
    private static String phonepinpai;

    /**
     * 获取手机品牌_型号
     */
    public static String getDevtype() {
        // Joins brand and model with an underscore and strips spaces from the model only; for
        // example brand "abc" with model "X 1 Pro" gives "abc_X1Pro".
        String devtype;
        try {
            phoneModel = Build.MODEL;
            phonepinpai = Build.BRAND;
            devtype = phonepinpai + "_" + phoneModel.replace(" ", "");//拼装起来
        } catch (RuntimeException e) {
            e.printStackTrace();
            devtype = phonepinpai + "_" + phoneModel.replace(" ", "");
        }
        return devtype;
    }

    /**
     * Runs once per process before any activity starts. The order matters: instance is set first,
     * push and feedback are configured next, and the activity set is created before any screen can
     * call addActivity, which ignores calls while the set is null.
     */
    public void onCreate() {
        super.onCreate();
        instance = this;

        configUmengPush();
        //友盟消息反馈，注册消息
        try {
            // Wrapped so that a failure in feedback setup is only printed and does not stop the
            // rest of onCreate.
            FeedbackPush.getInstance(MyApplication.this).init(false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        activitys = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

        applicationContext = this;

        //创建快捷方式到桌面
        try {
            // The iscreated flag is written by createDeskShortCut, so the shortcut broadcast goes
            // out once until the app data is cleared; the nested catches keep a failure here from
            // aborting onCreate.
            if (!getSharedPreferences("isCreateDesk", MODE_PRIVATE).getBoolean("iscreated", false)) {
                try {
                    createDeskShortCut();//创建快捷方式到桌面
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // 获取手机唯一码
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Devices that report no ID get a random one, made once and kept, so each keeps its own
        // uid.
        DEVICE_ID = tm.getDeviceId();//取得设备的IMEI号
        if (TextUtils.isEmpty(DEVICE_ID)) {
            SharedPreferences sp = getSharedPreferences("device_id", MODE_PRIVATE);
            // The random default is used only when nothing is stored yet; writing the value back
            // on later starts stores the same string again, so the ID does not change.
            DEVICE_ID = sp.getString("id", "androidspeak_" + UUID.randomUUID());
            sp.edit().putString("id", DEVICE_ID).commit();
        }
    }

    /**
     * 友盟消息推送
     */
    private void configUmengPush() {
        // Registers two callbacks on the push agent: a message handler for custom messages and
        // notification layout, and a click handler for notification actions.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts to a Handler bound to the current thread's Looper, so the click tracking
                // and the Toast run as a later message on that thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Notification notification = null;
                // Only builder_id 1 gets the custom RemoteViews layout with title, text and both
                // icons; every other id goes to the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        // With auto-cancel set, tapping the notification also removes it from the
                        // status bar.
                        builder.setAutoCancel(true);
                        notification = builder.build();
                        // Assigns the custom view directly to the built Notification as well, so
                        // contentView holds this layout whatever build() produced.
                        notification.contentView = myNotificationView;
                        return notification;
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);

                }
            }
        });

        /**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            // Each of the first three overrides keeps the library's default action by calling
            // super and then logs the message under tag "lrmsize"; dealWithCustomAction only shows
            // msg.custom as a Toast and logs it.
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                MyLog.d("lrmsize", "launchApp.msg=" + msg.toString());
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                MyLog.d("lrmsize", "openUrl.msg=" + msg.toString());
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                MyLog.d("lrmsize", "openActivity.msg=" + msg.toString());
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                MyLog.d("lrmsize", "dealWithCustomAction.msg=" + msg.toString());
            }
        };
        // Only after this call do taps on push notifications reach the handler above.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);


    }


    /**
     * 单例模式中获取唯一的MyApplication实例
     */
    public static synchronized MyApplication getInstance() {
        // Synchronized accessor; after onCreate it returns the platform's object. If called
        // earlier it constructs a MyApplication itself, and the platform never runs onCreate on
        // that object.
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Does nothing until onCreate has created the set. The set ignores duplicates, so every
        // path here ends in a plain add; adding the same Activity twice leaves one entry.
        if (activitys == null)
            return;
        if (activitys != null && activitys.size() > 0) {
            if (!activitys.contains(activity)) {
                activitys.add(activity);
            }
        } else {
            activitys.add(activity);
        }

    }

    //关闭每一个list内的activity
    public void exit(Context context) {
        // Blocks the calling thread for half a second, then finishes every Activity the weak set
        // still holds.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                if (activity != null)
                    activity.finish();
            }
        }
        //结束注册界面的获取
        if (getRegisterActivity() != null) {
            if (RegisterActivity.task != null) {
                RegisterActivity.task.cancel();
                RegisterActivity.task = null;
            }
        }
        if (getRegisterActivity() != null) {
            if (RegisterActivity.timer != null) {
                RegisterActivity.timer.cancel();
                RegisterActivity.timer = null;
            }
        }
        if (getRegisterActivity() != null) {
            if (RegisterActivity.handler != null)
                RegisterActivity.handler.removeMessages(RegisterActivity.FLAG);
        }
        // Goes through getInstance rather than this, so the flag is reset on the object
        // getInstance returns.
        getInstance().setYanzhenging(false);
        //结束找回密码1界面的获取
        if (getFindPwd1Activity() != null) {
            if (FindPwd1Activity.task != null) {
                FindPwd1Activity.task.cancel();
                FindPwd1Activity.task = null;
            }
        }
        if (getFindPwd1Activity() != null) {
            if (FindPwd1Activity.timer != null) {
                FindPwd1Activity.timer.cancel();
                FindPwd1Activity.timer = null;
            }
        }
        if (getFindPwd1Activity() != null) {
            if (FindPwd1Activity.handler != null)
                FindPwd1Activity.handler.removeMessages(FindPwd1Activity.FLAG);
        }
        getInstance().setYanzhenging_pwd2(false);
    }

    /**
     * 创建快捷方式在桌面
     */
    public void createDeskShortCut() {
        // 创建快捷方式的Intent
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.app_icon);
        // Together these extras make up the launcher's INSTALL_SHORTCUT request: display name,
        // icon resource, and the Intent to start when the shortcut is tapped.
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷图片，运行的程序主入口
        Intent intent_welcomeactivity = new Intent(getApplicationContext(),
                WelcomeActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start WelcomeActivity the same way
        // the launcher icon does.
        intent_welcomeactivity.setAction(Intent.ACTION_MAIN);
        intent_welcomeactivity.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                intent_welcomeactivity);
        // 发送广播
        sendBroadcast(shortcutintent);
        // The flag is written right after the broadcast is sent, with no confirmation from the
        // launcher, and this is what stops onCreate from sending it again.
        getSharedPreferences("isCreateDesk", MODE_PRIVATE).edit()
                .putBoolean("iscreated", true).commit();

        String sdkVersion = Build.VERSION.SDK;
        // Build.VERSION.SDK is a string, so the confirmation Toast appears only when it is exactly
        // "10", i.e. API level 10.
        if (sdkVersion.equals("10")) {
            Toast.makeText(this,
                    "已创建" + getResources().getString(R.string.app_name) + "的快捷方式",
                    Toast.LENGTH_LONG).show();
        }
        String shoujixinghao = "手机型号:" + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK
                + ",系统版本:" + Build.VERSION.RELEASE;


    }

    private String getAppName(int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pid) {
                    CharSequence c = pm
                            .getApplicationLabel(pm.getApplicationInfo(
                                    info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    /**
     * Kept only in memory and empty until set; it is stored apart from suijishu_findpwd.
     */
    public String getSuijishu() {
        return suijishu;
    }

    public void setSuijishu(String suijishu) {
        this.suijishu = suijishu;
    }

    public String getSuijishu_findpwd() {
        return suijishu_findpwd;
    }

    public void setSuijishu_findpwd(String suijishu) {
        this.suijishu_findpwd = suijishu;
    }


    /**
     * Held as a strong reference until replaced; exit reads it through getRegisterActivity.
     */
    public void setRegisterActivity(RegisterActivity act) {
        this.act = act;
    }

    public RegisterActivity getRegisterActivity() {
        return act;
    }

    /**
     * exit resets this flag, together with yanzhenging_pwd2.
     */
    public boolean isYanzhenging() {
        return yanzhenging;
    }

    public void setYanzhenging(boolean yanzhenging) {
        this.yanzhenging = yanzhenging;
    }


    public void setFindPwd1Activity(FindPwd1Activity findPwd1Activity) {
        this.findPwd1Activity = findPwd1Activity;
    }

    public FindPwd1Activity getFindPwd1Activity() {
        return findPwd1Activity;
    }

    public boolean isYanzhenging_pwd2() {
        return yanzhenging_pwd2;
    }

    public void setYanzhenging_pwd2(boolean yanzhenging_pwd2) {
        this.yanzhenging_pwd2 = yanzhenging_pwd2;
    }


    /**
     * Kept only in memory, so it starts as false in each new process.
     */
    public boolean isWelcomeDialogshow() {
        return isWelcomeDialogshow;
    }

    public void setWelcomeDialogshow(boolean welcomeDialogshow) {
        isWelcomeDialogshow = welcomeDialogshow;
    }

    //手机号
    public void setPhonenumber(Activity activity, String phonenumber) {
        // Updates both memory and the isLogin preferences. A logintime stamp from TimeUtil3 is
        // written only for a non-empty number, so clearing the number with "" leaves the previous
        // logintime in place.
        this.phonenumber = phonenumber;
        SharedPreferences.Editor et = activity.getSharedPreferences("isLogin", MODE_PRIVATE).edit();
        et.putString("mobile", phonenumber);
        if(StringUtils.isNotEmpty(phonenumber)){
            // If building the date string fails, the error is printed and the mobile number is
            // still committed.
            try {
                et.putString("logintime", TimeUtil3.getStringDateShort());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        et.commit();
    }

    public String getPhonenumber(Activity activity) {
        // Always rereads disk and replaces the in-memory copy; returns "" when no number has been
        // stored.
        phonenumber = activity.getSharedPreferences("isLogin", MODE_PRIVATE).getString("mobile", "");
        return phonenumber;
    }

    /**
     * Kept only in memory, with no preferences backing.
     */
    public String getPhonenumber_register() {
        return phonenumber_register;
    }

    public void setPhonenumber_register(String phonenumber_register) {
        this.phonenumber_register = phonenumber_register;
    }


    /**
     * 开关已经选择
     *
     * @param activity
     * @return
     */
    public boolean getSwitch_study(Activity activity) {
        // Reads key switchbar_study from the switchbar_tixing file, defaulting to false; it
        // rereads disk on every call, so the value written by setSwitch_study is always seen.
        switch_tixing = activity.getSharedPreferences("switchbar_tixing", MODE_PRIVATE).getBoolean("switchbar_study", false);
        return switch_tixing;
    }

    public void setSwitch_study(Activity activity, boolean switch_study) {
        SharedPreferences.Editor et = activity.getSharedPreferences("switchbar_tixing", MODE_PRIVATE).edit();
        et.putBoolean("switchbar_study", switch_study);
        et.commit();
    }

    /**
     * 学习提醒时间已经选择，
     *
     * @param activity
     */

    public void setTixing_selectTime(Activity activity, long tixing_selectTime) {
        // Updates the cached field and disk together, so later getter calls return this value
        // without reading the file.
        this.tixing_selectTime = tixing_selectTime;
        SharedPreferences.Editor et = activity.getSharedPreferences("tixing_time", MODE_PRIVATE).edit();
        et.putLong("time", tixing_selectTime);
        et.commit();
    }

    public long getTixing_selectTime(Activity activity) {
        // Reads disk only while the cached value is zero or less. For example, in a fresh process
        // the field is 0, so the first call loads the stored time and later calls return the
        // cached copy; a stored 0 is read again on every call.
        if (tixing_selectTime <= 0) {
            tixing_selectTime = activity.getSharedPreferences("tixing_time", MODE_PRIVATE).getLong("time", 0);
        }
        return tixing_selectTime;
    }

    /**
     * 考前预测
     *
     * @param activity
     * @param info
     */
    public void setKAOTIYUCEInfo(Activity activity, CrmBean info) {
        // Stores only time, content and servicetime in cache_ktyc; info must not be null because
        // its getters are called right away.
        SharedPreferences.Editor editor = activity.getSharedPreferences("cache_ktyc", MODE_PRIVATE).edit();
        editor.putString("time", info.getTime());
        editor.putString("content", info.getContent());
        editor.putString("servicetime", info.getServicetime());
        editor.commit();
    }

    public CrmBean getKAOTIYUCEInfo(Activity activity) {
        // Builds a new CrmBean on each call; any key never written comes back as "".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_ktyc", MODE_PRIVATE);
        String time = sharedPreferences.getString("time", "");
        String content = sharedPreferences.getString("content", "");
        String servicetime = sharedPreferences.getString("servicetime", "");
        CrmBean info = new CrmBean();
        info.setTime(time);
        info.setContent(content);
        info.setServicetime(servicetime);
        return info;
    }

    /**
     * 口语模考
     *
     * @param activity
     * @param info
     */
    public void setKOUYUMOKAOInfo(Activity activity, CrmBean info) {
        // Unlike the cache_ktyc pair, this stores type instead of content.
        SharedPreferences.Editor editor = activity.getSharedPreferences("cache_kymk", MODE_PRIVATE).edit();
        editor.putString("time", info.getTime());
        editor.putString("type", info.getType());
        editor.putString("servicetime", info.getServicetime());
        editor.commit();
    }

    public CrmBean getKOUYUMOKAOInfo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_kymk", MODE_PRIVATE);
        String time = sharedPreferences.getString("time", "");
        String type = sharedPreferences.getString("type", "");
        String servicetime = sharedPreferences.getString("servicetime", "");
        CrmBean info = new CrmBean();
        info.setTime(time);
        info.setType(type);
        info.setServicetime(servicetime);
        return info;
    }

    /**
     * 专人规划课程
     *
     * @param activity
     * @param info
     */
    public void setZHUANRENGUIHUAInfo(Activity activity, CrmBean info) {
        // Stores all six CrmBean fields used here, including both scores, in cache_zrgh.
        SharedPreferences.Editor editor = activity.getSharedPreferences("cache_zrgh", MODE_PRIVATE).edit();
        editor.putString("time", info.getTime());
        editor.putString("type", info.getType());
        editor.putString("content", info.getContent());
        editor.putString("oldscore", info.getOldScore());
        editor.putString("willscore", info.getWillScore());
        editor.putString("servicetime", info.getServicetime());
        editor.commit();
    }

    public CrmBean getZHUANRENGUIHUAInfo(Activity activity) {
        // Mirrors the setter key by key, with "" for any key that is absent.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_zrgh", MODE_PRIVATE);
        String time = sharedPreferences.getString("time", "");
        String type = sharedPreferences.getString("type", "");
        String content = sharedPreferences.getString("content", "");
        String oldscore = sharedPreferences.getString("oldscore", "");
        String willscore = sharedPreferences.getString("willscore", "");
        String servicetime = sharedPreferences.getString("servicetime", "");
        CrmBean info = new CrmBean();
        info.setTime(time);
        info.setType(type);
        info.setContent(content);
        info.setOldScore(oldscore);
        info.setWillScore(willscore);
        info.setServicetime(servicetime);
        return info;
    }

    /**
     * 抢购名额
     *
     * @param activity
     */
    public void setQianggouminge(Activity activity, String qianggouminge) {
        // Sets both the cached field and the stored value.
        this.qianggouminge = qianggouminge;
        SharedPreferences.Editor et = activity.getSharedPreferences("number_qianggou", MODE_PRIVATE).edit();
        et.putString("number", qianggouminge);
        et.commit();
    }

    public String getQianggouminge(Activity activity) {
        // Reloads while the cache is null or empty. The default "50" applies only when the key was
        // never written: after setQianggouminge(activity, ""), the stored "" is read back and
        // returned.
        if (qianggouminge == null || qianggouminge.isEmpty()) {
            qianggouminge = activity.getSharedPreferences("number_qianggou", MODE_PRIVATE).getString("number", "50");//默认50个名额
        }
        return qianggouminge;
    }

    /**
     * 获取手机IMEI
     *
     * @param activity
     * @return
     */
    public String getIMEI(Activity activity) {
        // Unlike DEVICE_ID, this fallback is time-based, so each call without a real ID returns a
        // different value, for example "r_" followed by the current milliseconds. Callers must
        // store the result if they need it to stay stable.
        String device_id = null;
        try {
            //取出设备唯一识别码IMEI
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
            // Looks up the telephony service from the given activity rather than the tm field; a
            // RuntimeException from the lookup also produces the "r_" fallback.
            device_id = tm.getDeviceId();
            if (device_id == null || device_id.equals(""))
                device_id = "r_" + System.currentTimeMillis();
        } catch (RuntimeException e) {
            e.printStackTrace();
            device_id = "r_" + System.currentTimeMillis();
        }
        return device_id;
    }

    /**
     * 向MyApplication添加监听，题库更新信息改变时回调
     *
     * @param listener
     */
    public void addFuTitleListener(FuTitleDataChangeListener listener) {
        // Listeners are held weakly, so a closed screen's listener is not kept by the application.
        if (!list_futitleListener.contains(listener)) {
            // The set already rejects duplicates, so registering the same listener twice keeps a
            // single entry and it is notified once per update.
            list_futitleListener.add(listener);
        }
    }


    public void setTikuUpdateInfo(Activity activity, TikuUpdateBean info) {//存储
        // A null info is ignored entirely: nothing is stored and no listener is notified.
        if (info != null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("cache_tikuupdate", MODE_PRIVATE).edit();
            editor.putString("message", info.getMessage());
            editor.putString("url", info.getUrl());
            editor.commit();
            MyLog.e("lrm", "存储 message=" + info.getMessage() + ",url=" + info.getUrl());
            // Listeners run after the commit, so a listener that calls getTikuUpdateInfo inside
            // dataChanged reads the new message and url.
            for (FuTitleDataChangeListener listener : list_futitleListener) {
                if (listener != null) {
                    listener.dataChanged();
                }
            }
        }
    }

    public TikuUpdateBean getTikuUpdateInfo(Activity activity) {//读取
        // Returns a new bean each time, with "" for message or url when nothing has been stored,
        // and logs what it read.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_tikuupdate", MODE_PRIVATE);
        String message = sharedPreferences.getString("message", "");
        String url = sharedPreferences.getString("url", "");
        TikuUpdateBean info = new TikuUpdateBean();
        info.setMessage(message);
        info.setUrl(url);
        MyLog.e("lrm", "读取 message=" + info.getMessage() + ",url=" + info.getUrl());
        return info;
    }

    /**
     * Kept only in memory, starting at 0; the setter accepts any value unchecked.
     */
    private int noReadMessageNum = 0;

    public int getNoReadMessageNum() {
        return noReadMessageNum;
    }

    public void setNoReadMessageNum(int noReadMessageNum) {
        this.noReadMessageNum = noReadMessageNum;
    }
}
