/*
 * Argument-free callback named for a data change; callers decide when to fire it.
 */
package com.obvatro.earlybirdieltsspoken.interfaces;

public interface FuTitleDataChangeListener {
	public abstract void dataChanged();
}
