/*
 * Shows a vehicle's photos and editable details, and posts edits to the server. The vehicle is
 * read lazily from the fragment arguments, and its VIN picks the layout; only the no-VIN layout
 * gets the type spinner set up. Text watchers, the spinner and the description dialog report edits
 * to the host through OnVehicleEditListener. SaveChangesTask sends the field values and, on
 * success, copies them into the vehicle and broadcasts ACTION_UPDATE. Tapping a thumb or the empty
 * placeholder silently saves pending edits and stacks the photo grid over the form, and
 * photo-update broadcasts swap in the new vehicle and refresh the thumbs header.
 */
package com.lanrono.prodealer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.adapter.HorizontalThumbsAdapter;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsPOSTRequestTask;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.module.contract.Contract;
import com.google.inject.Inject;
import com.nornelio.android.view.PagerContainer;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.Utils;
import com.nornelio.utils.When;

import javax.annotation.Nullable;

import roboguice.inject.InjectView;

/**
 * Relies on GenericFragment retaining the instance, so the vehicle field, listeners and adapter
 * state outlive a rebuilt view.
 */
public class EditVehicleFragment extends GenericFragment{
	
	public static final String EXTRA_VEHICLE_PHOTO_UPDATE = "com.nornelio.prodealer.extras.VEHICLE.PHOTO";
	
	/**
	 * Fallback until the host sets a listener: because isEdited reports true, every thumb tap
	 * starts a silent save.
	 */
	private static final OnVehicleEditListener DEFAULT_EDIT_LISTENER =
			new OnVehicleEditListener() {
				
				@Override
				public void onVehicleEdited(boolean isEdited) {}
				
				@Override
				public boolean isEdited() {
					return true;
				}

				@Override
				public void onBackgroundStatusChanged(boolean isRuning) {}
			};
	
	/**
	 * Fallback that treats the vehicle as existing, so returning from the photo grid never
	 * re-marks it edited and save presses notify no one.
	 */
	private static final OnNewVehicleListener DEFAULT_NEW_VEHICLE_LISTENER =
			new OnNewVehicleListener() {
		
				@Override
				public void onVehicleSaved() { }
				
				@Override
				public boolean isVehicleNew() {
					return false;
				}
			};
	
	
	/**
	 * Vehicle thumbs Grid view as horizontal
	 * scroll pager view.
	 */
	@InjectView(R.id.thumbs_pager_container) private PagerContainer thumbsContainer;
	
	/**
	 * If vehicle has NO thumbs - this view is shown instead.
	 * Tapping it opens the photos screen.
	 */
	@InjectView(R.id.no_thumbs_container) private LinearLayout noThumbsContainer;
	
	/**
	 * Vehicle types spinner view
	 */
	@Nullable
	@InjectView(R.id.edit_vehicle_type) private Spinner typesSpinner;
	
	
	@InjectView(R.id.edit_vehicle_desc_container) private LinearLayout descContainer;
	@InjectView(R.id.edit_vehicle_year) private EditText editVehicleYear;
	@InjectView(R.id.edit_vehicle_make) private EditText editVehicleMake;
	@InjectView(R.id.edit_vehicle_model) private EditText editVehicleModel;
	@InjectView(R.id.edit_vehicle_vin) private EditText editVehicleVIN;
	@InjectView(R.id.edit_vehicle_engine) private EditText editVehicleEngine;
	@InjectView(R.id.edit_vehicle_transmission) private EditText editVehicleTrans;
	@InjectView(R.id.edit_vehicle_stock) private EditText editVehicleStock;
	@InjectView(R.id.edit_vehicle_color) private EditText editVehicleColor;
	@InjectView(R.id.edit_vehicle_miles) private EditText editVehicleMiles;
	@InjectView(R.id.edit_vehicle_price) private EditText editVehiclePrice;
	@InjectView(R.id.edit_vehicle_desc) private EditText editVehicleDesc;
	
	
	/**
	 * Vehicle short description TextView
	 */
	@InjectView(R.id.edit_vehicle_short) private TextView editVehicleShort;
	
	
	@InjectView(R.id.edit_vehicle_save) private Button saveChanges;
	
