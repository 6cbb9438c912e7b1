/*
 * The activity hosting the vehicle editor. setUpDisplayView picks one of three starts: reattach a
 * retained fragment, fetch a new vehicle by vid through LoadVehicleTask, or edit the vehicle from
 * the intent. After that the fragment reports back through its listener calls. Back presses, edits
 * and the fragment's background status share the isEdited, isBackgroundRunning and isClosing
 * flags, so closing waits until a save finishes. A first save of a new vehicle is announced to the
 * app with a package-scoped broadcast.
 */
package com.lanrono.prodealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrono.prodealer.R;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.json.GetVehicleJsonResponse;
import com.lanrono.prodealer.fragment.EditVehicleFragment;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.module.contract.Contract;
import com.nornelio.android.app.ChildActivity;
import com.nornelio.utils.When;

import roboguice.inject.ContentView;

/**
 * Hosts EditVehicleFragment, with the photos grid's container above it. Type 72 edits the vehicle
 * passed in the extras; type 73 loads the new vehicle of EXTRA_VID first.
 */
@ContentView(R.layout.activity_edit_vehicle)
public class EditVehicleActivity extends ChildActivity implements EditVehicleFragment.OnVehicleEditListener,
		EditVehicleFragment.OnNewVehicleListener {

	public static final String EXTRA_EDIT_TYPE = "com.nornelio.prodealer.extras.EDIT_TYPE";
	public static final String EXTRA_VID = "com.nornelio.prodealer.extras.VID";
	public static final String EXTRA_NEW_NO_VIN = "com.nornelio.prodealer.extras.NEW_NO_VIN";

	public static final int TYPE_NEW = 73;

	private EditVehicleFragment editFragment;
	private Vehicle vehicle;
	private boolean isEdited = false;
	private boolean isVehicleNew = false;
	private boolean isBackgroundRunning = false;
	/**
	 * Set when back was pressed with unsaved edits. The screen then finishes at the next report
	 * that background work has stopped.
	 */
	private boolean isClosing = false;

	@Override
	protected void setUpDisplayView() {
		// After a rotation the retained edit fragment is back already: it only needs its listeners.
		editFragment = (EditVehicleFragment) getSupportFragmentManager().findFragmentById(R.id.edit_fragment_host);
		if (When.notNull(editFragment)) {
			editFragment.setOnVehicleEditListener(this);
			editFragment.setOnNewVehicleListener(this);
		} else if (getIntent().getIntExtra(EXTRA_EDIT_TYPE, 0) == TYPE_NEW) {
			isVehicleNew = true;
			new LoadVehicleTask(this, getIntent().getStringExtra(EXTRA_VID)).execute();
		} else {
			// The same key string is used for the intent extra, the fragment argument and the
			// broadcast extra.
			showEditFragment(getIntent().getParcelableExtra("com.nornelio.prodealer.VEHICLE"));
		}
	}

	@Override
	public void onBackPressed() {
		// Unsaved edits are saved first; the screen closes when that save ends.
		final boolean isEditShown = getSupportFragmentManager().findFragmentById(R.id.edit_sub_fragment_host) == null;
		if (isEditShown && When.notNull(editFragment) && isEdited) {
			isClosing = true;
			// If background work is already running, no second save is started. isClosing alone
			// makes the finish happen when that work reports it has stopped.
			if (When.not(isBackgroundRunning)) {
				editFragment.forceSaveChanges();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onVehicleEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}

	@Override
	public boolean isEdited() {
		return isEdited;
	}

	@Override
	public void onBackgroundStatusChanged(boolean isRuning) {
		isBackgroundRunning = isRuning;
		// Both conditions are needed: a status change that was not preceded by a back press, or
		// one that reports work starting, leaves the screen open.
		if (isClosing && When.not(isRuning)) {
			finish();
		}
	}

	@Override
	public boolean isVehicleNew() {
		return isVehicleNew;
	}

	@Override
	public void onVehicleSaved() {
		// The flag is cleared before broadcasting, so later saves of the same vehicle send no
		// second ACTION_ADD.
		if (isVehicleNew) {
			isVehicleNew = false;
			final Intent broadcast = new Intent(Contract.Vehicles.ACTION_ADD);
			// setPackage limits delivery to receivers in this app's own package.
			broadcast.setPackage(getPackageName());
			broadcast.putExtra("com.nornelio.prodealer.VEHICLE", vehicle);
			sendBroadcast(broadcast);
		}
	}

	/**
	 * Remembers the vehicle for the broadcast in onVehicleSaved, then adds a fresh fragment with
	 * its listeners set before the commit.
	 */
	private void showEditFragment(Vehicle vehicle) {
		this.vehicle = vehicle;
		editFragment = new EditVehicleFragment();
		final Bundle arguments = new Bundle();
		arguments.putParcelable("com.nornelio.prodealer.VEHICLE", vehicle);
		editFragment.setArguments(arguments);
		editFragment.setOnVehicleEditListener(this);
		editFragment.setOnNewVehicleListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.edit_fragment_host, editFragment).commit();
	}

	/**
	 * Fetches one vehicle by vid under a progress dialog. The editor opens only when the answer's
	 * status is true.
	 */
	private class LoadVehicleTask extends AbsGETRequestTask<GetVehicleJsonResponse> {

		public LoadVehicleTask(Context context, String vid) {
			super(context, GetVehicleJsonResponse.class);
			addGETParam(API.Key.VID, vid);
		}

		@Override
		protected String getUrl() {
			return API.METHOD_GET.vehicle();
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			showProgressDialog(null, getString(R.string.label_pleas_wait));
		}

		@Override
		protected void onSuccess(GetVehicleJsonResponse response) throws Exception {
			super.onSuccess(response);
			if (response.getStatus()) {
				showEditFragment(response.getVehicle());
			} else {
				// On a failed answer the error is shown and the activity closes, so an editor is
				// never opened without a vehicle.
				showToast(response.getErrorMessage());
				finish();
			}
		}
	}
}
