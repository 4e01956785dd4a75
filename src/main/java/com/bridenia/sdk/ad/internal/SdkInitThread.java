/*
 * Runs the SDK initialization for an ad key off the calling thread, then calls
 * DeviceInfo.appendUdidSuffix. AdLoader's constructor checks hasUdidSuffix before starting this
 * thread.
 */
package com.bridenia.sdk.ad.internal;

import com.bridenia.sdk.ad.open.AdView;

class SdkInitThread extends Thread {
    final AdLoader loader;
    private final AdView adView;

    SdkInitThread(AdLoader loader, AdView adView) {
        this.loader = loader;
        this.adView = adView;
    }

    @Override
    public void run() {
        new AdInitializer().start(loader.context, "PYSDK_V1.6", adView.adKey);
        DeviceInfo.appendUdidSuffix(loader.context, adView.adKey);
    }
}
