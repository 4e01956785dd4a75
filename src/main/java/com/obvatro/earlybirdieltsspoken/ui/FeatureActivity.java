/*
 * Shows a full-screen introduction of four swipeable pages, with four indicator dots below the
 * pager, and opens WelcomeVidioActivity when the control on the last page is tapped. onCreate
 * inflates all four pages at once and hands them to an inline adapter, which attaches and detaches
 * those same View instances as the user swipes. MyOnPageChangeListener keeps the highlighted dot
 * in step with the selected page. Two analytics agents are notified on resume and pause.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.WelcomeVidioActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入新版本提示页
 */
public class FeatureActivity extends Activity implements View.OnClickListener {
    private ViewPager mViewPager;
    private MyApplication myApp;

    private List<View> dots;

    private RelativeLayout rl_but;// 进入app的按钮
    private LinearLayout lin_point;// 底部小点点
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏
        new UmengConfig2(this);
        setContentView(R.layout.intro);
        myApp = MyApplication.getInstance();
        myApp.addActivity(this);

        // onPageSelected looks up the dots by page position, so this list needs one entry per
        // page, in page order: positions 0 to 3 map to v_dot0 to v_dot3.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));
        dots.add(findViewById(R.id.v_dot3));

        lin_point = (LinearLayout)findViewById(R.id.lin_point);
        lin_point.setVisibility(View.VISIBLE);
        //初始化ViewPager
        mViewPager = (ViewPager) this.findViewById(R.id.whatsnew_viewpager);
        // load the layout
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.intro1, null);
        View view2 = inflater.inflate(R.layout.intro2, null);
        View view3 = inflater.inflate(R.layout.intro3, null);
        View view4 = inflater.inflate(R.layout.intro4, null);
        // The enter control is on the fourth page only, and a tap on it reaches onClick below.
        rl_but = (RelativeLayout)view4.findViewById(R.id.rl_but);
        rl_but.setOnClickListener(this);
        // set the adapter
        final ArrayList<View> list = new ArrayList<View>();
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as the key, so checking identity is
                // enough to match a page to its key.
                return view == object;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            // A removed page stays in list, so instantiateItem can add the same instance back when
            // the user swipes back to it.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }

        };
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 because the pager opens on the first page. After a swipe from page 0 to page
         * 1, dot 0 goes back to dot_normal, dot 1 gets dot_focused, and oldPosition becomes 1.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    /**
     * Does the same as onClick: it opens the welcome screen and finishes this one, so Back does
     * not return to the intro.
     */
    public void show(View view) {
        startActivity(new Intent(FeatureActivity.this,WelcomeVidioActivity.class));
        finish();
    }

    /**
     * Each analytics call here is paired with the matching call in onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);


    }
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);


    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(FeatureActivity.this,WelcomeVidioActivity.class));
        finish();



    }
}
