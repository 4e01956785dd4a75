package com.obvatro.earlybirdieltsspoken.ui;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信所需的坑爹代码
 */
public class WXEntryActivity extends WXCallbackActivity {

}
