/*
 * Gives callers the ViewPager this layout wraps.
 */
package com.nornelio.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout around the ViewPager it holds as its first child.
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The cast fails if the first child is not a ViewPager, and the result is null when there are
	 * no children.
	 */
	public ViewPager getViewPager() {
		return (ViewPager) getChildAt(0);
	}
}
