/*
 * View pager whose swipe paging can be turned off: while it is off, both touch handlers return
 * false, so the pager neither intercepts touches from its children nor consumes its own. Pages can
 * then change only through calls such as setCurrentItem.
 */
package com.nornelio.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ManageableViewPager extends ViewPager {

    /**
     * Paging starts enabled until disablePaging is called.
     */
    private boolean isPagingEnabled = true;

    public ManageableViewPager(Context context) {
        super(context);
    }

    public ManageableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    private void setPagingEnabled(boolean isPaginEnabled) {
        this.isPagingEnabled = isPaginEnabled;
    }

    public void enablePaging(){
        setPagingEnabled(true);
    }

    public void disablePaging(){
        setPagingEnabled(false);
    }
}
