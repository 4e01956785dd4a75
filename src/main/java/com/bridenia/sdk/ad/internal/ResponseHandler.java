/*
 * Turns an AdResponse posted to the loader's responseHandler into a displayed or cached ad,
 * checking the paths in a fixed order. Boot-screen mode hands the response to cacheAdImage.
 * Otherwise a direct imageUrl is downloaded, with clickUrl as the link. Otherwise an HTML snippet
 * is either searched for its image (bitmap or creative mode) or rendered inline. A message with a
 * null object is ignored, with no callback.
 */
package com.bridenia.sdk.ad.internal;

import android.os.Handler;
import android.os.Message;

import com.bridenia.sdk.ad.util.SdkLog;
import com.bridenia.sdk.ad.util.StringUtil;

class ResponseHandler extends Handler {
    final AdLoader loader;

    ResponseHandler(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg != null)) {
            try {
                Object response = msg.obj;
                if (response != null) {
                    // Stored first, because cacheAdImage and BitmapDownloadThread read
                    // loader.adResponse.
                    loader.adResponse = (AdResponse) response;
                    if (loader.adView.bootScreenEnabled) {
                        loader.cacheAdImage(loader.adResponse);
                    } else if (StringUtil
                            .isNotEmpty(loader.adResponse.imageUrl)) {
                        loader.imageUrl = loader.adResponse.imageUrl;
                        loader.linkUrl = loader.adResponse.clickUrl;
                        // download the image of the ad
                        loader.downloadImage();
                    } else if (StringUtil
                            .isNotEmpty(loader.adResponse.html_snippet)) {
                        if (loader.adView.bitmapEnabled
                                || loader.adView.creativeEnabled) {
                            loader.resolveAdImage(loader.adResponse);
                        } else {
                            // Parsed before any view work, so a bad size fails before tracking is
                            // sent or anything is shown.
                            int adWidth = Integer
                                    .valueOf(loader.adResponse.width);
                            int adHeight = Integer
                                    .valueOf(loader.adResponse.height);
                            // For inline HTML, tracking is sent when the ad is rendered.
                            loader.new TrackingThread(loader.adResponse.tracking_urls)
                                    .start();
                            String htmlSnippet = loader.adResponse.html_snippet;
                            // Fixed pixel sizes become 100%. With width "320", "width:320px" turns
                            // into "width:100%", while other spellings such as "width: 320px" are
                            // left as they are.
                            htmlSnippet = htmlSnippet
                                    .replace("width:" + loader.adResponse.width
                                            + "px", "width:100%");
                            htmlSnippet = htmlSnippet
                                    .replace("height:"
                                            + loader.adResponse.height + "px",
                                            "height:100%");
                            loader.showHtmlAd(htmlSnippet, adWidth, adHeight);
                            if (loader.adView.listener != null) {
                                loader.adView.listener.onAdReceived();
                            }
                        }
                    } else {
                        // Reached when the response has neither an imageUrl nor an html_snippet.
                        if (loader.adView.listener != null) {
                            loader.adView.listener.onAdFailed();
                        }
                    }
                }
            } catch (Exception e) {
                // a broken response, e.g. a non-numeric size, may throw here
                SdkLog.logDebug("E in responseHandler");
                if (loader.adView != null && loader.adView.listener != null) {
                    loader.adView.listener.onAdFailed();
                }
            }
        }
    }
}
