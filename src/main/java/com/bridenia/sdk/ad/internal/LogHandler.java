/*
 * Logs the AdView's toString at info level for each message and ignores the message contents.
 */
package com.bridenia.sdk.ad.internal;

import android.os.Handler;
import android.os.Message;

import com.bridenia.sdk.ad.util.SdkLog;

class LogHandler extends Handler {
    final AdLoader loader;

    LogHandler(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        SdkLog.logInfo(loader.adView.toString());
    }
}
