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

	public AppAsyncHttpResponseHandler(Context context,boolean isNetWork,String message) {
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
	 * onSuccess hands the response body to Success; onFailure calls Failure with the error.
	 */
	public abstract void Success(String result);
	public abstract void Failure(String error);

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		if (isNetWorK) {
		}
		Failure(error == null ? "" : error.toString());
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// A null response makes new String throw, so Failure("") runs; any other body goes to
		// Success.
		try {
			// 响应转为字符串后回调Success
			Success(new String(response));

		} catch (Exception e) {
			Failure("");
		}
	}

	


	@Override
	public void onFinish() {
		super.onFinish();

	}
}
