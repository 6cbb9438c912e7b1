/*
 * Lets the user start adding a vehicle in one of three ways: scan a VIN with the camera, type it
 * in, or go on without one. A scanned or typed VIN comes back through onActivityResult, and both
 * routes then run DecodeVINTask. That task sends a GET request to the listing endpoint with a key
 * built from the stored dealer data. When the response status is true, the returned vehicle id
 * opens EditVehicleActivity in new-vehicle mode; otherwise a toast shows the error.
 */
package com.lanrono.prodealer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.activity.TypeVinActivity;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.json.DecodeVINJsonResponse;
import com.google.inject.Inject;
import com.nornelio.utils.NetworkUtils;
import com.nornelio.utils.When;

import jim.h.common.android.zxinglib.ScanVinActivity;

import roboguice.inject.InjectView;

public class AddVehicleFragment extends GenericFragment implements View.OnClickListener {
    @Inject
    private DealerSettings settings;

    @InjectView(R.id.add_scan_vin)
    private Button btnScanVin;

    @InjectView(R.id.add_type_vin)
    private Button btnTypeVin;

    @InjectView(R.id.add_no_vin)
    private Button btnNoVin;

    /**
     * Both the scanner and the typing screen are started with this one request code, so
     * onActivityResult reads the VIN from the "SCAN_RESULT" extra whichever screen returns it.
     */
    private static final int GET_VIN_CODE = 0x3021;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_vehicle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnScanVin.setOnClickListener(this);
        btnTypeVin.setOnClickListener(this);
        btnNoVin.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so backing out of either screen
        // sends no request.
        if (requestCode == GET_VIN_CODE && resultCode == Activity.RESULT_OK) {
            String vin = data.getStringExtra("SCAN_RESULT");
            // A VIN that fails When.notEmpty is dropped without a request or any message.
            if (When.notEmpty(vin)) {
                startDecodeVIN(vin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_scan_vin: {
                Intent intent = new Intent(getHostActivity(), ScanVinActivity.class);
                // These extras give the scanner the layout and view ids to use, and they keep the
                // front light off.
                intent.putExtra("layoutResId", R.layout.activity_scan_vin);
                intent.putExtra("viewFinderViewResId", R.id.scan_vin_finderview);
                intent.putExtra("previewViewResId", R.id.scan_vin_preview);
                intent.putExtra("useFrontLight", false);
                startActivityForResult(intent, GET_VIN_CODE);
                break;
            }
            case R.id.add_type_vin: {
                Intent typeintent = new Intent(getHostActivity(), TypeVinActivity.class);
                startActivityForResult(typeintent, GET_VIN_CODE);
                break;
            }
            case R.id.add_no_vin: {
                // With a null VIN the task sends only the key, and hasVin becomes false, so the
                // edit screen opens flagged as having no VIN.
                startDecodeVIN(null);
                break;
            }
        }
    }

    private void startDecodeVIN(String vin) {
        DecodeVINTask task = new DecodeVINTask(getHostActivity(), vin);
        task.execute();
    }

    private void startEdtiVehicle(String vid, boolean hasVin) {
        Bundle b = new Bundle();
        b.putInt(EditVehicleActivity.EXTRA_EDIT_TYPE, EditVehicleActivity.TYPE_NEW);
        b.putString(EditVehicleActivity.EXTRA_VID, vid);
        // The flag is the inverse of hasVin, so a typed or scanned VIN gives false here.
        b.putBoolean(EditVehicleActivity.EXTRA_NEW_NO_VIN, !hasVin);
        getHostActivity().startActivity(EditVehicleActivity.class, b);
    }

    private class DecodeVINTask extends AbsGETRequestTask<DecodeVINJsonResponse> {
        /**
         * This is set once in the constructor and read later by both the progress dialog and the
         * success handler.
         */
        private final boolean hasVin;

        public DecodeVINTask(Context context, String vin) {
            super(context, DecodeVINJsonResponse.class);
            hasVin = When.isUsable(vin);
            // Request key is the MD5 of the stored dealer seed
            addGETParam(API.Key.KEY, NetworkUtils.md5(settings.readDealerData().toSeed()));
            if (hasVin) {
                // The VIN parameter is added only when the VIN passes When.isUsable; otherwise the
                // request carries the key alone.
                addGETParam(API.Key.VIN, vin);
            }
        }

        @Override
        protected String getUrl() {
            return API.METHOD_SET.listing();
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // With a VIN, the dialog shows a decode title and message; without one, it has no
            // title and a generic please-wait message.
            showProgressDialog(hasVin ? AddVehicleFragment.this.getString(R.string.decode_progress) : null,
                    hasVin ? AddVehicleFragment.this.getString(R.string.decode_progress_msg)
                            : AddVehicleFragment.this.getString(R.string.label_pleas_wait));
        }

        @Override
        protected void onSuccess(DecodeVINJsonResponse json) throws Exception {
            super.onSuccess(json);
            // A false status never opens the edit screen. The server's error message is shown when
            // it is not empty, and the generic decode-error string otherwise.
            if (json.getStatus()) {
                startEdtiVehicle(json.getVid(), hasVin);
            } else {
                if (When.notEmpty(json.getErrorMessage()))
                    getHostActivity().shortToast(json.getErrorMessage());
                else
                    getHostActivity().shortToast(R.string.error_decode_vin);
            }
        }
    }
}
