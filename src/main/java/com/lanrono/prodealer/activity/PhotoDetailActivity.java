/*
 * Full-screen pager of one vehicle's photos. It reads a parcelable vehicle from the launching
 * intent, builds one PhotoFragment per photo URL, and opens on the index passed as EXTRA_IMAGE
 * when one is given. The photo image fetcher follows the activity's lifecycle: on resume the cache
 * is reopened if needed and tasks run normally, on pause tasks are told to exit early and the
 * cache is flushed, and on destroy the cache is closed. The action bar starts hidden, and each
 * click toggles it.
 */
package com.lanrono.prodealer.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrono.prodealer.DealerFetcherProvider;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.fragment.PhotoFragment;
import com.lanrono.prodealer.module.Vehicle;
import com.nornelio.android.app.ChildActivity;
import com.nornelio.cache.ImageFetcher;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_photo_detail)
public class PhotoDetailActivity extends ChildActivity implements View.OnClickListener {

	/**
	 * Intent extra holding the zero-based page to open first; when it is absent, the -1 default
	 * leaves the pager on its first page.
	 */
	public static final String EXTRA_IMAGE = "extra_image";

	@InjectView(R.id.photo_detail_pager)
	private ViewPager photoPager;

	private PhotoPagerAdapter pagerAdapter;

	@Override
	protected void setUpActionBar() {
		super.setUpActionBar();
		getSupportActionBar().hide();
	}

	@Override
	protected void setUpDisplayView() {
		initViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		getImageFetcher().reinitCacheIfNeeded(this);
		getImageFetcher().setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getImageFetcher().setExitTasksEarly(true);
		getImageFetcher().flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getImageFetcher().closeCache();
	}

	@Override
	public void onClick(View view) {
		if (getSupportActionBar().isShowing()) {
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().show();
		}
	}

	private void initViewPager() {
		// The launching intent must carry extras with the vehicle under this key, because its
		// photo list is read on the next line.
		final Vehicle vehicle = getIntent().getExtras().getParcelable("com.nornelio.prodealer.VEHICLE");
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), vehicle.getPhotos());
		photoPager.setAdapter(pagerAdapter);
		photoPager.setPageMargin((int) getResources().getDimension(R.dimen.photo_detail_pager_margin));
		// Keeps two pages on each side of the current one alive, so nearby photos keep their
		// fragments while swiping back and forth.
		photoPager.setOffscreenPageLimit(2);

		// Read after the adapter is set, so the requested index can be selected; -1 marks "no
		// start page".
		final int currentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
		if (currentItem != -1) {
			photoPager.setCurrentItem(currentItem);
		}
	}

	/**
	 * Each call asks the provider for the photo fetcher; every lifecycle method above goes through
	 * here.
	 */
	public ImageFetcher getImageFetcher() {
		return DealerFetcherProvider.getPhotoFetcher(this);
	}

	/**
	 * A state pager adapter may discard fragments far from the current page and later rebuild them
	 * from their URL.
	 */
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		private final List<String> photosUrls;

		public PhotoPagerAdapter(FragmentManager fm, List<String> photosUrls) {
			super(fm);
			this.photosUrls = photosUrls;
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoFragment.newInstance(photosUrls.get(position));
		}

		@Override
		public int getCount() {
			return photosUrls.size();
		}
	}
}