	/**
	 * Thumbs adapter. We pass it to Pager view.
	*/
	private HorizontalThumbsAdapter thumbsAdapter;
	
	/**
	 * Action listener, used tyo catch and pass changes to host activity
	 */
	private OnVehicleEditListener vehicleEditListener = DEFAULT_EDIT_LISTENER;
	
	
	/**
	 *  Notified when the save button is pressed; also tells if the vehicle is new
	 */
	private OnNewVehicleListener newVehicleListener = DEFAULT_NEW_VEHICLE_LISTENER;
	
	/**
	 * Receives Vehicle object updates
	 */
	private UpdateVehicleReceiver updateReceiver;
	
	/**
	 * Null until getVehicle reads it from the arguments; afterwards it is replaced only by
	 * photo-update broadcasts.
	 */
	private Vehicle vehicle;
	
	/**
	 * Supplies the dealer data whose seed is MD5-hashed into the KEY parameter of each save
	 * request.
	 */
	@Inject private DealerSettings settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getVehicle reads the arguments here, so the vehicle argument must already be set when
		// the view is created.
		final int idRes = hasVIN()? R.layout.fragment_edit_vehicle : R.layout.fragment_edit_vehicle_no_vin;
		return inflater.inflate(idRes, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the views and wires the save button once per view; the receiver registered below
		// is paired with the unregister in onDestroyView.
		initDisplayView(getVehicle());
		updateReceiver = new UpdateVehicleReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contract.Vehicles.ACTION_UPDATE);
		getHostActivity().registerReceiver(updateReceiver, filter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Retained fragment: onActivityCreated registers again on the next activity, and the thumbs
		// pager gets an adapter on that activity's fragment manager.
		getHostActivity().unregisterReceiver(updateReceiver);
		thumbsAdapter = null;
	}
	
	/**
	 * Action listener, used tyo catch and pass changes to host activity
	 * @param vehicleEditListener
	 */
	public void setOnVehicleEditListener(OnVehicleEditListener vehicleEditListener) {
		this.vehicleEditListener = vehicleEditListener;
	}
	
	public void setOnNewVehicleListener(OnNewVehicleListener newVehicleListener) {
		this.newVehicleListener = newVehicleListener;
	}
	
	/**
	 * Save changes called from host activity
	 */
	public void forceSaveChanges() {
		// Non-silent, so the progress dialog and result toast show, but unlike the save button no
		// onVehicleSaved call follows.
		startSaveTask(false);
	}
	
	private void initDisplayView(final Vehicle vehicle) {
		// Field watchers are attached inside initEditViews only after each field's text is set, so
		// this initial fill does not count as an edit.
		initViewHeader(vehicle); 
		initShortDesc();
		initEditViews();
		saveChanges.setOnClickListener(getSaveChangesListener());
	}
	
	private void initViewHeader(final Vehicle vehicle) {
		// The pager and the placeholder open the photo grid through the same click listener, so
		// each branch wires exactly one of them.
		final boolean hasThumbs = When.not(vehicle.getThumbs().isEmpty());
		thumbsContainer.setVisibility(hasThumbs? View.VISIBLE : View.GONE);
		noThumbsContainer.setVisibility(hasThumbs? View.GONE : View.VISIBLE);
		if (hasThumbs) {
			intiThumbsPager(thumbsContainer.getViewPager());
		} else {
			noThumbsContainer.setOnClickListener(getThumbClickListener());
		}
	}
	
	/**
	 * Keeps up to four pages on each side alive and, with clipping off, lets neighbouring thumbs
	 * draw beside the current one; the page gap is 10 pixels.
	 */
	private void intiThumbsPager(final ViewPager thumbsPager) {
		thumbsPager.setAdapter(getThumbsAdapter());
		thumbsPager.setOffscreenPageLimit(4);
        thumbsPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        thumbsPager.setPageMargin(10);
        thumbsPager.setClipChildren(false);
	}
	
