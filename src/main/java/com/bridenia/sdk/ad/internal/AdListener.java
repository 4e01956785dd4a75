/*
 * Callbacks for an ad request: a parsed response, or no ad.
 */
package com.bridenia.sdk.ad.internal;

interface AdListener {
	/**
	 * 返回广告内容信息
	 */
	void onAdLoaded(AdResponse response);

	/**
	 * 未获得广告
	 */
	void onAdFailed();

}
