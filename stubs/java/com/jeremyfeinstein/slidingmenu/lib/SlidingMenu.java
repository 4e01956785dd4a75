// Stand-in for the SlidingMenu library (not served): a left menu behind the activity content, opened and closed at once by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnPositionListener {
		void onPosition(float percentOpen, int xOffset);
	}

	private final FrameLayout behind;
	private View content;
	private boolean open;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private CanvasTransformer transformer;
	private OnOpenListener openListener;
	private OnPositionListener positionListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				canvas.save();
				if (transformer != null) {
					// The transformer only ever sees 0 or 1 here, while the library also passes
					// fractions as the menu slides.
					transformer.transformCanvas(canvas, open ? 1f : 0f);
				}
				super.dispatchDraw(canvas);
				canvas.restore();
			}
		};
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Only the left menu exists.
	public void setMode(int mode) {
	}

	// The menu opens and closes through toggle(); a tap on the uncovered content closes it.
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	// The menu is as wide as this view minus the offset; the content keeps that much of the screen when open.
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	// Fade and scroll scale only shape the in-between positions, which this menu does not show.
	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnPositionListener(OnPositionListener listener) {
		positionListener = listener;
	}

	// Moves the activity's content view into this view and puts this view in its place.
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind);
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void toggle() {
		open = !open;
		if (open && openListener != null) {
			openListener.onOpen();
		}
		apply();
		if (positionListener != null) {
			positionListener.onPosition(open ? 1f : 0f, (int) content.getTranslationX());
		}
	}

	private void apply() {
		behind.setVisibility(open ? VISIBLE : GONE);
		if (content != null) {
			content.setTranslationX(open ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	// While the menu is open, a tap on the strip of content still on screen closes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onContentStrip(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!onContentStrip(ev)) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}

	private boolean onContentStrip(MotionEvent ev) {
		return open && ev.getX() >= content.getTranslationX();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null) {
			int x = (int) content.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
