package com.obvatro.earlybirdieltsspoken.bean;

/**
 * One row of the score picker; flag marks the current selection.
 */
public class DialogLVBean {

	private String name;
	/**
	 * Defaults to false, so a new row starts unselected until setFlag(true).
	 */
	private boolean flag = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
