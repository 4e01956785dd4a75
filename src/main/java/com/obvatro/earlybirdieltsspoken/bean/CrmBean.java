/*
 * Plain holder for a draft service form that screens pass to and from the application's save and
 * load calls. Every field is a string, and each screen sets only the fields it uses, so the others
 * stay null.
 */
package com.obvatro.earlybirdieltsspoken.bean;

/**
 * Draft of a service form (kaotiyuce, kouyumokao, zhuanrenguihua).
 */
public class CrmBean {

	private String time;
	private String content;
	private String servicetime;
	private String type;
	/**
	 * The current and target scores, which only the planning screen fills.
	 */
	private String oldScore;
	private String willScore;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getServicetime() {
		return servicetime;
	}

	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOldScore() {
		return oldScore;
	}

	public void setOldScore(String oldScore) {
		this.oldScore = oldScore;
	}

	public String getWillScore() {
		return willScore;
	}

	public void setWillScore(String willScore) {
		this.willScore = willScore;
	}
}
