/*
 * Grid adapter over thumbnail URLs. Each cell is an ImageView, inflated only when no old cell is
 * offered, into which the thumbnail fetcher loads the URL at that position. The constructor clears
 * the fetcher's pause and exit-early flags before any cell is drawn.
 */
package com.lanrono.prodealer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrono.prodealer.R;
import com.nornelio.android.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ThumbsGridAdapter extends AbsThumbAdapter {

    private List<String> thumbsUrls = new ArrayList<String>();

    public ThumbsGridAdapter(BaseActivity activity, List<String> thumbsUrls) {
        super(activity);
        getImageFetcher().setPauseWork(false);
        getImageFetcher().setExitTasksEarly(false);
        this.thumbsUrls = thumbsUrls;
    }

    @Override
    public int getCount() {
        return thumbsUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbsUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and are declared stable, so they stay correct only while the URL list
        // keeps its order.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;

        if (convertView == null) {
            imageView = (ImageView) getLayoutInflater().inflate(R.layout.grid_item_thumb, container, false);
        } else {
            imageView = (ImageView) convertView;
        }

        getImageFetcher().loadImage(thumbsUrls.get(position), imageView);
        return imageView;
    }

    public void setDataset(List<String> thumbsUrls) {
        this.thumbsUrls = thumbsUrls;
        notifyDataSetChanged();
    }

    /**
     * Empties the list given to the constructor or setDataset in place; unlike setDataset, it does
     * not call notifyDataSetChanged.
     */
    public void clear() {
        thumbsUrls.clear();
    }
}
