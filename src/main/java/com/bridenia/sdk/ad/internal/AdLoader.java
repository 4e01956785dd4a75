/*
 * Fetches, caches and shows an ad inside an AdView, and sends its tracking requests. loadAd clears
 * the last result and may show a cached boot-screen bitmap, limited by a per-key counter in the
 * "py_pref" preferences. It then gives a BidRequest the responseHandler, and ResponseHandler calls
 * back into cacheAdImage, resolveAdImage, downloadImage or showHtmlAd. Image downloads run on
 * BitmapDownloadThread and return through imageHandler, while TrackingThread sends tracking GETs
 * off the calling thread. linkUrl, imageUrl, bitmap and adResponse are shared between these
 * threads, the handlers and the listener classes, which read the package-private fields directly.
 */
package com.bridenia.sdk.ad.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridenia.sdk.ad.open.AdView;
import com.bridenia.sdk.ad.util.DisplayUtil;
import com.bridenia.sdk.ad.util.FileCache;
import com.bridenia.sdk.ad.util.SdkLog;
import com.bridenia.sdk.ad.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.util.EntityUtils;

import com.bridenia.sdk.ad.a.HttpClientFactory;

@SuppressLint("HandlerLeak")
public class AdLoader {
    /**
     * Each match runs from "<img" through a later "src=" up to the next ">". It finds the tags
     * before the URLs are pulled out of them.
     */
    private static final String IMG_TAG_PATTERN = "<img.*src=(.*?)[^>]*?>";
    private static final String HTTP_URL_PATTERN = "https?:\"?(.*?)(\"|>|\\s+)";
    /**
     * Same shape as the image-tag pattern, but for "<a" tags and their "href=".
     */
    private static final String LINK_TAG_PATTERN = "<a.*href=(.*?)[^>]*?>";
    private static final String HTTP_URL_PATTERN_ALT = "https?:\"?(.*?)(\"|>|\\s+)";
    /**
     * Side length in dp of the close button and its backdrop. It is also subtracted from
     * adSize.height to give the button's top margin.
     */
    public static int closeButtonSize = 25;
    // a thread pool
    private static ExecutorService executor = Executors.newFixedThreadPool(7);
    /**
     * Rows of an android ColorMatrix (4x5). Each color channel is doubled and offset by 2 while
     * alpha is kept, which brightens the background.
     */
    public static final float[] HIGHLIGHT_MATRIX = { 2, 0, 0, 0, 2, 0, 2, 0, 0,
            2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
    /**
     * Applied by TouchListener on ACTION_DOWN and by FocusListener when focus is gained.
     */
    public static final float[] PRESSED_MATRIX = { 2, 0, 0, 0, 2, 0, 2, 0, 0,
            2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
    /**
     * Identity color matrix, which restores the unfiltered background.
     */
    public static final float[] NORMAL_MATRIX = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
            0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
    /**
     * One instance of each is shared by all loaders, since neither holds any state.
     */
    public static final View.OnFocusChangeListener focusListener = new FocusListener();
    public static final View.OnTouchListener touchListener = new TouchListener();

    /**
     * These Handlers are created when the AdLoader is built, so they use that thread's Looper.
     * Worker-thread results, and the views built from them, are handled on that thread.
     */
    private Handler logHandler = new LogHandler(this);
    private Handler imageHandler = new ImageHandler(this);
    /**
     * Reads linkUrl at click time, so it follows whatever the latest load set.
     */
    View.OnClickListener clickListener = new ActionClickListener(this);
    Context context;
    public AdView adView;
    private Handler responseHandler = new ResponseHandler(this);
    public AdResponse adResponse;
    /**
     * Reset to null by each loadAd. It is set from clickUrl by ResponseHandler, or from the first
     * URL in an <a> tag.
     */
    String linkUrl = null;
    String imageUrl = null;
    /**
     * Filled by BitmapDownloadThread or from the boot-screen cache, and returned by getBitmap.
     */
    Bitmap bitmap = null;
    private FileCache fileCache;

    public AdLoader(Context context, AdView adView) {
        this.context = context;
        this.adView = adView;
        fileCache = new FileCache(context);
        // Starts the SDK initialization on a background thread only while the key lacks the suffix
        // that SdkInitThread appends after initializing.
        if (!DeviceInfo.hasUdidSuffix(adView.adKey)) {
            new SdkInitThread(this, adView).start();
        }
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        // Each call that returns a URL in creative mode starts a new TrackingThread, so the
        // tracking URLs are hit once per call.
        if (adView.creativeEnabled && imageUrl != null) {
            new TrackingThread(adResponse.tracking_urls).start();
        }
        return imageUrl;
    }

    /**
     * Makes preference keys per ad unit: adKey "abc" with "frequency" gives "abc_frequency", and a
     * null adKey gives "null_frequency".
     */
    String buildPrefKey(String key) {
        return new StringBuilder(String.valueOf(adView.adKey)).append("_")
                .append(key).toString();
    }

    public Bitmap getBitmap() {
        // As in getImageUrl, each call that returns a bitmap in bitmap mode sends the tracking
        // requests, but only when an adResponse exists.
        if (adView.bitmapEnabled && bitmap != null) {
            if (adResponse != null) {
                new TrackingThread(adResponse.tracking_urls).start();
            }
        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    public void loadAd() {
        try {
            // Clears the previous result so the getters don't return an old ad while the new
            // request is pending.
            linkUrl = null;
            imageUrl = null;
            bitmap = null;
            if (StringUtil.isEmpty(adView.adKey)) {
                SdkLog.logDebug("Can't load an ad in this ad view because the ad unit ID is illegal.");
                return;
            }
            if (adView.bootScreenEnabled) {
                AdResponse csResponse = loadCachedResponse(adView.adKey);
                Bitmap csBitmap = loadCachedBitmap(adView.adKey);
                // Both the cached response and the cached bitmap must exist. If either is missing,
                // onAdFailed is reported, but the network request below still follows.
                if (csResponse != null && csBitmap != null) {
                    // modify show frequency of bootLogo
                    SharedPreferences prefs = context.getSharedPreferences(
                            "py_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Boot-screen counter. With no stored value it starts at 2, so a cached bitmap
                    // is shown for two loads (2 to 1, then 1 to 0). The third load gets onAdFailed
                    // until cacheAdImage resets the counter.
                    int freq = 2;
                    if (prefs.contains(buildPrefKey("frequency"))) {
                        freq = prefs.getInt(buildPrefKey("frequency"), 2);
                    }
                    if (freq > 0) {
                        bitmap = csBitmap;
                        --freq;
                        editor.putInt(buildPrefKey("frequency"), freq);
                        editor.apply();

                        // When online, tracking is sent now. When offline, the URLs are queued in
                        // the file cache under "trackingQueue" and a TrackingSender is created
                        // with the context.
                        if (isNetworkAvailable()) {
                            new TrackingThread(csResponse.tracking_urls).start();
                        } else {
                            // save trackingUrls to file system first
                            fileCache.saveRequestQueue("trackingQueue",
                                    csResponse.tracking_urls);
                            // send offline trackingUrls first
                            new TrackingSender(context);
                        }
                    } else {
                        if (adView.listener != null) {
                            adView.listener.onAdFailed();
                        }
                    }
                } else {
                    if (adView.listener != null) {
                        adView.listener.onAdFailed();
                    }
                }
            }
            // Also reached after the boot-screen branch, so a cached bitmap is shown and a fresh
            // ad is still requested to refresh the cache.
            if (!isNetworkAvailable()) {
                SdkLog.logDebug("Can't load an ad because there is no network connectivity.");
                return;
            }

            /**
             * here we get real responses from adserver
             */
            new BidRequest(this, responseHandler);
        } catch (Exception e) {
            // Any exception, including a null adView, ends as a debug log with no listener
            // callback.
            SdkLog.logDebug("E in imp.loadAd()");
        }
    }

    /**
     * Reads a serialized AdResponse from the cache file for the key. A missing file, a corrupt
     * stream, an unknown class or any other exception returns null, which loadAd treats as no
     * cached ad.
     */
    private AdResponse loadCachedResponse(String key) {
        AdResponse adResponse = null;
        File cacheFile = fileCache.getCacheFile(key);
        if (null != cacheFile) {
            try {
                ObjectInputStream in = new ObjectInputStream(
                        new FileInputStream(cacheFile));
                try {
                    adResponse = (AdResponse) in.readObject();
                } finally {
                    in.close();
                }
            } catch (StreamCorruptedException e) {
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            } catch (Exception e) {
            }
        }
        return adResponse;
    }

    /**
     * Looks for the key plus "_bitmap.png". It returns null when the file is missing or decodeFile
     * cannot decode it.
     */
    private Bitmap loadCachedBitmap(String key) {
        Bitmap bitmap = null;
        File cacheFile = fileCache.getCacheFile(key + "_bitmap.png");
        if (null != cacheFile && cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Returns every text matched by IMG_TAG_PATTERN, in order, or an empty list if none match.
     */
    private List<String> extractImageTags(String htmlSnippet) {
        Matcher imgMatcher = Pattern.compile(IMG_TAG_PATTERN).matcher(
                htmlSnippet);
        List<String> imgTags = new ArrayList<String>();
        while (imgMatcher.find()) {
            imgTags.add(imgMatcher.group());
        }
        return imgTags;
    }

    /**
     * Collects every http(s) URL in each tag and trims the end character of each match. Callers
     * use only the first one.
     */
    private List<String> extractImageUrls(List<String> imgTags) {
        List<String> imageUrls = new ArrayList<String>();
        Matcher urlMatcher;
        for (String imgTag : imgTags) {
            urlMatcher = Pattern.compile(HTTP_URL_PATTERN).matcher(imgTag);
            while (urlMatcher.find()) {
                imageUrls.add(urlMatcher.group().substring(0,
                        urlMatcher.group().length() - 1));
            }
        }
        return imageUrls;
    }

    private List<String> extractLinkTags(String htmlSnippet) {
        Matcher linkMatcher = Pattern.compile(LINK_TAG_PATTERN).matcher(
                htmlSnippet);
        List<String> linkTags = new ArrayList<String>();
        while (linkMatcher.find()) {
            linkTags.add(linkMatcher.group());
        }
        return linkTags;
    }

    /**
     * Applies the same trimming as extractImageUrls, here to the <a> tags.
     */
    private List<String> extractLinkUrls(List<String> linkTags) {
        List<String> linkUrls = new ArrayList<String>();
        Matcher urlMatcher;
        for (String linkTag : linkTags) {
            urlMatcher = Pattern.compile(HTTP_URL_PATTERN_ALT)
                    .matcher(linkTag);
            while (urlMatcher.find()) {
                linkUrls.add(urlMatcher.group().substring(0,
                        urlMatcher.group().length() - 1));
            }
        }
        return linkUrls;
    }

    /**
     * Used in bitmap or creative mode when the response holds only HTML. The image URL is the
     * first http(s) URL inside the first <img> match. A link URL is taken from <a> tags only when
     * the "openInSafari" preference is explicitly false, since it defaults to true. If the
     * response already has an imageUrl, nothing is parsed, the builder stays empty, and nothing
     * further happens.
     */
    void resolveAdImage(AdResponse adResponse) {
        StringBuilder imageUrl = new StringBuilder();
        StringBuilder linkUrl = new StringBuilder();

        if ((adResponse != null) && (adResponse.imageUrl == null)) {
            List<String> imgTags = extractImageTags(adResponse.html_snippet);
            if (!imgTags.isEmpty()) {
                List<String> imageUrls = extractImageUrls(imgTags);
                imageUrl.append(imageUrls.isEmpty() ? "" : imageUrls.get(0));
            }
            SharedPreferences prefs = context.getSharedPreferences("py_pref",
                    Context.MODE_PRIVATE);
            boolean openSafari = prefs.getBoolean(
                    buildPrefKey("openInSafari"), true);
            if (!(openSafari)) {
                List<String> aTags = extractLinkTags(adResponse.html_snippet);
                if (!aTags.isEmpty()) {
                    List<String> linkUrls = extractLinkUrls(aTags);
                    linkUrl.append(linkUrls.isEmpty() ? "" : linkUrls.get(0));
                    this.linkUrl = linkUrl.toString();
                }
            }
        }
        // Bitmap mode wins over creative mode. Bitmap mode downloads the image and reports through
        // imageHandler, while creative mode only exposes the URL and reports at once.
        if (imageUrl.length() > 0) {
            adResponse.imageUrl = imageUrl.toString();
            if (adView.bitmapEnabled) {
                new BitmapDownloadThread(adResponse.imageUrl, this).start();
            } else if (adView.creativeEnabled) {
                this.imageUrl = adResponse.imageUrl;
                if (adView.listener != null) {
                    adView.listener.onAdReceived();
                }
            }
        }
    }

    /**
     * Boot-screen path. It extracts the image URL as resolveAdImage does, then downloads and
     * caches the image unless the same image is already cached with showings left.
     */
    @SuppressLint("NewApi")
    void cacheAdImage(AdResponse adResponse) {
        StringBuilder imageUrl = new StringBuilder();
        StringBuilder linkUrl = new StringBuilder();
        SharedPreferences prefs = context.getSharedPreferences("py_pref",
                Context.MODE_PRIVATE);
        if ((adResponse != null) && (adResponse.imageUrl == null)) {
            List<String> imgTags = extractImageTags(adResponse.html_snippet);
            if (!imgTags.isEmpty()) {
                List<String> imageUrls = extractImageUrls(imgTags);
                imageUrl.append(imageUrls.isEmpty() ? "" : imageUrls.get(0));
            }
            boolean openSafari = prefs.getBoolean(
                    buildPrefKey("openInSafari"), true);
            if (!(openSafari)) {
                List<String> aTags = extractLinkTags(adResponse.html_snippet);
                if (!aTags.isEmpty()) {
                    List<String> linkUrls = extractLinkUrls(aTags);
                    linkUrl.append(linkUrls.isEmpty() ? "" : linkUrls.get(0));
                    this.linkUrl = linkUrl.toString();
                }
            }
        }
        AdResponse cachedResponse = loadCachedResponse(adView.adKey);

        SharedPreferences.Editor editor = prefs.edit();
        // Defaults to 0 here, unlike loadAd's 2, so with no stored counter the image is always
        // downloaded.
        int freq = 0;
        if (prefs.contains(buildPrefKey("frequency"))) {
            freq = prefs.getInt(buildPrefKey("frequency"), 2);
        }
        // Example: a counter of 1 with a cached imageUrl equal to the new one skips the download.
        // A counter of 0, or a different URL, downloads again and resets the counter.
        if (freq > 0 && cachedResponse != null
                && cachedResponse.imageUrl != null
                && cachedResponse.imageUrl.equals(imageUrl.toString())) {
            SdkLog.logDebug("cached Image exist,no need to cache new");
        } else {
            if (imageUrl.length() > 0) {
                adResponse.imageUrl = imageUrl.toString();
                this.adResponse.imageUrl = adResponse.imageUrl;
                new BitmapDownloadThread(imageUrl.toString(), this).start();
                // The counter restarts from "initFrequency", which is 2 when unset.
                int initFreq = prefs.getInt(buildPrefKey("initFrequency"), 2);
                editor.putInt(buildPrefKey("frequency"), initFreq);
                editor.apply();
            }
        }
    }

    /**
     * Any failure, such as a missing service, is reported as offline.
     */
    private boolean isNetworkAvailable() {
        boolean hasActiveNetwork = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                hasActiveNetwork = true;
            }

        } catch (Exception e) {

        }

        return hasActiveNetwork;
    }

    /**
     * Uses the imageUrl field, so ResponseHandler sets it before calling this.
     */
    public void downloadImage() {
        new BitmapDownloadThread(imageUrl, this).start();
    }

    /**
     * Renders the snippet in a JavaScript-enabled AdWebView that fills the AdView, with the click
     * macro filled in and a one-second fade-in from 0.1 alpha.
     */
    public void showHtmlAd(String htmlSnippet, final int adWidth,
            final int adHeight) {
        WebView adWebview = new AdWebView(context);
        WebSettings webSettings = adWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        adWebview.setWebViewClient(new AdWebViewClient(AdLoader.this));
        // The %%CLICK_URL_UNESC%% macro becomes pageUrl, or is removed when pageUrl is null or
        // empty. The macro has no regex metacharacters, so replaceAll acts like replace here.
        if ((adView.pageUrl != null) && (adView.pageUrl.length() > 0)) {
            htmlSnippet = htmlSnippet.replace("%%CLICK_URL_UNESC%%",
                    adView.pageUrl);
        } else {
            htmlSnippet = htmlSnippet
                    .replaceAll("%%CLICK_URL_UNESC%%", "");
        }
        context.getResources().getDisplayMetrics();

        LinearLayout.LayoutParams webparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        adWebview.setLayoutParams(webparams);
        // Wraps the snippet with a device-width, non-scalable viewport and zero page margins, and
        // centers it.
        adWebview
                .loadDataWithBaseURL(
                        null,
                        "<style>html,body{margin:0 auto;}</style><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" /></head><body><div >"
                                + "<center>" + htmlSnippet + "</center>"
                                + "</div></body>", "text/html", "utf-8", null);
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(1000);
        adWebview.setOnTouchListener(new AdTouchListener(this));
        adWebview.startAnimation(anim);

        adView.addView(adWebview);
        if (!adView.autoLoad) {
            addCloseButton(adWidth, adHeight);
        }
    }

    /**
     * Adds a translucent black backdrop and a close icon button. They share one set of layout
     * params, so they overlap at the right edge. The backdrop is added first, so the button is
     * drawn above it.
     */
    final void addCloseButton(final int adWidth,
            final int adHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        ViewGroup.MarginLayoutParams clp = new ViewGroup.MarginLayoutParams(
                DisplayUtil.dipToPx(context, closeButtonSize),
                DisplayUtil.dipToPx(context, closeButtonSize));

        int hMargin = 0;
        // When the ad is narrower than the view, the right margin is half the spare width.
        // Example: a 1080 px view with adWidth 320 at density 3 gives (1080 - 960) / 2 = 60, which
        // is then passed through dipToPx.
        if ((adView.adSize.width > 0) && (adWidth < adView.getWidth())) {
            hMargin = DisplayUtil.dipToPx(context, (adView.getWidth() - adWidth
                    * scale) / 2);
        }
        // Example: adSize.height 50 minus the size 25 gives a top margin of 25.
        int vmargin = adView.adSize.height - closeButtonSize;

        clp.setMargins(0, vmargin, hMargin + 10, 0);
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(
                clp);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RoundAngleImageView bg = new RoundAngleImageView(context);
        bg.setBackgroundColor(Color.BLACK);
        bg.getBackground().setAlpha(50);
        bg.setLayoutParams(closeLayout);
        adView.addView(bg);
        Button closeBtn = new Button(context);
        closeBtn.setLayoutParams(closeLayout);
        // set background alpha of close Button
        closeBtn.getBackground().setAlpha(254);
        closeBtn.setTextColor(Color.WHITE);

        closeBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setOnClickListener(new CloseClickListener(this));
        closeBtn.setOnFocusChangeListener(focusListener);
        closeBtn.setOnTouchListener(touchListener);
        adView.addView(closeBtn);
    }

    /**
     * Gives any view the same press and focus highlighting as the close button.
     */
    public static final void applyHighlightListeners(View btn) {
        btn.setOnTouchListener(touchListener);
        btn.setOnFocusChangeListener(focusListener);
    }

    /**
     * adView is null afterwards, and ResponseHandler's catch checks for that before calling the
     * listener.
     */
    public void release() {
        adView.removeAllViews();
        adView = null;
        linkUrl = null;
        imageUrl = null;
    }

    /**
     * Shuts down the connection manager of the tracking client. It is called from TrackingThread's
     * finally block.
     */
    private void shutdownClient(HttpClient client) {
        if (client != null) {
            ClientConnectionManager conman = client.getConnectionManager();
            if (conman != null) {
                conman.shutdown();
            }
        }
    }

    public void clearCache() {
        if (null != fileCache) {
            fileCache.clearCache();
        }
    }

    /**
     * Sleeps millis on its own thread, then posts the text and millis to logHandler. LogHandler
     * logs only the AdView and ignores both values.
     */
    private class DelayedMessageThread extends Thread {
        private String text;
        private int millis;

        public DelayedMessageThread(String text, int millis) {
            this.text = text;
            this.millis = millis;
        }

        @Override
        public void run() {
            SystemClock.sleep(millis);
            Message msg = logHandler.obtainMessage();
            msg.obj = text;
            msg.arg1 = millis;
            logHandler.sendMessage(msg);
        }
    }

    /**
     * Downloads and decodes the image on a worker thread with a 2-second connect timeout, stores
     * it, then posts it to imageHandler. A null decode makes getWidth throw, so nothing is posted
     * and no onAdReceived follows.
     */
    private class BitmapDownloadThread extends Thread {
        private String url;
        private AdLoader loader;

        public BitmapDownloadThread(String url, AdLoader loader) {
            this.url = url;
            this.loader = loader;
        }

        @Override
        public void run() {
            try {
                URL imgUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imgUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(2000);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                int newImgWidth = bitmap.getWidth();
                int newImgHeight = bitmap.getHeight();
                SdkLog.logDebug("newImgWidth" + newImgWidth);
                SdkLog.logDebug("newImgHeight" + newImgHeight);
                Message msg = imageHandler.obtainMessage();
                msg.obj = bitmap;
                msg.arg1 = newImgWidth;
                msg.arg2 = newImgHeight;
                // Boot-screen mode saves the bitmap and the outer adResponse under adKey for the
                // next loadAd. Bitmap mode only keeps the bitmap in memory.
                if (loader.adView.bootScreenEnabled) {
                    // store adRespnse and bitmap into localcache
                    loader.fileCache.saveBitmap(adView.adKey, bitmap);
                    loader.fileCache.saveObject(adView.adKey, adResponse);
                    loader.bitmap = bitmap;
                } else if (loader.adView.bitmapEnabled) {
                    loader.bitmap = bitmap;
                }

                // Posted after the fields are set, so ImageHandler and getBitmap see the new
                // bitmap.
                imageHandler.sendMessage(msg);
            } catch (Exception e) {
                SdkLog.logDebug("E in DownloadPicThread");
            }
        }
    }

    /**
     * Sends a GET request to each http, https or ftp tracking url.
     */
    public class TrackingThread extends Thread {
        /**
         * Read once per run. A null list throws inside the outer try, and the exception is caught
         * and logged.
         */
        private List<String> trackingUrls;

        public TrackingThread(List<String> trackingUrls) {
            this.trackingUrls = trackingUrls;
        }

        @Override
        public void run() {
            HttpClient httpClient = null;
            try {
                httpClient = HttpClientFactory
                        .createClient(600000);
                // Other schemes are skipped without notice. An IO failure on one URL is logged and
                // the loop moves to the next.
                for (String url : trackingUrls) {
                    if (url.startsWith("http://") || url.startsWith("ftp://")
                            || url.startsWith("https://")) {
                        HttpGet httpget = new HttpGet(url);
                        Log.d("test_adview", url);
                        try {
                            HttpResponse httpResponse = httpClient.execute(httpget);
                            if (httpResponse != null
                                    && httpResponse.getEntity()
                                            .getContentLength() > 0) {
                                // When the response has content, the body is read fully and
                                // discarded.
                                EntityUtils.toString(httpResponse.getEntity());
                            }
                        } catch (ClientProtocolException e) {
                            SdkLog.logDebug("ClientProtocolException");
                        } catch (IOException e) {
                            SdkLog.logDebug("IOException");
                        }
                    }
                }
            } catch (Exception e) {
                SdkLog.logDebug("E in TrackingThread");
            } finally {
                // Runs even after an exception, so the client's connection manager is shut down on
                // every exit.
                shutdownClient(httpClient);
            }
        }
    }
}
