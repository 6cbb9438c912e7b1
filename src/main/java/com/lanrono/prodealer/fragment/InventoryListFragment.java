/*
 * Shows a dealer's vehicle inventory in a pull-to-refresh list backed by the local database, and
 * keeps that database in step with the server and with vehicle broadcasts. onActivityCreated reads
 * the dealer code, wires the list, starts a LoadInventoryTask and registers a SyncVehicleReceiver.
 * Both the task and the receiver write to DatabaseManager first and then reload the adapter from
 * it. The options menu either picks a sort or enters a delete action mode that shares the
 * swipe-to-dismiss listener, and isEditSafe blocks opening a vehicle while a load runs or swiping
 * is on. The adapter's image fetcher is paused, flushed and closed along with the fragment's
 * lifecycle.
 */
package com.lanrono.prodealer.fragment;

import static com.nornelio.utils.When.is;
import static com.nornelio.utils.When.isNull;
import static com.nornelio.utils.When.not;
import static com.nornelio.utils.When.notNull;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.adapter.InventoryListAdapter;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.json.InventoryJsonResponse;
import com.lanrono.prodealer.fragment.callback.DeleteActionModeCallback;
import com.lanrono.prodealer.fragment.callback.SwipeListViewCallback;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.module.contract.Contract;
import com.lanrono.prodealer.module.db.DatabaseManager;
import com.lanrono.prodealer.sort.VehicleSortOrder;
import com.lanrono.prodealer.sort.VehicleSortType;
import com.lanrono.prodealer.sort.VehicleSortWrapper;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nornelio.android.app.PagerActivity;
import com.nornelio.android.view.SwipeDismissListViewTouchListener;
import com.nornelio.android.view.SwipeDismissListViewTouchListener.OnDismissCallback;
import com.nornelio.utils.BuildUtils;

import roboguice.inject.InjectView;

public class InventoryListFragment extends GenericFragment implements OnRefreshListener<ListView>, OnItemClickListener {
	@InjectView(R.id.inventory_list)
	private PullToRefreshListView refreshListView;
	@InjectView(R.id.inventory_progress)
	private ProgressBar progressView;
	@InjectView(R.id.inventory_no_data)
	private TextView noDataView;
	
	@Inject
	private DealerSettings settings;
	/**
	 * Obtained in onActivityCreated. It must be set before the adapter is first built, because
	 * getInventoryAdapter reads all vehicles through it.
	 */
	private DatabaseManager databaseManager;
	
	/**
	 * Non-null only while a load is running: updateListData uses it to allow one load at a time,
	 * and onFinally clears it.
	 */
	private LoadInventoryTask loadTask;
	/**
	 * Built lazily and never cleared in onDestroyView, so the same adapter and its image fetcher
	 * serve every view the fragment gets.
	 */
	private InventoryListAdapter adapter;
	/**
	 * Read once from the saved dealer data. It is used both for database queries and as the
	 * request's code parameter.
	 */
	private String dealerCode;
	
	/**
	 * Bound to one ListView. It is cleared in onDestroyView so that the next view gets a fresh
	 * listener.
	 */
	private SwipeDismissListViewTouchListener swipeToDismissListener;
	private SyncVehicleReceiver vehicleReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_inventory_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both values must exist before setUpRefreshListView, whose first getInventoryAdapter call
		// queries the database with the dealer code.
		databaseManager = DatabaseManager.getInstance(getHostActivity());
		dealerCode = settings.readDealerData().getCode();
		
		// setRefreshing only shows the pull indicator; the load itself starts in updateListData
		// below.
		setUpRefreshListView();
		setUpSwipeListView();
		
		updateListData();
		
