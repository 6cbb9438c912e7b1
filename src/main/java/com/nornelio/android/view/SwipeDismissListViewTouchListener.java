/*
 * A per-gesture state machine. ACTION_DOWN records the start point and the row under it,
 * ACTION_MOVE decides whether the gesture is a horizontal swipe and drags the row, ACTION_UP
 * decides whether to dismiss, and ACTION_CANCEL resets. The start point, row view, position and
 * swiping flag carry state between events of one gesture. paused is kept current only when the
 * list uses the listener from makeScrollListener.
 */
package com.nornelio.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a ListView row be swiped sideways to dismiss it. A row dragged past half its width is
 * handed to the callback by its list position and slides back into place; a shorter drag only
 * slides back. While disabled, or while the list scrolls, touches pass on to the list.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	private final ListView listView;
	private final OnDismissCallback callback;
	private final int touchSlop;

	private boolean enabled = true;
	private boolean paused = false;

	private float downX;
	private float downY;
	private boolean swiping;
	private int downPosition = ListView.INVALID_POSITION;
	private View downView;

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * A scroll listener that passes every event on to the given one and holds swiping while the
	 * list is being scrolled.
	 */
	public AbsListView.OnScrollListener makeScrollListener(final AbsListView.OnScrollListener listener) {
		// The given listener must not be null, since every event is passed to it unguarded. Only
		// SCROLL_STATE_TOUCH_SCROLL pauses swiping; a fling resumes it.
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
				listener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!enabled) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (paused) {
					return false;
				}
				// Deltas use screen coordinates, while the row lookup uses coordinates inside the
				// list.
				downX = event.getRawX();
				downY = event.getRawY();
				downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
				// The child index is the adapter position minus the first visible one: position 12
				// with position 10 at the top is child 2.
				downView = downPosition == ListView.INVALID_POSITION ? null
						: listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
				swiping = false;
				// Returns false so the list still receives the press and can treat it as a tap or
				// a scroll.
				return false;

			case MotionEvent.ACTION_MOVE:
				if (downView == null || paused) {
					break;
				}
				final float deltaX = event.getRawX() - downX;
				// A swipe starts only once horizontal travel passes the touch slop and exceeds
				// vertical travel. Asking parents not to intercept then keeps the gesture with the
				// list.
				if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(event.getRawY() - downY)) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					// Returning true consumes the move, so the list does not scroll while a row is
					// dragged.
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (downView != null && swiping) {
					// Half the width uses integer division: a 481 px row gives 240, so a drag of
					// 241 px dismisses. The row snaps back before the callback, which always
					// receives a one-element array.
					final boolean dismiss = Math.abs(event.getRawX() - downX) > downView.getWidth() / 2;
					downView.setTranslationX(0);
					downView = null;
					swiping = false;
					if (dismiss) {
						callback.onDismiss(listView, new int[] {downPosition});
					}
					return true;
				}
				// A lift without a swipe returns false, leaving the click to the list.
				downView = null;
				break;

			case MotionEvent.ACTION_CANCEL:
				if (downView != null) {
					downView.setTranslationX(0);
				}
				downView = null;
				swiping = false;
				break;

			default:
				break;
		}
		return false;
	}
}
