package com.obvatro.earlybirdieltsspoken.widght.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu button: background, width in px and icon.
 */
public class SwipeMenuItem {
	private Context mContext;
	private Drawable background;
	private Drawable icon;
	private String iconName;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
		this.iconName = mContext.getResources().getResourceEntryName(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getIconName() {
		return iconName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