		// Listens only for vehicle add, update and delete actions; onDestroyView unregisters it.
		vehicleReceiver = new SyncVehicleReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contract.Vehicles.ACTION_ADD);
		filter.addAction(Contract.Vehicles.ACTION_UPDATE);
		filter.addAction(Contract.Vehicles.ACTION_DELETE);
		getHostActivity().registerReceiver(vehicleReceiver, filter);
	}
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.inventory, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Checks the menu item of the saved sort type and gives it the icon for the saved
		// direction; any other type leaves the menu unmarked.
		VehicleSortWrapper savedSortWrapper = settings.readSortWrapper();
		switch (savedSortWrapper.getSortType()) {
		case SORT_BY_YEAR:
			setItemChecked(menu, R.id.action_sort_by_year, savedSortWrapper.getSortOrder());
			break;
		case SORT_BY_MAKE:
			setItemChecked(menu, R.id.action_sort_by_make, savedSortWrapper.getSortOrder());
			break;
		case SORT_BY_PRICE:
			setItemChecked(menu, R.id.action_sort_by_price, savedSortWrapper.getSortOrder());
			break;
		case SORT_BY_STOCK:
			setItemChecked(menu, R.id.action_sort_by_stock, savedSortWrapper.getSortOrder());
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:	
			// The action mode gets the same swipe listener the list uses, so the action mode and
			// isEditSafe see one enabled flag.
			getSherlockActivity().startActionMode(getDeleteModeCallback());
			break;
		case R.id.action_sort_by_year:
			startSort(VehicleSortType.SORT_BY_YEAR);
			break;
		case R.id.action_sort_by_make:
			startSort(VehicleSortType.SORT_BY_MAKE);
			break;
		case R.id.action_sort_by_stock:
			startSort(VehicleSortType.SORT_BY_STOCK);
			break;
		case R.id.action_sort_by_price:
			startSort(VehicleSortType.SORT_BY_PRICE);
			break;
			
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes what onPause did: reopens the cache if needed and lets image loads run again.
		getInventoryAdapter().getImageFetcher().reinitCacheIfNeeded(getHostActivity());
		getInventoryAdapter().getImageFetcher().setPauseWork(false);
		getInventoryAdapter().getImageFetcher().setExitTasksEarly(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Stops image work while the fragment is not in front and writes pending cache entries
		// out.
		getInventoryAdapter().getImageFetcher().setPauseWork(true);
		getInventoryAdapter().getImageFetcher().setExitTasksEarly(true);
		getInventoryAdapter().getImageFetcher().flushCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment is retained: a rotation destroys only its view, and onActivityCreated then
		// registers again on the new activity and binds a new swipe listener to the new list.
		getHostActivity().unregisterReceiver(vehicleReceiver);
		swipeToDismissListener = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache is closed only here, because the adapter and its fetcher live as long as the
		// fragment, not as long as its view.
		getInventoryAdapter().getImageFetcher().closeCache();
	}

	/*
	 * --------------------------  CALLBACK METHODS  -------------------------- 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// If a load is already running this starts nothing; that load's onFinally ends the pull
		// indicator.
		updateListData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEditSafe()) {
			// The refreshable list counts its header row first, so list position 1 maps to adapter
			// item 0.
			Vehicle vehicle = (Vehicle) getInventoryAdapter().getItem((position - 1));
			Bundle extras = new Bundle();
			extras.putInt(EditVehicleActivity.EXTRA_EDIT_TYPE, 72);
			extras.putParcelable("com.nornelio.prodealer.VEHICLE", vehicle);
			
			getHostActivity().startActivity(EditVehicleActivity.class, extras);
		} else {
			// Clicks are refused both while loading and while swiping is on, but only the loading
			// case shows a toast.
			if (! getSwipeToDismisListener().isEnabled()) {
				getHostActivity().shortToast(R.string.label_cant_edit_refreshing);
			}
		}
	}
	
	/*
	 * ----------------------------------  PRIVATE METHODS  ----------------------------------
	 */
	
	private void setUpRefreshListView() {
		refreshListView.setAdapter(getInventoryAdapter());
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setRefreshing();
	}
	
	private void onStartRefreshing() {
		// setEmptyView does not hide the previous empty view, so the other view is hidden by hand.
		// While loading, an empty list shows the progress bar; afterwards it shows the no-data
		// text.
		refreshListView.setEmptyView(progressView);
		noDataView.setVisibility(View.GONE);
	}
	
	private void onFinishRefreshing() {
		refreshListView.setEmptyView(noDataView);
		progressView.setVisibility(View.GONE);
	}
	
	private void setUpSwipeListView() {
		// The listener starts disabled, so touches scroll the list normally until delete mode
		// turns it on.
		getSwipeToDismisListener().setEnabled(false);
		getListView().setOnTouchListener(getSwipeToDismisListener());
		getListView().setOnScrollListener(getSwipeToDismisListener().makeScrollListener(getInventoryAdapter()));
	}
	
	private ListView getListView() {
		return refreshListView.getRefreshableView();
	}
	
	private boolean isEditSafe() {
		// True only when no load is running and swipe-to-dismiss is off.
		return (not (refreshListView.isRefreshing()) && not(getSwipeToDismisListener().isEnabled()));
	}
	
	private InventoryListAdapter getInventoryAdapter() {
		// Built on first use from whatever the database already holds, so stored vehicles show
		// before the server answers.
		if (isNull(adapter)) {
			adapter = new InventoryListAdapter(getHostActivity(), databaseManager.readAllVehicles(dealerCode));
		}
		
		return adapter;
	}
	
	private ActionMode.Callback getDeleteModeCallback() {
		return new DeleteActionModeCallback((PagerActivity) getHostActivity(), 
				refreshListView, getSwipeToDismisListener());
	}
	
	private SwipeDismissListViewTouchListener getSwipeToDismisListener() {
		// Lazily bound to the current ListView; after onDestroyView nulls the field, the next call
		// binds to the new view.
		if (isNull(swipeToDismissListener)) {
			swipeToDismissListener = new SwipeDismissListViewTouchListener(
					getListView(), getSwipeToDismissCallback());
		}
		
		return swipeToDismissListener;
	}
	
	private OnDismissCallback getSwipeToDismissCallback() {
		return new SwipeListViewCallback(getHostActivity(), getInventoryAdapter());
	}
	
	private synchronized void updateListData() {
		// The synchronized null check starts at most one LoadInventoryTask at a time; a call made
		// during a running load is dropped.
		if (isNull(loadTask)) {
			loadTask = new LoadInventoryTask(getHostActivity());
			loadTask.execute();
		}
	}
	
	private void setItemChecked(Menu menu, int itemId, final VehicleSortOrder sortOrder) {
		MenuItem item = menu.findItem(itemId);
		// Expects the id to exist in the inflated inventory menu, since findItem returns null for
		// an unknown id.
		item.setChecked(true);
		
		final Drawable icon;
		if (is(sortOrder == VehicleSortOrder.ASCENDING)) {
			icon = getResources().getDrawable(R.drawable.ic_action_sort_ascendent);
		} else {
			icon = getResources().getDrawable(R.drawable.ic_action_sort_descendent);
		}
		
		item.setIcon(icon);
	}
	
	@SuppressLint("NewApi")
	private void startSort(VehicleSortType sortType) {
		// Invalidating the menu makes onPrepareOptionsMenu run again, which rebuilds the checked
		// item and icon from the sort saved in settings.
		getInventoryAdapter().sortVehicles(sortType);
		// invalidateOptionsMenu exists from Honeycomb on; older systems use the ActionBarSherlock
		// support call.
		if (BuildUtils.hasHoneycomb()) {
			getSherlockActivity().invalidateOptionsMenu();
		} else {
			getSherlockActivity().supportInvalidateOptionsMenu();
		}
	}
	
	/*
	 * --------------------------------------  INNER CLASSES --------------------------------------
	 */
	
	private class LoadInventoryTask extends AbsGETRequestTask<InventoryJsonResponse> {

		public LoadInventoryTask(Context context) {
			super(context, InventoryJsonResponse.class);
			
			// The dealer code is captured when the task is created and sent as the request's code
			// parameter.
			addGETParam(API.Key.CODE, dealerCode);
		}
		
		@Override
		protected String getUrl() {
			return API.METHOD_GET.inventory();
		}
		
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Switches the list's empty view to the progress bar before the request goes out.
			onStartRefreshing();
		}
		
		@Override
		protected InventoryJsonResponse precessCall(InventoryJsonResponse result) {
			// Only a non-null result with a true status replaces the dealer's stored vehicles: all
			// of them are flushed, then each fetched vehicle is inserted. Otherwise the database
			// keeps its old contents.
			if (notNull(result) && is(result.getStatus())) {
				databaseManager.flushVehicles(dealerCode);
				
				for (Vehicle vehicle : result.getVehicle()) {
					databaseManager.insertVehicle(vehicle);
				}
			}
			
			return super.precessCall(result);
		}
		
		@Override
		protected void onSuccess(InventoryJsonResponse result) throws Exception {
			super.onSuccess(result);
			
			if (notNull(result)) {
				// A false status shows the server's error message, while a null result means there
				// is no usable response and shows the general error dialog instead.
				if (is(result.getStatus())) {
					// sync all saved vehicles with the fetched result
					getInventoryAdapter().setDataset(databaseManager.readAllVehicles(dealerCode));
					getInventoryAdapter().sortVehicles(null);
				} else {
					showToast(result.getErrorMessage());
				}
			} else {
				showGeneralErrorDialog();
			}
		}
		
		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			
			// Runs after both success and failure, so the indicator always ends and loadTask is
			// freed for the next refresh.
			onFinishRefreshing();
			refreshListView.onRefreshComplete();
			loadTask = null;
		}
	}
	
	/**
	 * Applies vehicle changes sent by broadcast to the database, then reloads the adapter from it.
	 */
	private class SyncVehicleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final Vehicle vehicle = intent.getParcelableExtra("com.nornelio.prodealer.VEHICLE");
			// Add and update carry the whole vehicle; delete carries only its id string under a
			// separate key, and a delete with no id changes nothing.
			if (notNull(vehicle)) {
				if (action.equals(Contract.Vehicles.ACTION_ADD)) {
					databaseManager.insertVehicle(vehicle);
				} else if (action.equals(Contract.Vehicles.ACTION_UPDATE)) {
					databaseManager.updateVehicle(vehicle);
				}
			} else {
				if (action.equals(Contract.Vehicles.ACTION_DELETE)) {
					String vid = intent.getStringExtra("com.nornelio.prodealer.VEHICLE.VID");
					if (notNull(vid)) {
						databaseManager.flushVehicle(vid);
					}
				}
			}
			
			// The list is reloaded and re-sorted for every broadcast received, even one that left
			// the database unchanged.
			getInventoryAdapter().setDataset(databaseManager.readAllVehicles(dealerCode));
			getInventoryAdapter().sortVehicles(null);
		}
		
	}
	
}
