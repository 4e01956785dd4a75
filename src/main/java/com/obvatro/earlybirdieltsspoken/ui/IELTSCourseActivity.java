/*
 * Shows the course shop's mobile page in a WebView with JavaScript enabled. It reuses the
 * agreement page layout with its title changed, and the back arrow just finishes the activity.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;

/**
 * 雅思课程界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class IELTSCourseActivity extends BaseActivity {
    private ImageView iv_back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UmengConfig2(this);
        // webView must already be set by initView during super.onCreate, since that is the only
        // place that assigns it.
        webView.loadUrl("http://shop.ielts-app.example/mobile/");
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_xieyi);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_title)).setText("雅思课程");
        webView = (WebView) findViewById(R.id.wv_course);
        // JavaScript is enabled before any page loads, so the shop page's scripts run from its
        // first load.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