	/**
	 * After the first call the cached field wins over the arguments, so the receiver updates both
	 * to keep them in step.
	 */
	private Vehicle getVehicle() {
		if (When.isNull(vehicle)) {
			vehicle = getArguments().getParcelable("com.nornelio.prodealer.VEHICLE");
		}
		return vehicle;
	}
	
	private void setVehicle(final Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
	/**
	 * Built once per view from the vehicle's current thumbs; onDestroyView clears it so the next
	 * view gets an adapter on the new host.
	 */
	private HorizontalThumbsAdapter getThumbsAdapter() {	
		if (When.isNull(thumbsAdapter)) {
			thumbsAdapter = new HorizontalThumbsAdapter(getHostActivity(), 
					getVehicle().getThumbs());
			thumbsAdapter.setOnClickListener(getThumbClickListener());
		}	
		return thumbsAdapter;
	}
	
	/**
	 * Positions here are matched by index against types_values in getSelectedType and both save
	 * paths, so the two arrays must stay in the same order.
	 */
	private ArrayAdapter<String> getTypesAdapter() {
		final Resources resources = getHostActivity().getResources();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getHostActivity(), 
				android.R.layout.simple_spinner_item, resources.getStringArray(R.array.types_names));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	/**
	 * Linear search of types_values for the vehicle's type; a null, empty or unlisted type falls
	 * back to index 0, and a type equal to the third value gives 2.
	 */
	private int getSelectedType() {
		int selected = 0;
		String[] typesVelues = getResources().getStringArray(R.array.types_values);
		String setType = getVehicle().getType();
		if (When.notNull(setType) && When.notEmpty(setType)) {
			for (int i = 0; i < typesVelues.length ;i++) {
				final String testType = typesVelues[i];
				if (setType.equals(testType)) {
					selected = i;
					break;
				}
			}
		}
		return selected;
	}
	
	/**
	 * True only for a non-null, non-empty VIN; it decides both the layout and whether the type
	 * spinner is set up.
	 */
	private boolean hasVIN() {
		return When.notNull(getVehicle().getVin()) && 
				When.notEmpty(getVehicle().getVin());
	}
	
	private View.OnClickListener getThumbClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pending edits are sent silently before the grid opens, while the transaction
				// below proceeds without waiting for the request.
				if (vehicleEditListener.isEdited()) { 
					startSaveTask(true); // hide in UI progress and error
				}
				ThumbsGridFragment fragment = new ThumbsGridFragment();
				final Bundle arguments = new Bundle();	
				arguments.putParcelable("com.nornelio.prodealer.VEHICLE", getVehicle());
				fragment.setArguments(arguments);	
				getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					
					@Override
					public void onBackStackChanged() {
						// An empty sub-fragment host means the grid was popped, so the form is
						// re-enabled; while the grid shows, the form stays disabled so it cannot
						// be edited underneath.
						final Fragment photosFragment = getFragmentManager().findFragmentById(R.id.edit_sub_fragment_host);
						if (When.isNull(photosFragment)) {
							setActionBarTitle(R.string.activity_edit);
							Utils.enableDisableViewGroup((ViewGroup)getView(), true);
							// A silent save or a photo update reports the vehicle unedited, so a
							// new vehicle is reported as edited again on return.
							if (newVehicleListener.isVehicleNew()) {
								vehicleEditListener.onVehicleEdited(true);
							}
							// Each tap adds a listener: it goes once the grid is gone.
							getFragmentManager().removeOnBackStackChangedListener(this);
							Log.d("EDIT_FRAG", "BACKSTAT PHOTOS FRAG NULL");
						} else {
							setActionBarTitle(R.string.activity_photos);
							Utils.enableDisableViewGroup((ViewGroup)getView(), false);
						}
					}
				});
				
				
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.edit_sub_fragment_host, fragment);
				// Being on the back stack lets back remove the grid, which fires the listener
				// above.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		};
	}
	
	private View.OnClickListener getSaveChangesListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onVehicleSaved is called right after the task starts, before the request
				// finishes.
				startSaveTask(false);
				newVehicleListener.onVehicleSaved();
			}
		};
	}
	
	private TextWatcher getOnTextChangeListener() {
		return new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text change, including a programmatic setText, marks the vehicle edited.
				vehicleEditListener.onVehicleEdited(true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
	}
	
	private TextWatcher getDialogOnTextChangeListener(final Button button) {
		return new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps OK disabled while the dialog text is empty, so the description cannot be
				// cleared through the dialog.
				button.setEnabled(s.length() > 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
	}
	
	private AdapterView.OnItemSelectedListener getSpinnerSlectionListener() {
		return new AdapterView.OnItemSelectedListener() {
			// Per-listener flag: the spinner fires onItemSelected once for its initial selection,
			// and that first call must not count as an edit.
			private boolean isInitCall = true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isInitCall) {
					isInitCall = false;
				} else {
					vehicleEditListener.onVehicleEdited(true);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		};
	}
	
	
	private void startSaveTask(final boolean isSilent) {
		// A new task per call; each one captures the field values in its constructor.
		new SaveChangesTask(getHostActivity(), isSilent).execute();
	}
	
	private void initShortDesc() {
		// Joins year, make and model with single spaces, skipping unusable parts; for example, a
		// year and a model without a make give the year, a space and the model, and a year alone
		// keeps a trailing space.
		final StringBuilder shortDesc = new StringBuilder();
		if (When.isUsable(getVehicle().getYear())) {
			shortDesc.append(getVehicle().getYear()).append(" ");
		}
		if (When.isUsable(getVehicle().getMake())) {
			shortDesc.append(getVehicle().getMake()).append(" ");
		}
		if (When.isUsable(getVehicle().getModel())) {
			shortDesc.append(getVehicle().getModel());
		}
		editVehicleShort.setText(shortDesc.toString());
	}
	
	
	private void initEditViews() {
		// The spinner belongs to the no-VIN layout, so it is wired only then.
		if (When.not(hasVIN())) {
			typesSpinner.setAdapter(getTypesAdapter());
			typesSpinner.setSelection(getSelectedType());
			typesSpinner.setOnItemSelectedListener(getSpinnerSlectionListener());
		}
		setUpEditView(editVehicleYear, getVehicle().getYear());
		setUpEditView(editVehicleMake, getVehicle().getMake());
		setUpEditView(editVehicleModel, getVehicle().getModel());
		setUpEditView(editVehicleVIN, getVehicle().getVin());
		setUpEditView(editVehicleEngine, getVehicle().getEngine());
		setUpEditView(editVehicleTrans, getVehicle().getTransmission());
		setUpEditView(editVehicleStock, getVehicle().getStock());
		setUpEditView(editVehicleColor, getVehicle().getColor());
		setUpEditView(editVehicleMiles, getVehicle().getMileage());
		setUpEditView(editVehiclePrice, getVehicle().getPrice());
		setUpEditView(editVehicleDesc, getVehicle().getDescription());
		// Not focusable, so a tap opens the dialog instead of the keyboard, making the dialog the
		// way to change the description.
		editVehicleDesc.setFocusable(false);
		editVehicleDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDescriotionDialog();
			}
		});
	}
	
	private void setUpEditView(final EditText editText, final String value) {
		// A null or empty value leaves the field's layout text as it is.
		if (When.notNull(value) && When.notEmpty(value)) {
			editText.setText(value);
		}
		editText.addTextChangedListener(getOnTextChangeListener());
	}
	
	private void showDescriotionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(R.string.edit_vehicle_desc);
        final View descView = getHostActivity().getLayoutInflater()
        		.inflate(R.layout.edit_vehicle_desc_layout, null);
        final EditText descValueView = (EditText)descView.findViewById(R.id.desc_view);
        descValueView.setText(editVehicleDesc.getText());
        builder.setView(descView);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// setText also fires the field's watcher; the explicit call reports the edit
				// either way.
				editVehicleDesc.setText(descValueView.getText());
				vehicleEditListener.onVehicleEdited(true);
			}
		});
        
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button exists only after show(), so it is disabled here, and the watcher
        // enables it once the text is non-empty.
        final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(false); // disable by default
        descValueView.addTextChangedListener(getDialogOnTextChangeListener(okButton));
	}
	
	private void syncVehicleValues() {
		// The broadcast carries no photo-update extra, so this fragment's own receiver ignores it.
		updateVehicleValues();
		final Intent broadcast = new Intent(Contract.Vehicles.ACTION_UPDATE);
		// Limits delivery to receivers in this app's package.
		broadcast.setPackage(getHostActivity().getPackageName());
		broadcast.putExtra("com.nornelio.prodealer.VEHICLE", getVehicle());
		getHostActivity().sendBroadcast(broadcast);
	}
	
	private void updateVehicleValues() {
		if (When.notNull(typesSpinner)) { // no-VIN layout: read selected type
			final int selectedIndex = typesSpinner.getSelectedItemPosition();
			final String[] typeValues = getResources().getStringArray(R.array.types_values);
			// Maps the spinner position to the stored type value by index.
			getVehicle().setType(typeValues[selectedIndex]);
		}
		
		getVehicle().setColor(editVehicleColor.getText().toString());
		getVehicle().setDescription(editVehicleDesc.getText().toString());
		getVehicle().setEngine(editVehicleEngine.getText().toString());
		getVehicle().setMake(editVehicleMake.getText().toString());
		getVehicle().setVin(editVehicleVIN.getText().toString());
		getVehicle().setMileage(editVehicleMiles.getText().toString());
		getVehicle().setModel(editVehicleModel.getText().toString());
		getVehicle().setStock(editVehicleStock.getText().toString());
		getVehicle().setTransmission(editVehicleTrans.getText().toString());
		getVehicle().setYear(editVehicleYear.getText().toString());
		
		final String price = editVehiclePrice.getText().toString();
		final boolean isPriceValid = When.notNull(price) && When.notEmpty(price);
		// An empty price is stored as Call, matching what putPOSTParams sends.
		getVehicle().setPrice(isPriceValid? price : "Call");
	}
	
	/**
	 * Runs on save success, so the vehicle and short description take the field values as they are
	 * when the response arrives, not when the request was built.
	 */
	private void sync() {
		syncVehicleValues();
		initShortDesc();
	}
	
	
	/**
	 * POST of the edited fields for the vehicle's VID; the body is built in the constructor, so it
	 * holds the values from when startSaveTask ran.
	 */
	private class SaveChangesTask extends AbsPOSTRequestTask<JsonResponse> {
		
		private final boolean isSilent;

		public SaveChangesTask(final Context context, final boolean isSilent) {
			super(context, JsonResponse.class);
			this.isSilent = isSilent;
			// KEY is the MD5 of the dealer data seed, and VID names the vehicle being saved.
			addGETParam(API.Key.KEY, NetworkUtils.md5(settings.readDealerData().toSeed()));
			addGETParam(API.Key.VID, getVehicle().getVid());
			putPOSTParams();
		}
		
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Silent saves skip the progress dialog and toasts, but the host is still told the
			// task is running.
			if (When.not(isSilent)) {
				showProgressDialog(EditVehicleFragment.this.getString(R.string.edit_vehicle_progress), 
						EditVehicleFragment.this.getString(R.string.edit_vehicle_progress_msg));
			}
			vehicleEditListener.onBackgroundStatusChanged(true);
		}
		
		@Override
		protected String getUrl() {
			return API.METHOD_SET.vehicle();
		}
		
		@Override
		protected void onSuccess(JsonResponse response) throws Exception {
			super.onSuccess(response);
			// A false status leaves the vehicle unsynced and the edited state set; silent saves
			// drop the error message.
			if (response.getStatus()) {
				if (When.not(isSilent)) showToast(R.string.edit_vehice_success_update);
				sync();
				vehicleEditListener.onVehicleEdited(false);
			} else if (When.not(isSilent)) {
				showToast(response.getErrorMessage());
			}
		}
		
		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// Pairs with onPreExecute to tell the host the task has finished.
			vehicleEditListener.onBackgroundStatusChanged(false);
		}
		
		private void putPOSTParams() {
			addPOSTParam(API.Key.COLOR, editVehicleColor.getText().toString());
			addPOSTParam(API.Key.DESCRIPTION, editVehicleDesc.getText().toString());
			addPOSTParam(API.Key.ENGINE, editVehicleEngine.getText().toString());
			addPOSTParam(API.Key.MAKE, editVehicleMake.getText().toString());
			addPOSTParam(API.Key.MODEL, editVehicleModel.getText().toString());
			addPOSTParam(API.Key.VIN, editVehicleVIN.getText().toString());
			addPOSTParam(API.Key.MILEAGE, editVehicleMiles.getText().toString());
			addPOSTParam(API.Key.STOCK, editVehicleStock.getText().toString());
			addPOSTParam(API.Key.TRANSMISSION, editVehicleTrans.getText().toString());
			addPOSTParam(API.Key.YEAR, editVehicleYear.getText().toString());
			
			// Same index mapping as updateVehicleValues, used only when the spinner exists.
			if (When.notNull(typesSpinner)) { // no-VIN layout: read selected type
				final int selectedIndex = typesSpinner.getSelectedItemPosition();
				final String[] typeValues = EditVehicleFragment.this.getResources().getStringArray(R.array.types_values);
				addPOSTParam(API.Key.TYPE, typeValues[selectedIndex]);
			}
			final String price = editVehiclePrice.getText().toString();
			final boolean isPriceValid = When.notNull(price) && When.notEmpty(price);
			// An empty price field is sent as Call.
			addPOSTParam(API.Key.PRICE, isPriceValid? price : "Call");
		}
	}
	
	/**
	 * Host hooks for edited-state changes, a query of that state before thumb taps, and the save
	 * task's running state.
	 */
	public interface OnVehicleEditListener {
		void onVehicleEdited(final boolean isEdited);
		boolean isEdited();
		void onBackgroundStatusChanged(final boolean isRuning);
	}
	
	public interface OnNewVehicleListener {
		boolean isVehicleNew();
		void onVehicleSaved();
	}
	
	/**
	 * Acts only on ACTION_UPDATE broadcasts that carry a vehicle and the photo-update extra; all
	 * others, including this fragment's own sync broadcast, are ignored.
	 */
	private class UpdateVehicleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final Vehicle vehicle = intent.getParcelableExtra("com.nornelio.prodealer.VEHICLE");
			final boolean isPhotoUpdated = intent.getBooleanExtra(EXTRA_VEHICLE_PHOTO_UPDATE, false);
			if (isPhotoUpdated && When.notNull(vehicle)
					&& action.equals(Contract.Vehicles.ACTION_UPDATE)) {
				setVehicle(vehicle);
				// Also writes the arguments, so they stay in step with the cached field.
				getArguments().putParcelable("com.nornelio.prodealer.VEHICLE", vehicle);
				// The adapter, created here if needed, gets the new thumbs before initViewHeader
				// chooses between the pager and the placeholder.
				getThumbsAdapter().updateThumbs(vehicle.getThumbs());
				initViewHeader(vehicle);
				// A photo update reports the vehicle as unedited.
				vehicleEditListener.onVehicleEdited(false);
			}
		}
	}


}
