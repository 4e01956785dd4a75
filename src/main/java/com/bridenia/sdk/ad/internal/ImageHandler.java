/*
 * Receives bitmaps posted by BitmapDownloadThread on the looper of the thread that built the
 * AdLoader. When neither boot-screen nor bitmap mode is on, it shows the bitmap in a centered,
 * fading-in ImageView that opens the link on click, plus a close button when autoLoad is off. In
 * the other modes it only notifies the listener, and the bitmap is read through getBitmap.
 */
package com.bridenia.sdk.ad.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridenia.sdk.ad.util.SdkLog;

class ImageHandler extends Handler {
    final AdLoader loader;

    ImageHandler(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Object image = msg.obj;
            if (image != null && (image instanceof Bitmap)) {
                Bitmap bmp = (Bitmap) image;
                if (!loader.adView.bootScreenEnabled
                        && !loader.adView.bitmapEnabled) {
                    ImageView imgView = new ImageView(loader.context);
                    SdkLog.logDebug("av.size.h:" + loader.adView.adSize.height);
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    imgView.setLayoutParams(relativeParams);
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
                    anim.setDuration(1000);
                    imgView.startAnimation(anim);
                    imgView.setOnClickListener(loader.clickListener);
                    imgView.setImageBitmap(bmp);
                    // A non-zero adType is used as the background color int, and 0 leaves the
                    // background unset.
                    if(loader.adView.adType != 0) {
                        imgView.setBackgroundColor(loader.adView.adType);
                    }
                    loader.adView.addView(imgView);
                    if (!loader.adView.autoLoad) {
                        loader.addCloseButton(
                                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                    }
                }
            }
            // Runs for every message, even a non-Bitmap object or a mode that adds no view.
            if(loader.adView.listener != null) loader.adView.listener.onAdReceived();
        } catch (Exception e) {
            SdkLog.logDebug("E in imp.handler");
        }
    }
}
