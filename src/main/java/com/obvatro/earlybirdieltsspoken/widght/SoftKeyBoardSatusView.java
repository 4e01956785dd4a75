package com.obvatro.earlybirdieltsspoken.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Detects the soft keyboard from its own height: with adjustResize the view shrinks when the
 * keyboard shows and grows back when it hides.
 */
public class SoftKeyBoardSatusView extends LinearLayout {

	private SoftkeyBoardListener mListener;

	public SoftKeyBoardSatusView(Context context) {
		super(context);
	}

	public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh == 0) is no keyboard change.
		if (mListener == null || oldh == 0) {
			return;
		}
		if (h < oldh) {
			mListener.keyBoardVisable(oldh - h);
		} else if (h > oldh) {
			mListener.keyBoardInvisable(h - oldh);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mListener != null) {
			mListener.keyBoardStatus(l, t, r, b);
		}
	}

	public interface SoftkeyBoardListener {
		void keyBoardStatus(int left, int top, int right, int bottom);

		void keyBoardVisable(int keyHeight);

		void keyBoardInvisable(int keyHeight);
	}
}
