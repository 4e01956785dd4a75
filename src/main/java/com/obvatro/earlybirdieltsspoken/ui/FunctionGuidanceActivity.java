/*
 * Shows a one-time tip image and closes when its text is tapped. The image resource comes from the
 * tips extra and defaults to tips_part2. When the flag extra is not empty, its key is written to
 * CacheUtils on destroy, so the caller can tell the tip was already shown.
 */
package com.obvatro.earlybirdieltsspoken.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.base.BaseActivity;
import com.obvatro.earlybirdieltsspoken.utils.CacheUtils;
import com.obvatro.earlybirdieltsspoken.utils.ImageUtils;
import com.obvatro.earlybirdieltsspoken.utils.StringUtils;

public class FunctionGuidanceActivity extends BaseActivity {

    private ImageView iv_xinshou;
    private TextView tv_xinshou;
    private String flag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UmengConfig2(this);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        int tips = intent.getIntExtra("tips", R.drawable.tips_part2);
        // iv_xinshou must be set by this point during super.onCreate, since initView is the only
        // place that assigns it.
        Bitmap bitmap = ImageUtils.readBitMap(this, tips);
        iv_xinshou.setImageBitmap(bitmap);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.function_guidance_layout);
    }

    @Override
    protected void initView() {
        iv_xinshou = (ImageView) findViewById(R.id.iv_xinshou);
        tv_xinshou = (TextView) findViewById(R.id.tv_xinshou);
    }

    @Override
    protected void initEvent() {
        tv_xinshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 记录该新手引导已显示
        if (StringUtils.isNotEmpty(flag)) {
            // Key and value are both the flag string, and the entry is written however the screen
            // closes, including by the back key.
            CacheUtils.putString(FunctionGuidanceActivity.this, flag, flag);
        }
        super.onDestroy();
    }
}
