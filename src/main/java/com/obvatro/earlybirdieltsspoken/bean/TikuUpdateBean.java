/*
 * A mutable pair of strings with a getter and setter for each and no checks; both stay null until
 * set.
 */
package com.obvatro.earlybirdieltsspoken.bean;

/**
 * Question-bank update notice: message and link.
 */
public class TikuUpdateBean {

	private String message;
	private String url;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
