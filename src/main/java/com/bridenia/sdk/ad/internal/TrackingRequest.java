/*
 * Holds one tracking URL and its exposure time, and builds the URL to request by putting the
 * formatted exposure time in place of the %%TIMESTAMP%% placeholder.
 */
package com.bridenia.sdk.ad.internal;

import com.bridenia.sdk.ad.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 监测URL
 * 
 */
public class TrackingRequest implements Serializable {
	private static final long serialVersionUID = -5691023006054852117L;
	
	public String trackingUrl;
	/**
	 * Stays empty when the URL is empty or the exposure time is null.
	 */
	public String requestUrl = "";
	public Date exposureTime;
	
	public TrackingRequest(String url, Date exposureTime) {
		this.trackingUrl = url;
		this.exposureTime = exposureTime;

		if (StringUtil.isNotEmpty(url) && exposureTime != null) {
			if (url.contains("%%TIMESTAMP%%")) {
				// The result is 17 digits, year first and milliseconds last, in the default time
				// zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				requestUrl = url.replace("%%TIMESTAMP%%", format.format(exposureTime));
			} else {
				requestUrl = url;
			}
		}
	}
}
