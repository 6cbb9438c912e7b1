/*
 * Shows a vehicle's photo thumbnails in a grid and lets the user add a photo, or swap one in
 * replace mode, taken from the camera or from a chooser. The options menu or a long click opens a
 * dialog that stores the target slot in photoKey, then starts the picker activity, and
 * onActivityResult hands the returned Uri to AddReplacePhotTask. That task scales the image,
 * writes a JPEG to the cache folder and posts it under a slot key. On success RefreshVehicleTask
 * fetches the vehicle again, broadcasts it and refills the grid. The photoKey field is shared
 * between the dialog and the upload task, and a null or unusable key means "add".
 */
package com.lanrono.prodealer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanrono.prodealer.DealerFetcherProvider;
import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.activity.PhotoDetailActivity;
import com.lanrono.prodealer.adapter.ThumbsGridAdapter;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.AbsPOSTmimeRequestTask;
import com.lanrono.prodealer.api.json.GetVehicleJsonResponse;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.fragment.callback.ReplaceActionModeCallback;
import com.lanrono.prodealer.module.Vehicle;
import com.lanrono.prodealer.module.contract.Contract;
import com.lanrono.prodealer.service.CacheCleanerService;
import com.google.inject.Inject;
import com.nornelio.utils.AlphanumComparator;
import com.nornelio.utils.ImagePickerHandler;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.SystemUiHider;
import com.nornelio.utils.Utils;
import com.nornelio.utils.When;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import roboguice.inject.InjectView;

