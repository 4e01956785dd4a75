package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.WelcomeVidioActivity;
import com.obvatro.earlybirdieltsspoken.bean.TikuUpdateBean;
import com.obvatro.earlybirdieltsspoken.interfaces.AnimationListener;
import com.obvatro.earlybirdieltsspoken.receiver.AlarmReceiver;
import com.obvatro.earlybirdieltsspoken.rili.DateUtil;
import com.obvatro.earlybirdieltsspoken.utils.Contant;
import com.obvatro.earlybirdieltsspoken.utils.JingpintuijianUtils;
import com.obvatro.earlybirdieltsspoken.utils.NetCheckUtil;
import com.obvatro.earlybirdieltsspoken.utils.PostUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;
import com.obvatro.earlybirdieltsspoken.utils.TypefaceUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends FragmentActivity
{

    public static final long DAY = 24 * 60 * 60 * 1000;

    public static SlidingMenu menu;
    
    private ViewPager mViewPager;

    List<Fragment> mFragments = new ArrayList<Fragment>(2);

    private GridView gv_jingpintuijian;
    TextView tv_maintab1; //第一页头部
    TextView tv_maintab2; //第二页头部

    private  LinearLayout mTabBtnpart1;  //底部左侧按钮
    private LinearLayout mTabBtnpart2;
    int currIndex = 0;
    private int bottomLineWidth;//初始游标长度
    int offset = 0;  
    int position_one;// 图一弹开 
    int position_two;// 图二弹开 

    ImageView ivBottomLine;//下面的黄色游标


    int logoutFlag = -1;
    MyApplication myApp;
    
    private RelativeLayout rel_tixing; //闹钟相关的布局
    private RelativeLayout rel_baogao; //报告资料相关
    private  TextView tv_message_center;//消息中心
    View view_root; 
    private RelativeLayout rel_messagecenter;
    ImageView imv_redpoint;
    private ImageView imv_switch;//学习闹钟开关
    private TextView cebianlan_sos;

    //侧边栏控件
    private TextView tv_name; 
    private TextView tv_tel; 
    private  RelativeLayout cebianlan_user; //整个头像布局

    private  TextView tv_kaotiyuce; 
    private  TextView tv_zhuanrenguihua; 
    private  TextView tv_yuyinjiuzheng; 
    private  TextView tv_kouyumokao;
    private  TextView tv_tixing; 
    private  TextView tv_baogao; 
    private  TextView tv_chupin; 

    private  TextView tv_update_date; 
    private  TextView tv_setting; 
    private  TextView tv_introduce; 

    private TextView tv_ielts_course;//雅思课程

    private CebianlanOnClickListener cblisener;


    private Animation alpha_show;

    ScrollView  scroll_cebianlan;
    HorizontalScrollView horizontalScrollView;//精品推荐横向滚动条

    private JingpintuijianUtils jingpintuijianUtil;
    private TextView tv_jingpintuijian_title;
    private LinearLayout lin_jingpintuijian_root;

    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new UmengConfig2(this);
        
        setContentView(R.layout.activity_main);  

        myApp = MyApplication.getInstance();
        myApp.addActivity(this);

        listeners = new HashSet<AnimationListener>();

        alpha_show=AnimationUtils.loadAnimation(this, R.anim.cebianlan_anim_scale_open);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        InitWidth();
        initView();
        initRightMenu();

        logoutFlag=getIntent().getIntExtra("logoutflag", -1);
        if(logoutFlag==1){//直接打开侧边栏
            if(menu!=null)menu.toggle();
        }

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {

                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            Animation animation=null;
            @Override
            public void onPageSelected(int position) {
                resetTabBtn();
                switch (position) {

                    case 0:
                        if (currIndex == 1) {
                            // 从第二页的位置移回到起始位置
                            animation = new TranslateAnimation(position_one, 0, 0, 0);
                        }
                        else if (currIndex == 2) {
                            animation = new TranslateAnimation(position_two, 0, 0, 0);
                        }
                        tv_maintab1.setTextColor(getResources().getColor(R.color.main_tabbar_checked));
                        notifyAnimation(0);
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, position_one, 0, 0);
                        }
                        else if (currIndex == 2) {
                            animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        }
                        tv_maintab2.setTextColor(getResources().getColor(R.color.main_tabbar_checked));
                        notifyAnimation(1);
                        break;
                }
                currIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(100);

                ivBottomLine.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(0);

        if(NetCheckUtil.isNetworkConnected(this)){
            getUpdateVersion();
            getNewMessage();
        	appVersion();
        	welcomeMethod();
        }
    }

    protected void resetTabBtn()
    {
        tv_maintab1.setTextColor(getResources().getColor(R.color.main_tabbar_unchecked));
        tv_maintab2.setTextColor(getResources().getColor(R.color.main_tabbar_unchecked));
    }

    //设置滚动条的长度
    private void InitWidth()
    {
        // 取得游标 ImageView
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); //取得窗口尺寸
        int screenW = dm.widthPixels;
        ivBottomLine.getLayoutParams().width=screenW / 2;
        bottomLineWidth= ivBottomLine.getLayoutParams().width;
        offset = (screenW/2- bottomLineWidth) / 2;
      //图片移动的偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        ivBottomLine.setImageMatrix(matrix);// 设置动画初始位置
        position_one = bottomLineWidth + offset * 1;
        position_two = position_one * 1;

    }






    private void initView()
    {
        view_root=findViewById(R.id.view_root);
        view_root.getBackground().setAlpha(0);//设置背景色为完全透明

        //得到底部布局的对象
        rel_bottom_main=(RelativeLayout)findViewById(R.id.ly_main_tab_bottom);
        
        /*记录左右两边的点击事件*/
        mTabBtnpart1 = (LinearLayout) findViewById(R.id.id_tab_bottom_part1);
        mTabBtnpart2 = (LinearLayout) findViewById(R.id.id_tab_bottom_part2);

        mTabBtnpart1.setOnClickListener(new MyOnClickListener(0));
        mTabBtnpart2.setOnClickListener(new MyOnClickListener(1));

        tv_maintab1=(TextView)findViewById(R.id.tv_maintab1);
        tv_maintab2=(TextView)findViewById(R.id.tv_maintab2);

        if(TypefaceUtil.gettype_english(this)!=null) {
            tv_maintab1.setTypeface(TypefaceUtil.gettype_english(this));
            tv_maintab2.setTypeface(TypefaceUtil.gettype_english(this));
        }
        //底部两个按钮加载Fragment
        MainTabPart1 tab01 = MainTabPart1.newInstance("tab01");
        MainTabPart2 tab02 = MainTabPart2.newInstance("tab02");

        mFragments.add(tab01);
        mFragments.add(tab02);

    }
    private HashSet<AnimationListener> listeners;
    private FragmentPagerAdapter mAdapter;
    
    public static RelativeLayout rel_bottom_main;

     public void goneBelow(){
             rel_bottom_main.setVisibility(View.GONE);
            mTabBtnpart1.setVisibility(View.GONE);
            mTabBtnpart2.setVisibility(View.GONE);

     }
     public void visbleBelow(){
         rel_bottom_main.setVisibility(View.VISIBLE);
         mTabBtnpart1.setVisibility(View.VISIBLE);
         mTabBtnpart2.setVisibility(View.VISIBLE);

     }

    @SuppressLint("NewApi")
    private void initRightMenu()
    {

         menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置滑动菜单阴影的宽度
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);

        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.layout_menu);
        menu.setBackgroundResource(R.drawable.bg_cebianlan);

        menu.setBehindScrollScale(0.0f);// 设置当侧面板在主体下时，主体的滚动效果
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen)
            {
                canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
            }
        });

        tv_name=(TextView)menu.findViewById(R.id.tv_name); 
        tv_tel=(TextView)menu.findViewById(R.id.tv_tel); 
        cebianlan_sos=(TextView)menu.findViewById(R.id.tv_sos); 


        cebianlan_user=(RelativeLayout)menu.findViewById(R.id.cebianlan_user); 
        rel_messagecenter=(RelativeLayout)menu.findViewById(R.id.rel_messagecenter);

        tv_kaotiyuce=(TextView)menu.findViewById(R.id.tv_kaotiyuce);
        tv_yuyinjiuzheng=(TextView)menu.findViewById(R.id.tv_yuyinjiuzheng);
        tv_kouyumokao=(TextView)menu.findViewById(R.id.tv_kouyumokao);
        tv_zhuanrenguihua=(TextView)menu.findViewById(R.id.tv_zhuanrenguihua);
        
        tv_tixing=(TextView)menu.findViewById(R.id.tv_tixing); 
        tv_baogao=(TextView)menu.findViewById(R.id.tv_baogao); 
        imv_redpoint=(ImageView)menu.findViewById(R.id.imv_redpoint_cebianlan);
        rel_baogao=(RelativeLayout)menu.findViewById(R.id.rel_baogao);
        tv_chupin=(TextView)menu.findViewById(R.id.tv_chupin); 

        tv_update_date=(TextView)menu.findViewById(R.id.tv_update_date); 
        tv_setting=(TextView)menu.findViewById(R.id.tv_setting); 
        tv_introduce=(TextView)menu.findViewById(R.id.tv_introduce); 
        tv_ielts_course=(TextView)menu.findViewById(R.id.tv_ielts_course); 

        tv_message_center=(TextView)menu.findViewById(R.id.tv_message_center);
        rel_tixing=(RelativeLayout)menu.findViewById(R.id.rel_tixing);
        imv_switch=(ImageView)menu.findViewById(R.id.imv_switch);

        //侧边栏可以滚动
        scroll_cebianlan=(ScrollView)menu.findViewById(R.id.scroll_cebianlan);

        horizontalScrollView=(HorizontalScrollView)menu.findViewById(R.id.horizontalScrollView);

        lin_jingpintuijian_root=(LinearLayout)menu.findViewById(R.id.lin_jingpintuijian_root);
        tv_jingpintuijian_title=(TextView)menu.findViewById(R.id.tv_jingpintuijian_title);
        gv_jingpintuijian=(GridView)menu.findViewById(R.id.gv_jingpintuijian);
        jingpintuijianUtil=new JingpintuijianUtils(MainActivity.this,lin_jingpintuijian_root,gv_jingpintuijian,tv_jingpintuijian_title);
 
        
        tv_name.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_tel.setTypeface(TypefaceUtil.gettype_chinese(this));

        tv_kaotiyuce.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_yuyinjiuzheng.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_kouyumokao.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_zhuanrenguihua.setTypeface(TypefaceUtil.gettype_chinese(this));
        
        cebianlan_sos.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_setting.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_introduce.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_message_center.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_ielts_course.setTypeface(TypefaceUtil.gettype_chinese(this));

        tv_tixing.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_baogao.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_chupin.setTypeface(TypefaceUtil.gettype_chinese(this));
        tv_jingpintuijian_title.setTypeface(TypefaceUtil.gettype_chinese(this));





        if(cblisener==null){
            cblisener=new CebianlanOnClickListener();
        }
        cebianlan_user.setOnClickListener(cblisener);
        cebianlan_sos.setOnClickListener(cblisener);
        tv_name.setOnClickListener(cblisener);


        tv_kaotiyuce.setOnClickListener(cblisener);
        tv_yuyinjiuzheng.setOnClickListener(cblisener);
        tv_kouyumokao.setOnClickListener(cblisener);
        tv_zhuanrenguihua.setOnClickListener(cblisener);


        rel_tixing.setOnClickListener(cblisener);
        rel_baogao.setOnClickListener(cblisener);
        tv_setting.setOnClickListener(cblisener);
        tv_introduce.setOnClickListener(cblisener);
        rel_messagecenter.setOnClickListener(cblisener);
        tv_ielts_course.setOnClickListener(cblisener);

        imv_switch.setOnClickListener(cblisener);
        
        txtInfo();
        if(myApp.getSwitch_study(this)){
        	imv_switch.setImageResource(R.drawable.kaiguan_kai);
        }else{
        	imv_switch.setImageResource(R.drawable.kaiguan_guan);
        }
        /**
         * SlidingMenu滑动过程的监听
         */
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener()
        {
            @Override
            public void onOpen()
            {
                //切换打开的时候，将scrollview 滚动到顶部
                 
                animation_open();
                if (scroll_cebianlan != null)
                {
                    try {
                        scroll_cebianlan.scrollTo(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //在此处刷新一把
                txtInfo();;
                switchbarInfo();
                
                //左右滚动条。也要滚到顶部
                if(horizontalScrollView!=null){
                	try{
                		horizontalScrollView.scrollTo(0, 0);
                	}catch(RuntimeException e){
                		e.printStackTrace();
                	}
                }
            }
        });

        menu.setOnPositionListener(new SlidingMenu.OnPositionListener(){
            @Override
            public void onPosition(float percentOpen, int xOffset){
                int alpha=(int)(Math.abs(percentOpen)*255);
                view_root.getBackground().setAlpha(alpha);//设置背景
            }
        });

    }
    



    static Interpolator interp = new Interpolator()
    {
        @Override
        public float getInterpolation(float t){
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };
    protected void animation_close()
    {   	
        Animation anim= AnimationUtils.loadAnimation(this, R.anim.cebianlan_anim_scale_close);
        tv_setting.clearAnimation();
        tv_setting.startAnimation(anim);
        
        cebianlan_sos.startAnimation(anim);
        cebianlan_user.startAnimation(anim);
        tv_ielts_course.startAnimation(anim);
        tv_introduce.startAnimation(anim);

    }
    //打开左侧边栏方法
    protected void animation_open()
    {
        if(alpha_show==null){
            alpha_show = AnimationUtils.loadAnimation(this, R.anim.cebianlan_anim_scale_open);
        }

        cebianlan_sos.startAnimation(alpha_show);
        cebianlan_user.startAnimation(alpha_show);
        if(tv_name.getVisibility()==View.VISIBLE)tv_name.startAnimation(alpha_show);

        if(tv_tel.getVisibility()==View.VISIBLE)tv_tel.startAnimation(alpha_show);
        if(tv_kaotiyuce.getVisibility()==View.VISIBLE)tv_kaotiyuce.startAnimation(alpha_show);
        if(tv_kouyumokao.getVisibility()==View.VISIBLE)tv_kouyumokao.startAnimation(alpha_show);
        if(tv_yuyinjiuzheng.getVisibility()==View.VISIBLE)tv_yuyinjiuzheng.startAnimation(alpha_show);
        tv_zhuanrenguihua.startAnimation(alpha_show);

        if(rel_tixing.getVisibility()==View.VISIBLE)rel_tixing.startAnimation(alpha_show);
        rel_baogao.startAnimation(alpha_show);
        tv_chupin.startAnimation(alpha_show);
        tv_setting.startAnimation(alpha_show);
        tv_ielts_course.startAnimation(alpha_show);
        tv_introduce.startAnimation(alpha_show);
        rel_messagecenter.startAnimation(alpha_show);

        lin_jingpintuijian_root.startAnimation(alpha_show);

    }

    public class CebianlanOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_name:
            		startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    break;                 
                case R.id.tv_ielts_course://雅思课程，直接跳转到shop首页
                	Intent intent= new Intent(MainActivity.this,MessageCenterInfoActivity.class);
        			intent.putExtra("url", "http://shop.ieltsapp.example/mobile/");
        			intent.putExtra("flag", MessageCenterInfoActivity.FLAG_YASIKECHENG);
        			startActivity(intent);
                    break;

                case R.id.tv_kaotiyuce://考题预测
                	if(myApp.getPhonenumber(MainActivity.this)==null||myApp.getPhonenumber(MainActivity.this).equals("")){//尚未登陆
        				intent= new Intent(MainActivity.this,LoginActivity.class);
        				startActivity(intent);
        			}else{
        				intent= new Intent(MainActivity.this,CBLQianggouActivity.class);
        				intent.putExtra("flag", "ktyc");
        				startActivity(intent);
        			}

                    break;   
                case R.id.tv_kouyumokao://口语模考

                	if(myApp.getPhonenumber(MainActivity.this)==null||myApp.getPhonenumber(MainActivity.this).equals("")){//尚未登陆
        				intent= new Intent(MainActivity.this,LoginActivity.class);
        				startActivity(intent);
        			}else{
        				intent= new Intent(MainActivity.this,CBLQianggouActivity.class);
        				intent.putExtra("flag", "kymk");
        				startActivity(intent);
        			}

                    break;
                case R.id.tv_zhuanrenguihua:

                	if(myApp.getPhonenumber(MainActivity.this)==null||myApp.getPhonenumber(MainActivity.this).equals("")){//尚未登陆
        				intent= new Intent(MainActivity.this,LoginActivity.class);
        				startActivity(intent);
        			}else{
        				intent= new Intent(MainActivity.this,CBLQianggouActivity.class);
        				intent.putExtra("flag", "zrgh");
        				startActivity(intent);
        			}

                    break;
                case R.id.tv_yuyinjiuzheng:

                	if(myApp.getPhonenumber(MainActivity.this)==null||myApp.getPhonenumber(MainActivity.this).equals("")){//尚未登陆
        				intent= new Intent(MainActivity.this,LoginActivity.class);
        				startActivity(intent);
        			}else{
        				intent= new Intent(MainActivity.this,CBLQianggouActivity.class);
        				intent.putExtra("flag", "yyjz");
        				startActivity(intent);
        			}

                    break;

                    //sos求助
                case R.id.tv_sos:
                    intent= new Intent(MainActivity.this,IdeaCustomActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_introduce://介绍视频
                    intent=new Intent(MainActivity.this, WelcomeVidioActivity.class);
                    intent.putExtra("showStartBtn", false);
                    startActivity(intent);
                    break; 
                case R.id.rel_messagecenter://我的消息
                	intent=new Intent(MainActivity.this, MessageCenterActivity.class);
                	startActivity(intent);
                	break;
                case R.id.rel_baogao://报告与资料
                	if(myApp.getPhonenumber(MainActivity.this)==null||myApp.getPhonenumber(MainActivity.this).equals("")){//尚未登陆
        				intent= new Intent(MainActivity.this,LoginActivity.class);
        				startActivity(intent);
        			}else{
                		intent=new Intent(MainActivity.this, BaogaoInfoActivity.class);  //报告与资料
                		startActivity(intent);
        			}
                	break;
                case R.id.rel_tixing://耳熟能详（闹钟设定）
                    try{
                        // 通过系统闹钟设定提醒
                        Intent alarmintent = new Intent(AlarmClock.ACTION_SET_ALARM);
                        alarmintent.putExtra(AlarmClock.EXTRA_MESSAGE, "该看口语啦！");
                        alarmintent.putExtra(AlarmClock.EXTRA_HOUR, DateUtil.getHour());
                        alarmintent.putExtra(AlarmClock.EXTRA_MINUTES, DateUtil.getMinute()); //注意，DAYS需要为API19及以上版本
                        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
                            ArrayList<Integer> days=new ArrayList<Integer>();
                            days.add(1);days.add(2);days.add(3);days.add(4);days.add(5);days.add(6);days.add(7);
                            alarmintent.putExtra(AlarmClock.EXTRA_DAYS, days);
                        }
                        alarmintent.putExtra(AlarmClock.EXTRA_SKIP_UI, false);//SKIP_UI为false表示显示系统闹钟界面
                        if (alarmintent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
                            startActivity(alarmintent);
                        }else {
                            Toast.makeText(MainActivity.this, "未检测到系统内的闹钟功能", Toast.LENGTH_SHORT).show();
                        }

                    }catch(RuntimeException e){
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "未检测到系统内的闹钟功能", Toast.LENGTH_SHORT).show();
                    }
                	break;
                case R.id.imv_switch://设置的学习闹钟开关
                	if(myApp.getSwitch_study(MainActivity.this)){//已经开启,让其关闭
                		imv_switch.setImageResource(R.drawable.kaiguan_guan);
                		myApp.setSwitch_study(MainActivity.this, false);

                		StudyTixingRemove();
                	}else{//尚未开启学习闹钟
                		if(myApp.getTixing_selectTime(MainActivity.this)>0){//之前设置过
							imv_switch.setImageResource(R.drawable.kaiguan_kai);
							myApp.setSwitch_study(MainActivity.this, true);
							
							StudyTixingEveryday();
                		}else{//尚未设置过(需要直接跳转到设置界面)
                			MainActivity.menu.toggle();
                			intent=new Intent(MainActivity.this, TixingActivity.class);
        					startActivity(intent);
                		}

                	}
                	break;
                case R.id.tv_setting://设置中心
                    intent= new Intent(MainActivity.this,PersonCenterActivity.class);
                    startActivity(intent);
                    break;
                    
            }
        }
    }



    //显示头像和手机号(尤其是用户登陆注册之后，直接返回,必须刷新)
    final void txtInfo(){
    	if(myApp!=null&&myApp.getPhonenumber(MainActivity.this).isEmpty()){
    		tv_tel.setText("");
    		tv_tel.setVisibility(View.GONE);
    		tv_name.setVisibility(View.VISIBLE);
    	}else{
    		tv_tel.setVisibility(View.VISIBLE);
        	tv_tel.setText(myApp.getPhonenumber(MainActivity.this));
    		tv_name.setVisibility(View.GONE);
    	}
    }
    //判断一下闹钟的是开还是关
    final void switchbarInfo(){
		if(myApp.getSwitch_study(MainActivity.this)){
			if(myApp.getTixing_selectTime(MainActivity.this)>0){
				imv_switch.setImageResource(R.drawable.kaiguan_kai);
				myApp.setSwitch_study(MainActivity.this, true);
			}
		}else{
			imv_switch.setImageResource(R.drawable.kaiguan_guan);
			myApp.setSwitch_study(MainActivity.this, false);
		}
    }

   //联网获取启动欢迎页信息
	private void welcomeMethod() {
		new AsyncTask<Void, Void, String>() {
			  @Override
			  protected String doInBackground(Void... params) {
				String url=Contant.getUrl(MainActivity.this,9);
				return PostUtils.appadd(url, null);
			  }

			  @Override
			  protected void onPostExecute(String result) {
				  if (!StringUtils.isEmpty(result) || logoutFlag!=-1) {//logoutFlag!=-1 时不显示欢迎页
					  try {
						  	JSONObject json = new JSONObject(result);
						  	String ecode=json.optString("ecode");
						  	if(ecode!=null&&ecode.equals("0")){
						  		String DATA=json.optString("edata");
						  		if(StringUtils.isNotEmpty(DATA)){
						  			myApp.setQianggouminge(MainActivity.this, DATA);
						  		}
						  	}
		  			}catch(RuntimeException e){
		  				e.printStackTrace();
		  			} catch (JSONException e) {
						e.printStackTrace();
					}
	  				if(logoutFlag==-1){
						Intent intent= new Intent(MainActivity.this,Dialog_welcome.class);
						startActivity(intent);
	  				}

				}else{
					if(logoutFlag==-1){
						Intent intent= new Intent(MainActivity.this,Dialog_welcome.class);
						startActivity(intent);
					}
				}

			  }
		}.execute();
	}

    //联网获取题库更新信息
	private void getUpdateVersion() {
		new AsyncTask<Void, Void, String>() {
			  @Override
			  protected String doInBackground(Void... params) {

				String server="http://api.ieltsapp.example/api.php?appid=1&m=api&c=info&a=texturl&version=versionnumber&devtype=android";
				  String url=server.replace("versionnumber", Contant.getAppVersion(MainActivity.this));
				
				return PostUtils.appadd(url, null);
			  }

			  @Override
			  protected void onPostExecute(String result) {
				  if (!StringUtils.isEmpty(result)) {
					  try {
						  	JSONObject json = new JSONObject(result);
						  	String ecode=json.optString("ecode");
						  	if(ecode!=null&&ecode.equals("1")){
						  		JSONObject BODY=json.optJSONObject("edata");
						  		String message=BODY.optString("message");
						  		String url=BODY.optString("url");
						  		
						  		
						  		TikuUpdateBean info= new TikuUpdateBean();
						  		info.setMessage(message);
						  		info.setUrl(url);
						  		myApp.setTikuUpdateInfo(MainActivity.this, info);
						  	}else{
						  		TikuUpdateBean info= new TikuUpdateBean();
						  		info.setMessage("");
						  		info.setUrl("");
						  		myApp.setTikuUpdateInfo(MainActivity.this, info);
						  	}

		  			}catch(Exception e){
		  				e.printStackTrace();
		  			}
				}

			  }
		}.execute();
	}
	//获取未读消息数
	private void getNewMessage() {
		new AsyncTask<Void, Void, String>() {
			  @Override
			  protected String doInBackground(Void... params) {

				String server="http://api.ieltsapp.example/api.php?c=message&a=is_new&appid=1&mobile=mobilenumber";
				  String url=server.replace("mobilenumber", myApp.getPhonenumber(MainActivity.this));
				return PostUtils.appadd(url, null);
			  }

			  @Override
			  protected void onPostExecute(String result) {
				  if (!StringUtils.isEmpty(result)) {
					  try {
						  	JSONObject json = new JSONObject(result);
						  	String ecode=json.optString("ecode");
						  	if(ecode!=null&&ecode.equals("0")){
						  		JSONObject BODY=json.optJSONObject("edata");
						  		String num=BODY.optString("num");
						  		String message=BODY.optString("message");

						  		if(num!=null&& !num.equals("")){
						  			try{
						  				int num_int=Integer.parseInt(num);
						  				
						  				myApp.setNoReadMessageNum(num_int);//存放未读消息数目
						  				if(num_int>0){
						  					imv_redpoint.setVisibility(View.VISIBLE);
						  					MainTabPart1.imv_redpoint_main1.setVisibility(View.VISIBLE);
						  					MainTabPart2.imv_redpoint_main1.setVisibility(View.VISIBLE);

						  				}else{
						  					imv_redpoint.setVisibility(View.GONE);
						  					MainTabPart1.imv_redpoint_main1.setVisibility(View.GONE);
						  					MainTabPart2.imv_redpoint_main1.setVisibility(View.GONE);

						  				}

						  			}catch(RuntimeException e){
						  				e.printStackTrace();
						  			}

						  		}
						  	}else{
				  				myApp.setNoReadMessageNum(0);
				  				imv_redpoint.setVisibility(View.GONE);
				  				MainTabPart1.imv_redpoint_main1.setVisibility(View.GONE);
				  				MainTabPart2.imv_redpoint_main1.setVisibility(View.GONE);
						  	}

		  			}catch(Exception e){
		  				e.printStackTrace();
		  			}
				}

			  }
		}.execute();
	}
	//联网检测应用版本升级
	private void appVersion() {
		new AsyncTask<Void, Void, String>() {
			  @Override
			  protected String doInBackground(Void... params) {
				  String server="http://api.ieltsapp.example/api.php?appid=1&m=api&c=info&a=getversion&devtype=android&v=versionnumber";
				  String versioncode=Contant.getAppVersion(MainActivity.this);
				  String url=server.replace("versionnumber", versioncode);
				return PostUtils.appadd(url, null);
			  }

			  @Override
			  protected void onPostExecute(String result) {
					if(!StringUtils.isEmpty(result)){
						try {
							JSONObject json=new JSONObject(result);
							String status=json.optString("status");
							if(status.equals("1")){
								JSONObject DATA=json.optJSONObject("data");
								String version=DATA.optString("version");//获取当前最新版本
								String apptype=DATA.optString("apptype");//区分app的应用场景
								String content=DATA.optString("message");//弹框消息内容
								String button_txt=DATA.optString("button");//弹框确认按钮消息
								String apk_url=DATA.optString("url");//app仓储地址
					  			Intent intent=new Intent(MainActivity.this, Dialog_update.class);
					  			intent.putExtra("content", content);
					  			intent.putExtra("newversion", version);
					  			intent.putExtra("apk_url", apk_url);
					  			intent.putExtra("button_txt", button_txt);
					  			startActivity(intent);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

			  }
		}.execute();
	}

    @Override
    public void onResume()
    {
        super.onResume();
        txtInfo();//直接计算读取值 不必非要去服务器取值
        
        //处理标题栏及侧拉菜单
        try{
            if(scroll_cebianlan!=null)scroll_cebianlan.smoothScrollTo(0, 0);//侧边栏滚动到顶部
           }catch(RuntimeException e){
               e.printStackTrace();
           }
        MobclickAgent.onResume(this);       //umeng
        StatService.onResume(this);          //baidu mtj
        
        try{
            if(myApp.getNoReadMessageNum()>0){
                imv_redpoint.setVisibility(View.VISIBLE);
                if(MainTabPart1.imv_redpoint_main1!=null)MainTabPart1.imv_redpoint_main1.setVisibility(View.VISIBLE);
                if(MainTabPart2.imv_redpoint_main1!=null)MainTabPart2.imv_redpoint_main1.setVisibility(View.VISIBLE);

            }else{
                imv_redpoint.setVisibility(View.GONE);
                if(MainTabPart1.imv_redpoint_main1!=null)MainTabPart1.imv_redpoint_main1.setVisibility(View.GONE);
                if(MainTabPart2.imv_redpoint_main1!=null)MainTabPart2.imv_redpoint_main1.setVisibility(View.GONE);

            }

        }catch(RuntimeException e){
            e.printStackTrace();
        }


    }

	@Override
    public void onPause()
    {
    	 super.onPause();
         MobclickAgent.onPause(this);  //umeng
         StatService.onPause(this);    //baidu mtj
    }

	private  long i_time;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch(keyCode) {
		 case KeyEvent.KEYCODE_BACK:
		 	if((menu!=null&&menu.isMenuShowing()))
		 	{
		 		menu.toggle();
		 	}else
		 	{
               if(System.currentTimeMillis()-i_time>2000){   
               	Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
               	i_time=System.currentTimeMillis();
               }else{
               	myApp.exit(this);//退出程序
                 return super.onKeyDown(keyCode, event);
               }
	        }
            return true;

		 }
		 return super.onKeyDown(keyCode, event);
	}

    //fragment的动画回调接口
    public void addAnimationListener(AnimationListener l)
    {
        if (listeners != null && l != null)
        {
            listeners.add(l);
        }
    }

    public void removeOnMediaChangeListener(AnimationListener l)
    {
        if (listeners != null && l != null)
        {
            listeners.remove(l);
        }
    }

    final void notifyAnimation(int type)
    {
        if (listeners != null)
        {
            for (AnimationListener l : listeners)
            {
                l.pageChange(type);
            }
        }
    }
    public class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;

        public MyOnClickListener(int i)
        {
            index = i;
        }

        @Override
        public void onClick(View v)
        {
        	mViewPager.setCurrentItem(index,false);
        }
    }

    //取消学习闹钟
	private void StudyTixingRemove() {
		Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
	    AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
	    manager.cancel(pendingIntent);
	}
	
    //设定每期的学习闹钟
    private void StudyTixingEveryday() {
        Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
        long firstime = SystemClock.elapsedRealtime();
        
        if(myApp.getTixing_selectTime(MainActivity.this)>System.currentTimeMillis()){
        	firstime+=myApp.getTixing_selectTime(MainActivity.this)-System.currentTimeMillis();
        }else if(myApp.getTixing_selectTime(MainActivity.this)>0){//设定时间已经过期
        	firstime+=DAY-(System.currentTimeMillis()-myApp.getTixing_selectTime(MainActivity.this))%DAY;
        }else{//尚未设置,跳转到设置时间页面
			startActivity(new Intent(MainActivity.this, TixingActivity.class));
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, DAY,pendingIntent);
    }
}
