/*
 * Narrows the async HTTP client's callbacks to two abstract hooks. A successful response hands its
 * raw bytes to Success, and any failure calls the argument-free Failure, so the status code,
 * headers and error never reach subclasses. The constructors only store the context in a public
 * field.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 自定义AsyncHttpResponseHandler
 * 		重写onFailure，onSuccess
 */
public abstract class AppResponseHandlerInterface extends AsyncHttpResponseHandler {
	public Context context;

	public abstract void Success(byte[] response);

	public abstract void Failure();

	private static final String TAG = "AppResponseHandlerInterface";
	public boolean isNetWorK = true;

	public AppResponseHandlerInterface(Context context) {
		this(context, true);

	}

	public AppResponseHandlerInterface(Context context, boolean isNetWork) {
		super();
		this.context = context;

	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	/**
	 * A failed request, a network error or a non-2xx status, is passed on to Failure().
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
	                      Throwable error) {

		if (isNetWorK) {
		}
		Failure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// The body is passed on as raw bytes, unconverted, so subclasses decode it themselves.
		Success(response);

	}


	@Override
	public void onFinish() {
		super.onFinish();

	}

}
