/*
 * Two-method callback, with one method for a finished delete and one for a finished insert.
 */
package com.obvatro.earlybirdieltsspoken.interfaces;

public interface SqlListener {
	public abstract void delOver();
	public abstract void insertOver();
}
