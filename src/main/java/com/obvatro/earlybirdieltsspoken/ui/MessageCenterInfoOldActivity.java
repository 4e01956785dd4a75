/*
 * Shows the page at the intent's "url" in the layout's plain WebView, titled "消息" and with
 * JavaScript on; the back icon closes it. onCreate calls loadUrl on the webView that initView
 * looks up, so it relies on super.onCreate having run initView first.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;

@SuppressLint({"SetJavaScriptEnabled"})
public class MessageCenterInfoOldActivity extends BaseActivity {

    private Intent intent_getdata;
    private WebView webView;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent_getdata = getIntent();
        String url = intent_getdata.getStringExtra("url");
        MyLog.d("lrm", "url=" + url);
        new UmengConfig2(this);
        webView.loadUrl(url);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_xieyi);
    }

    @Override
    protected void initView() {
        //查找View
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        webView = (WebView) findViewById(R.id.wv_course);
        // With a plain WebViewClient, links open inside this WebView and not in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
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
