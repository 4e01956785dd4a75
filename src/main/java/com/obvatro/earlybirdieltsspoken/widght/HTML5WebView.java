/*
 * The constructor inflates layout_html5, places this view inside html5_content and keeps the
 * title, back and share views for the screen to wire up. It enables JavaScript and DOM storage and
 * keeps link clicks in this view. Its chrome client swaps the main page for the full-screen
 * container when a page requests a custom view, such as HTML5 video, and swaps back when it ends.
 * mCustomView being non-null is the full-screen state that inCustomView reports and hideCustomView
 * leaves.
 */
package com.obvatro.earlybirdieltsspoken.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.R;

/**
 * WebView that brings its own page: a title bar (back, title, share) above the web view, plus a
 * full-screen container for HTML5 video. The screen shows it with setContentView(getLayout()).
 */
public class HTML5WebView extends WebView {

	private View mLayout;
	private View mMainView;
	private FrameLayout mFullscreen;
	private TextView mTitleView;
	private View mBackView;
	private View mShareView;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private WebChromeClient mChromeClient;

	@SuppressLint("SetJavaScriptEnabled")
	public HTML5WebView(Context context) {
		super(context);
		mLayout = LayoutInflater.from(context).inflate(R.layout.layout_html5, null);
		mMainView = mLayout.findViewById(R.id.html5_main);
		mFullscreen = (FrameLayout) mLayout.findViewById(R.id.html5_fullscreen);
		mTitleView = (TextView) mLayout.findViewById(R.id.html5_title);
		mBackView = mLayout.findViewById(R.id.html5_back);
		mShareView = mLayout.findViewById(R.id.html5_share);
		((FrameLayout) mLayout.findViewById(R.id.html5_content)).addView(this,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// Links open inside this view instead of an outside browser.
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the URL was handled here.
				return true;
			}
		});
		// Kept in a field so hideCustomView can call the same instance that holds the full-screen
		// state.
		mChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second request while one view is full screen is refused by ending it at once.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomView = view;
				mCustomViewCallback = callback;
				mFullscreen.addView(view);
				mFullscreen.setVisibility(View.VISIBLE);
				mMainView.setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				// Ignores a hide when nothing is full screen, so the callback is never called when
				// null.
				if (mCustomView == null) {
					return;
				}
				mFullscreen.removeView(mCustomView);
				mFullscreen.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				// State is cleared before the page is told the view is gone.
				mCustomView = null;
				mCustomViewCallback.onCustomViewHidden();
			}
		};
		setWebChromeClient(mChromeClient);
	}

	public View getLayout() {
		return mLayout;
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public View getBackView() {
		return mBackView;
	}

	public View getShareView() {
		return mShareView;
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	public void hideCustomView() {
		// Uses the same path as the page's own exit; it does nothing when not full screen.
		mChromeClient.onHideCustomView();
	}
}
