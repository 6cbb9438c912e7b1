/*
 * Turns swipe-dismissed inventory rows into confirmed server deletions. Each dismissed position
 * opens its own confirmation dialog. Pressing OK builds a DeleteVehicleTask with the vehicle's id
 * and its thumbnail and photo cache keys. The task clears those cache entries before the GET
 * request and removes the row from the adapter only when the response status is true. Nothing is
 * removed from the list by the swipe itself or by cancel.
 */
package com.lanrono.prodealer.fragment.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lanrono.prodealer.DealerFetcherProvider;
import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.adapter.InventoryListAdapter;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.module.Vehicle;
import com.google.inject.Inject;
import com.nornelio.android.view.SwipeDismissListViewTouchListener;
import com.nornelio.utils.NetworkUtils;

import java.util.List;

public class SwipeListViewCallback implements SwipeDismissListViewTouchListener.OnDismissCallback {

	private final SherlockFragmentActivity hostActivity;
	private final InventoryListAdapter listAdapter;

	public SwipeListViewCallback(SherlockFragmentActivity hostActivity, InventoryListAdapter listAdapter) {
		this.hostActivity = hostActivity;
		this.listAdapter = listAdapter;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {

		// One dialog is built per position, so dismissing several rows at once stacks several
		// dialogs.
		for (int position : reverseSortedPositions) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setIcon(R.drawable.ic_launcher);
			dialogBuilder.setTitle(R.string.dialog_delete_title);
			dialogBuilder.setMessage(R.string.dialog_delete_message);
			dialogBuilder.setNegativeButton(android.R.string.cancel, null);
			// Shifts the list view position down by one to get the adapter index, e.g. position 3
			// becomes adapter item 2.
			dialogBuilder.setPositiveButton(android.R.string.ok, getOkPressedListener(position - 1));
			dialogBuilder.show();
		}
	}

	private DialogInterface.OnClickListener getOkPressedListener(final int position) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The vehicle is looked up when OK is pressed, using the index captured when the
				// dialog was built.
				Vehicle vehicle = (Vehicle) listAdapter.getItem(position);
				DeleteVehicleTask task = new DeleteVehicleTask(hostActivity, vehicle.getVid(), position);
				List<String> thumbs = vehicle.getThumbs();
				List<String> photos = vehicle.getPhotos();
				// Keys must be set before execute, because onPreExecute reads them to clear the
				// caches.
				task.setThumbKeys(thumbs.toArray(new String[thumbs.size()]));
				task.setPhotoKeys(photos.toArray(new String[photos.size()]));
				task.execute();
			}
		};
	}

	private class DeleteVehicleTask extends AbsGETRequestTask<JsonResponse> {

		/**
		 * Index of the row to remove on success, fixed at construction.
		 */
		private final int adapterPosition;

		@Inject
		private DealerSettings settings;

		private String[] thumbKeys;
		private String[] photoKeys;

		public DeleteVehicleTask(Context context, String vid, int adapterPosition) {
			super(context, JsonResponse.class);

			this.adapterPosition = adapterPosition;

			// The KEY parameter is NetworkUtils.md5 of the dealer seed: lowercased code, a colon,
			// then the password. For example, code "AB" and password "pw" give the seed "ab:pw".
			addGETParam(API.Key.KEY, NetworkUtils.md5(settings.readDealerData().toSeed()));
			addGETParam(API.Key.VID, vid);
		}

		@Override
		protected String getUrl() {
			return API.METHOD_DELETE.vehicle();
		}

		@Override
		protected void onPreExecute() throws Exception {
			// Caches are cleared here, before the response arrives, so the entries are dropped
			// even when the server later reports failure. The photo cache is reinitialised if
			// needed before its keys are cleared.
			super.onPreExecute();
			showProgressDialog(getContext().getString(R.string.delete_vehicle_title),
					getContext().getString(R.string.delete_vehicle_msg));
			// Delete thumbs from cache
			DealerFetcherProvider.getThumFetcher(hostActivity).clearCacheByKeys(thumbKeys);

			// Reset bitmap cache if needed
			DealerFetcherProvider.getPhotoFetcher(hostActivity).reinitCacheIfNeeded(hostActivity);

			// Delete photos from cache
			DealerFetcherProvider.getPhotoFetcher(hostActivity).clearCacheByKeys(photoKeys);
		}

		@Override
		protected void onSuccess(JsonResponse response) throws Exception {
			super.onSuccess(response);

			// Only a true status removes the row. A false status leaves the list unchanged and
			// shows an error toast.
			if (response.getStatus()) {
				listAdapter.remove(adapterPosition);
				showToast(R.string.delete_success);
			} else {
				showToast(R.string.error_delete);
			}
		}

		/**
		 * Returns this so calls can be chained. The array reference is stored as passed.
		 */
		public DeleteVehicleTask setThumbKeys(String... thumbKeys) {
			this.thumbKeys = thumbKeys;
			return this;
		}

		public DeleteVehicleTask setPhotoKeys(String... photoKeys) {
			this.photoKeys = photoKeys;
			return this;
		}
	}
}
