package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 自定义AsyncHttpResponseHandler
 *          重写onFailure，onSuccess
 */
public  abstract class AppAsyncHttpResponseHandler extends
		AsyncHttpResponseHandler {
	public Context context;
	private static final String TAG = "AppAsyncHttpResponseHandler";
	public boolean isNetWorK = true;
	public CreateLoadingDialog dialog;

	public AppAsyncHttpResponseHandler(Context context,boolean isNetWork,String str) {
		super();
		this.context = context;

	}
	
	
	

	public AppAsyncHttpResponseHandler(Context context, boolean isNetWork) {
		this(context, isNetWork, "正在努力的加载...");
	}

	public AppAsyncHttpResponseHandler(Context context) {
		this(context, true);
	}


	/**
	 * Subclasses implement this, but onSuccess in this class never calls it.
	 */
	public abstract void Success(String result);
	public abstract void Failure(String error);

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// Failures produce no callback; Failure is only reached through onSuccess.
		if (isNetWorK) {
		}
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// A null response makes new String throw, so Failure("") runs; any other body invokes
		// neither Success nor Failure.
		try {
			// 只校验响应能否转为字符串，不回调Success
			new String(response);

		} catch (Exception e) {
			Failure("");
		}
	}

	


	@Override
	public void onFinish() {
		super.onFinish();

	}
}
