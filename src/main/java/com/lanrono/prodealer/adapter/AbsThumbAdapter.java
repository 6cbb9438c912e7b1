/*
 * Base for the thumbnail list and grid adapters. It holds the thumbnail image fetcher and a layout
 * inflater built from the activity. As a scroll listener, it pauses the fetcher's work while the
 * list is flung and resumes it in any other scroll state. Subclasses supply the count, the items
 * and the views.
 */
package com.lanrono.prodealer.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lanrono.prodealer.DealerFetcherProvider;
import com.nornelio.cache.ImageFetcher;

public abstract class AbsThumbAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final LayoutInflater inflater;
    private final ImageFetcher imageFetcher;

    public AbsThumbAdapter(FragmentActivity activity) {
        imageFetcher = DealerFetcherProvider.getThumFetcher(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        /**
         * Pause fetcher to ensure smoother scrolling when flinging
         */
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            imageFetcher.setPauseWork(true);
        } else {
            // Idle and touch scrolling both lift the pause, so loading resumes once a fling ends.
            imageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }
}
