package com.lanrono.prodealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanrono.prodealer.DealerFetcherProvider;
import com.lanrono.prodealer.fragment.ThumbFragment;
import com.nornelio.android.app.BaseActivity;
import com.nornelio.cache.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of thumbnail fragments. FragmentPagerAdapter keeps each created fragment in the
 * FragmentManager, and getItem runs only for positions not yet created; instantiateItem hands
 * each page its current URL.
 */
public class HorizontalThumbsAdapter extends FragmentPagerAdapter {

    private List<String> thumbUrls = new ArrayList<String>();
    private final ImageFetcher imageFetcher;
    private View.OnClickListener onClickListener;

    public HorizontalThumbsAdapter(BaseActivity activity, List<String> thumbUrls) {
        super(activity.getSupportFragmentManager());
        this.thumbUrls = thumbUrls;
        imageFetcher = DealerFetcherProvider.getThumFetcher(activity);
        // The thumbnail fetcher is shared, so a pause or exit flag left by another screen is
        // cleared here.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    public Fragment getItem(int position) {
        // instantiateItem gives the new page its URL and listener.
        return new ThumbFragment();
    }

    @Override
    public int getCount() {
        return thumbUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page, one created before, or one restored after a rotation: each gets this
        // position's current URL and the listener, which must be set before the pager first asks
        // for pages.
        final ThumbFragment fragment = (ThumbFragment) super.instantiateItem(container, position);
        fragment.setThumbUrl(thumbUrls.get(position));
        fragment.setOnClickListener(onClickListener);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after updateThumbs, so none keeps a URL that moved.
        return POSITION_NONE;
    }

    public void updateThumbs(List<String> thumbUrls) {
        this.thumbUrls = thumbUrls;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
