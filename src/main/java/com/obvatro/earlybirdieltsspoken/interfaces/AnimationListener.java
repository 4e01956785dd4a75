/*
 * Callback that receives an int page position from whoever drives the page changes.
 */
package com.obvatro.earlybirdieltsspoken.interfaces;

public interface AnimationListener {
	public abstract void pageChange(int position);
}