public class ThumbsGridFragment extends GenericFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Marks the picker result so that onActivityResult acts only on it; other results go only to
     * super.
     */
    private static final int GET_IMAGE_REQUEST_CODE = 3223;
    /**
     * Subfolder under the "ProDealer" cache directory where scaled JPEGs are written before they
     * are uploaded.
     */
    private static final String DEALER_IMG_CACHE_PATH = "cache";

    private ImagePickerHandler pickerHandler;
    private ThumbsGridAdapter adapter;
    private ReplaceActionModeCallback replaceCallback;
    private Vehicle vehicle;
    private SystemUiHider systemUiHider;
    /**
     * Slot key of the photo being replaced, or null when adding. It is set when the dialog opens
     * and read when the upload task runs and finishes, so it must stay unchanged until that task
     * ends.
     */
    private String photoKey;

    @InjectView(R.id.thumbs_grid)
    private GridView thumbsGrid;
    @InjectView(R.id.thumbs_empty)
    private View thumbsEmpty;
    @InjectView(R.id.thumbs_hold_phone_hint)
    private View beforeCameraHint;

    @Inject
    private DealerSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the add and edit actions never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thumbs_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        thumbsGrid.setEmptyView(thumbsEmpty);
        // getGridAdapter creates the adapter on its first call, so the data source and the scroll
        // listener are the same instance.
        thumbsGrid.setAdapter(getGridAdapter());
        thumbsGrid.setOnScrollListener(getGridAdapter());
        thumbsGrid.setOnItemClickListener(this);
        thumbsGrid.setOnItemLongClickListener(this);

        // The hider wraps the "hold phone" hint view and is used by startPhotoProviderActivity to
        // hide the system UI while the hint shows.
        systemUiHider = SystemUiHider.getInstance(getHostActivity(), beforeCameraHint, 6);
        systemUiHider.setup();
    }

    @Override
    public void onDestroy() {
        // Starts the cache cleaner service as the fragment is destroyed; this class never deletes
        // the JPEGs it writes to the cache folder itself.
        startCacheCleanerService();

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;

        if (android.R.id.home == item.getItemId()) {
            // Home pops the back stack and returns true without asking super.
            getFragmentManager().popBackStack();
        } else {

            if (R.id.action_photo == item.getItemId()) {
                // The thumb count shown by the adapter is the limit check, so once it reaches
                // Vehicle.PHOTOS_COUNT only a toast appears. A null key opens the dialog in add
                // mode.
                if (getGridAdapter().getCount() < Vehicle.PHOTOS_COUNT) {
                    showSelectProviderDialog(null);
                } else {
                    getHostActivity().shortToast(R.string.error_too_much_photos);
                }
            } else if (R.id.action_edit == item.getItemId()) {
                // Starting this action mode turns on the replace mode that onItemLongClick checks.
                getHostActivity().startActionMode(getReplaceModeCallback());
            }

            // retVal is still true here, so the method returns exactly what super returns.
            retVal = retVal && super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GET_IMAGE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // The task reads photoKey when it runs, so it uploads to whichever slot was stored
            // when the dialog was opened.
            Uri photoUri = getPickerHandler().readActivityResult(data);
            new AddReplacePhotTask(getHostActivity(), photoUri).execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.nornelio.prodealer.VEHICLE", getVehicle());
        // The tapped grid position is passed as the image index for the detail screen.
        bundle.putInt(PhotoDetailActivity.EXTRA_IMAGE, position);
        getHostActivity().startActivity(PhotoDetailActivity.class, bundle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Outside replace mode the long click does nothing but is still consumed by returning
        // true.
        if (getReplaceModeCallback().isModeOn()) {

            // The keys are sorted with the same AlphanumComparator the upload task uses to find an
            // empty slot. Grid position then indexes that order, so with three keys position 1
            // selects the second sorted key.
            SortedSet<String> treeSet = new TreeSet<String>(new AlphanumComparator());
            treeSet.addAll(getVehicle().getPhotosMap().keySet());
            String[] photos = treeSet.toArray(new String[treeSet.size()]);

            String key = photos[position];

            if (When.notNull(key)) {
                showSelectProviderDialog(key);
            }
        }

        return true;
    }

    private ThumbsGridAdapter getGridAdapter() {
        if (When.isNull(adapter)) {
            // The adapter is built once from the thumbs of that moment; a refresh swaps its data
            // with setDataset instead of creating a new adapter.
            adapter = new ThumbsGridAdapter(getHostActivity(), getVehicle().getThumbs());
        }

        return adapter;
    }

    /**
     * The vehicle is read lazily from the arguments, so the fragment needs arguments with the
     * "com.nornelio.prodealer.VEHICLE" key.
     */
    private Vehicle getVehicle() {
        if (When.isNull(vehicle)) {
            // RefreshVehicleTask replaces both this field and the argument, so later calls and a
            // recreated fragment get the refreshed vehicle.
            vehicle = getArguments().getParcelable("com.nornelio.prodealer.VEHICLE");
        }

        return vehicle;
    }

    private ImagePickerHandler getPickerHandler() {
        if (When.isNull(pickerHandler)) {
            pickerHandler = new ImagePickerHandler("ProDealer");
        }

        return pickerHandler;
    }

    private ReplaceActionModeCallback getReplaceModeCallback() {
        // Shares the grid adapter, so the action mode works on the same data the grid shows.
        if (When.isNull(replaceCallback)) {
            replaceCallback = new ReplaceActionModeCallback(getHostActivity(),
                    getGridAdapter());
        }

        return replaceCallback;
    }

    private void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    private void showSelectProviderDialog(String photoKey) {
        this.photoKey = photoKey;
        // A null or unusable key means add; it selects the dialog title here and the progress text
        // and POST key in the task.
        final boolean addPhoto = !When.isUsable(photoKey);

        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(addPhoto ? R.string.action_add_photo : R.string.action_replace_photo);
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setItems(R.array.add_photo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 of R.array.add_photo is taken as the camera and any other item as the
                // chooser, so this depends on the order of that array.
                startPhotoProviderActivity(which == 0, addPhoto);
            }
        });

        builder.show();
    }

    private void startPhotoProviderActivity(final boolean isCamera, final boolean isAddPhoto) {
        int timeout = 0;
        // Show the "hold phone" hint for a while before opening the camera
        if (isCamera && settings.isActionTakenAnHourAgo()) {
            // When the hint is shown, the Runnable waits 3000 ms before the picker starts. With a
            // timeout of 0 it still runs through the Handler, so show and GONE are applied even
            // though the hint never appeared.
            timeout = 3000;
            beforeCameraHint.setVisibility(View.VISIBLE);
            systemUiHider.hide();
        }

        // A Handler made with no arguments posts to the looper of the thread that creates it; here
        // that is the dialog's click thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent;

                if (isCamera) {
                    intent = getPickerHandler().buildCameraIntent(
                            getHostActivity());
                } else {
                    String title = getString(isAddPhoto ? R.string.action_add_photo
                            : R.string.action_replace_photo);
                    intent = getPickerHandler().buildChooserIntent(
                            getHostActivity(), title);
                }

                // The result returns through onActivityResult with GET_IMAGE_REQUEST_CODE, which
                // starts the upload.
                startActivityForResult(intent, GET_IMAGE_REQUEST_CODE);

                systemUiHider.show();
                beforeCameraHint.setVisibility(View.GONE);
            }
        }, timeout);
    }

    private void startCacheCleanerService() {
        Intent intent = new Intent(getHostActivity(), CacheCleanerService.class);
        getHostActivity().startService(intent);
    }

    /**
     * Multipart POST that sets a vehicle photo, with overrides for progress, errors and the result
     * of the request.
     */
    private class AddReplacePhotTask extends AbsPOSTmimeRequestTask<JsonResponse> {

        private final Uri photoUri;

        public AddReplacePhotTask(Context cntx, Uri photoUri) {
            super(cntx, JsonResponse.class);
            this.photoUri = photoUri;

            // The key parameter is the MD5 of the dealer data seed.
            addGETParam(API.Key.KEY, NetworkUtils.md5(settings.readDealerData().toSeed()));
            // Reads the vehicle field directly; it is already filled because onActivityCreated
            // built the adapter through getVehicle.
            addGETParam(API.Key.VID, vehicle.getVid());
        }

        @Override
        protected String getUrl() {
            return API.METHOD_SET.vehicle();
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            showProgressDialog(null, When.isUsable(photoKey) ? "Replacing..." : "Uploading...");
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {

            // call throws IllegalArgumentException when no bitmap could be loaded.
            // FileNotFoundException is a subclass of IOException, so it must be tested before
            // IOException or it would never match.
            if (e instanceof IllegalArgumentException) {
                showErrorDialog("Selected file is invalid or corupt!");
            } else if (e instanceof FileNotFoundException) {
                showErrorDialog("Problem scaling the iamge, please check if the file is an image");
            } else if (e instanceof IOException) {
                showErrorDialog("Problem reading file, please check if the selected file is an image");
            } else {
                super.onException(e);
            }
        }

        @Override
        protected void onThrowable(Throwable t) throws RuntimeException {
            super.onThrowable(t);
            // super handles the throwable first, then a dialog shows either the memory message or
            // a generic message.
            if (t instanceof OutOfMemoryError) {
                showErrorDialog("The image is to large. Image must not exceed 3264x1968 pixels!");
            } else {
                showErrorDialog("An unknown error occured!");
            }
        }

        @Override
        public JsonResponse call() throws Exception {

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext()
                    .getContentResolver(), photoUri);

            if (When.notNull(bitmap)) {
                // The original bitmap is kept so it can be recycled after scaling.
                Bitmap tmpBitmap = bitmap;
                // The scale is to exactly 640x480 whatever the source shape, so a 3264x1968 image
                // is stretched to 640x480.
                bitmap = Bitmap.createScaledBitmap(bitmap, 640, 480, true);
                // createScaledBitmap may hand back the source when no scaling is needed
                if (tmpBitmap != bitmap) {
                    tmpBitmap.recycle();
                }
            }

            // A null bitmap ends in IllegalArgumentException, which onException turns into the
            // "invalid or corupt" dialog.
            if (When.notNull(bitmap)) {

                File folder = Utils.getInCacheDirectory(getContext(),
                        "ProDealer", DEALER_IMG_CACHE_PATH);
                String photoCachePath = folder.getAbsolutePath()
                        + File.separator + Utils.getUniqueFilename(".jpg");

                FileOutputStream outputStream = new FileOutputStream(
                        photoCachePath);
                try {
                    // Quality 100 is the highest JPEG setting; the finally block closes the stream
                    // even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }

                if (!When.isUsable(photoKey)) {
                    // New photo goes into the first empty slot
                    Map<String, String> map = getVehicle().getPhotosMap();
                    SortedSet<String> treeSet = new TreeSet<String>(
                            new AlphanumComparator());
                    treeSet.addAll(map.keySet());

                    // Takes the first key in sorted order whose path is null or empty and stops
                    // there. For example, with slot one holding a path and slot two empty, slot
                    // two is chosen. If every slot has a path, no file parameter is added and the
                    // request still runs.
                    for (String key : treeSet) {
                        String photoPath = map.get(key);

                        if (When.isNull(photoPath) || When.isEmpty(photoPath)) {
                            addPOSTParam(key, photoCachePath);
                            break;
                        }
                    }
                } else {
                    // In replace mode the file goes under the key chosen by the long click.
                    addPOSTParam(photoKey, photoCachePath);
                }

            } else {
                throw new IllegalArgumentException();
            }

            // super.call sends the request with the GET and POST parameters added above.
            return super.call();
        }

        @Override
        protected void onSuccess(JsonResponse response) throws Exception {
            super.onSuccess(response);

            if (response.getStatus()) {
                // The refresh runs asynchronously, so the code below still sees the vehicle from
                // before the upload.
                new RefreshVehicleTask(getHostActivity(), getVehicle().getVid()).execute();

                if (When.isUsable(photoKey)) {

                    List<String> thums = getVehicle().getThumbs();
                    List<String> photos = getVehicle().getPhotos();

                    // After a replacement, the fetcher caches are cleared for every current thumb
                    // and photo key so these images are loaded again rather than read from cache.
                    // The photo fetcher is reinitialised first, if needed.
                    DealerFetcherProvider.getThumFetcher(getHostActivity()).clearCacheByKeys(thums.toArray(new String[thums.size()]));
                    DealerFetcherProvider.getPhotoFetcher(getHostActivity()).reinitCacheIfNeeded(getHostActivity());
                    DealerFetcherProvider.getPhotoFetcher(getHostActivity()).clearCacheByKeys(photos.toArray(new String[photos.size()]));
                }
            } else {
                // A false status shows the server's error message in a dialog.
                showErrorDialog(response.getErrorMessage());
            }
        }
    }

    /**
     * GET request that reloads the vehicle by vid and pushes the new data to the grid and to other
     * listeners.
     */
    private class RefreshVehicleTask extends
            AbsGETRequestTask<GetVehicleJsonResponse> {

        public RefreshVehicleTask(Context context, String vid) {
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
            showProgressDialog(null, "Refreshing...");
        }

        @Override
        protected void onSuccess(GetVehicleJsonResponse response) throws Exception {
            super.onSuccess(response);

            if (response.getStatus()) {
                Vehicle vehicle = response.getVehicle();

                // The broadcast carries the new vehicle and the photo update flag for receivers of
                // the update action.
                Intent intent = new Intent(Contract.Vehicles.ACTION_UPDATE);
                intent.putExtra("com.nornelio.prodealer.VEHICLE", vehicle);
                intent.putExtra(EditVehicleFragment.EXTRA_VEHICLE_PHOTO_UPDATE, true);

                getHostActivity().sendBroadcast(intent);

                // The field and the arguments are both updated, so getVehicle returns the new
                // vehicle from now on.
                setVehicle(vehicle);
                getArguments().putParcelable("com.nornelio.prodealer.VEHICLE", vehicle);
                // The existing adapter is cleared and refilled, so the grid and the replace
                // callback keep working with the same instance.
                getGridAdapter().clear();
                getGridAdapter().setDataset(vehicle.getThumbs());

                // Calling this again rebinds the grid listeners, builds a new SystemUiHider and
                // also reruns super.onActivityCreated.
                onActivityCreated(null);

            } else {
                // A failed refresh shows only a toast, and the grid keeps the old vehicle's
                // thumbs.
                showToast(response.getErrorMessage());
            }
        }
    }
}
