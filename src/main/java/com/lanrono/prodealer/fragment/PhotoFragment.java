/*
 * Shows one photo in a full-size image view for the photo detail screen. newInstance stores the
 * URL in the arguments, and onActivityCreated loads it through the host PhotoDetailActivity's
 * image fetcher. On Honeycomb and later, a host that implements OnClickListener also becomes the
 * image's click listener. onDestroy cancels any pending load and drops the drawable.
 */
package com.lanrono.prodealer.fragment;

import static com.nornelio.utils.When.notNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrono.prodealer.R;
import com.lanrono.prodealer.activity.PhotoDetailActivity;
import com.nornelio.cache.ImageFetcher;
import com.nornelio.cache.ImageWorker;
import com.nornelio.utils.BuildUtils;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PhotoFragment extends RoboFragment {
	@InjectView(R.id.detail_photo)
	private ImageView detailImage;
	
	private static final String ARG_URL = "url";
	
	/**
	 * This is the only way to set the URL. setArguments must run before the fragment is attached,
	 * which holds here because the fragment has just been created.
	 */
	public static PhotoFragment newInstance(String imageUrl) {
		final PhotoFragment fragment = new PhotoFragment();
		fragment.setUrl(imageUrl);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo_detail, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any other host leaves the image empty, since the fetcher comes only from
		// PhotoDetailActivity.
		if (PhotoDetailActivity.class.isInstance(getActivity())) {
			ImageFetcher fetcher = ((PhotoDetailActivity) getActivity()).getImageFetcher();

			fetcher.loadImage(getArguments().getString(ARG_URL), detailImage);
		}
		
		if (OnClickListener.class.isInstance(getActivity()) && BuildUtils.hasHoneycomb()) {
			detailImage.setOnClickListener(((OnClickListener) getActivity()));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The image view is null if the view was never created, so it is checked before its work
		// is cancelled.
		if (notNull(detailImage)) {
			ImageWorker.cancelWork(detailImage);
			detailImage.setImageDrawable(null);
		}
	}
	
	/*
	 * ---------------------------------------  PRIVATE METHODS  ---------------------------------------
	 */
	private void setUrl(String url) {
		// Kept in the arguments, which the fragment gets back when it is recreated.
		final Bundle arguments = new Bundle();
		arguments.putString(ARG_URL, url);
		setArguments(arguments);
	}
	
}
