/*
 * Lazily created singleton holding one SqlListener; setS replaces any earlier listener, and getS
 * returns null until one is set.
 */
package com.obvatro.earlybirdieltsspoken.interfaces;

public class SqlBean {

	private SqlListener s;
	private static SqlBean instance;

	public static synchronized SqlBean getInstance() {
		if (instance == null) {
			instance = new SqlBean();
		}
		return instance;
	}

	public SqlListener getS() {
		return s;
	}

	public void setS(SqlListener s) {
		this.s = s;
	}
}
