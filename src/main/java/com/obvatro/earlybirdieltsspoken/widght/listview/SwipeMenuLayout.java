package com.obvatro.earlybirdieltsspoken.widght.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One list row: the adapter's view, with the menu laid out just past its right edge. Scrolling
 * this layout left by the menu width reveals the menu.
 */
class SwipeMenuLayout extends ViewGroup {
	private View mContentView;
	private LinearLayout mMenuView;
	int position;

	SwipeMenuLayout(final SwipeMenuListView listView, final SwipeMenu menu) {
		super(menu.getContext());
		mMenuView = new LinearLayout(menu.getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView button = new ImageView(menu.getContext());
			button.setBackgroundDrawable(item.getBackground());
			button.setImageDrawable(item.getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			// an icon-only button is named by its icon, for accessibility (and the device's "tap")
			button.setContentDescription(item.getIconName());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(position, menu, index);
					close();
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View view) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	boolean isOpen() {
		return getScrollX() != 0;
	}

	/** Shows x px of the menu, within 0..menu width. */
	void swipe(int x) {
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int h = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(mContentView.getMeasuredWidth(), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		mContentView.layout(0, 0, w, mContentView.getMeasuredHeight());
		mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
	}
}
