package com.beltelix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that scrolls its row of pictures and also takes taps: a touch that ends
 * without moving further than the touch slop is a click, so the listener set with
 * setOnClickListener is called. A plain HorizontalScrollView swallows such taps.
 */
public class CustomViewPager extends HorizontalScrollView {
	private float mDownX, mDownY;
	private int mTouchSlop;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				performClick();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
