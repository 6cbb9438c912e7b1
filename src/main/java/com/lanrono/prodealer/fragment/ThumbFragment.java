/*
 * Shows one thumbnail image with a click listener, using the thumbnail fetcher from
 * DealerFetcherProvider. The URL and listener are plain fields set by the owner. Each setter
 * applies its value at once if the view exists, and otherwise onViewCreated applies whatever was
 * set, so the calls may come in either order.
 */
package com.lanrono.prodealer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrono.prodealer.DealerFetcherProvider;
import com.lanrono.prodealer.R;
import com.nornelio.cache.ImageFetcher;
import com.nornelio.utils.When;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ThumbFragment extends RoboFragment {
	@InjectView(R.id.item_thumb)
	private ImageView thumbView;
	
	private String thumbUrl;
	/**
	 * Held only in memory, so a recreated fragment has no listener until its owner sets it again.
	 */
	private OnClickListener onClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_item_thumb, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Applies whatever the setters stored before the view existed.
		thumbView.setOnClickListener(getOnClickListener());
		getImageFetcher().loadImage(getThumbUrl(), thumbView);
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		// A page restored after a rotation has its view before its URL: it loads it now.
		if (When.notNull(getView())) {
			getImageFetcher().loadImage(thumbUrl, thumbView);
		}
	}

	public ImageFetcher getImageFetcher() {
		// Looked up from the activity on every call, so the fragment has to be attached.
		return DealerFetcherProvider.getThumFetcher(getActivity());
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		// Before the view exists the listener is only stored, and onViewCreated attaches it.
		if (When.notNull(getView())) {
			thumbView.setOnClickListener(onClickListener);
		}
	}
	
	
}
