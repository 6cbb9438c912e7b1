/*
 * Drives the Add tab's three ways of creating a vehicle against the dealer API server: typing a
 * VIN, scanning one, or choosing no VIN. Each test starts from a loaded main screen on the Add
 * tab. openForVin starts a child screen, and returnResult hands its result back to the main
 * activity. editScreen then waits for the edit screen the main activity launches and starts it.
 */
package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.activity.TypeVinActivity;

import jim.h.common.android.zxinglib.ScanVinActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddVehicleTest extends AppTestCase {

	static final String VIN = "1HGCM82633A004352";

	private MainActivity main;

	@Before
	public void openAddTab() throws Exception {
		main = InventoryTest.mainScreenLoaded();
		// Index 1 is the Add vehicle tab, where the buttons clicked below live.
		main.getSupportActionBar().setSelectedNavigationItem(1);
	}

	/** Starts the screen that the Add tab's button opens for a VIN. */
	private <T extends Activity> T openForVin(int buttonId, Class<T> type) {
		main.findViewById(buttonId).performClick();
		return startNext(main, type);
	}

	/** Hands the finished screen's result back to the Add tab. */
	private void returnResult(Activity child) {
		// The child's own start intent is passed so the main activity can match the result to its
		// request.
		shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The edit screen the add flow opened, once its new vehicle is loaded. */
	private EditVehicleActivity editScreen() throws Exception {
		// peek leaves the intent queued for startNext, which consumes it; the start may only come
		// once queued work has run.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final EditVehicleActivity edit = startNext(main, EditVehicleActivity.class);
		// The year field is looked up until it exists, taken as the sign that the new vehicle's
		// form is shown.
		waitFor(() -> edit.findViewById(R.id.edit_vehicle_year) != null);
		return edit;
	}

	@Test
	public void aTypedVinIsDecodedAndItsNewVehicleOpensForEditing() throws Exception {
		final TypeVinActivity typeVin = openForVin(R.id.add_type_vin, TypeVinActivity.class);
		((EditText) typeVin.findViewById(R.id.type_vin_input)).setText(VIN);
		typeVin.findViewById(R.id.type_vin_decode).performClick();
		// A well-formed VIN finishes the typing screen at once; the decoding only shows up later
		// on the edit screen.
		assertTrue(typeVin.isFinishing());
		returnResult(typeVin);

		final EditVehicleActivity edit = editScreen();
		assertEquals(VIN, text(edit.getWindow().getDecorView(), R.id.edit_vehicle_vin));
		assertEquals("2003", text(edit.getWindow().getDecorView(), R.id.edit_vehicle_year));
		// The vehicle-type spinner is absent on a VIN-based edit screen, unlike the no-VIN one
		// below.
		assertNull(edit.findViewById(R.id.edit_vehicle_type));
	}

	@Test
	public void typeVinRejectsEmptyAndShortInputAndCancels() {
		final TypeVinActivity typeVin = openForVin(R.id.add_type_vin, TypeVinActivity.class);
		final EditText input = (EditText) typeVin.findViewById(R.id.type_vin_input);
		typeVin.findViewById(R.id.type_vin_decode).performClick();
		assertEquals(typeVin.getString(R.string.enter_error), input.getError().toString());

		// Sixteen of the seventeen characters: non-empty but too short, so the second error
		// replaces the first.
		input.setText(VIN.substring(1));
		typeVin.findViewById(R.id.type_vin_decode).performClick();
		assertEquals(typeVin.getString(R.string.less_digits_error), input.getError().toString());
		assertTrue(!typeVin.isFinishing() && shadowOf(typeVin).getResultIntent() == null);

		typeVin.findViewById(R.id.type_vin_cancel).performClick();
		assertTrue(typeVin.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(typeVin).getResultCode());
	}

	@Test
	public void aVinTheApiRejectsShowsItsMessage() throws Exception {
		final TypeVinActivity typeVin = openForVin(R.id.add_type_vin, TypeVinActivity.class);
		((EditText) typeVin.findViewById(R.id.type_vin_input)).setText("1HGCM82634A004352");
		// This VIN differs from VIN in one character. The typing screen still returns it, and the
		// refusal arrives afterwards from the API as a toast.
		typeVin.findViewById(R.id.type_vin_decode).performClick();
		returnResult(typeVin);

		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("The VIN's check digit is wrong", ShadowToast.getTextOfLatestToast());
		// No edit screen is started for a refused VIN.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theScannerShowsTipsCancelsAndDecodesLikeTyping() throws Exception {
		ScanVinActivity scan = openForVin(R.id.add_scan_vin, ScanVinActivity.class);
		final View tips = scan.findViewById(R.id.scan_vin_tips);
		scan.findViewById(R.id.scan_vin_show_tips).performClick();
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		assertEquals(View.GONE, tips.getVisibility());
		scan.findViewById(R.id.scan_vin_show_tips).performClick();
		// With the tips showing, the first back press only hides them; the second finishes the
		// scanner as cancelled.
		scan.onBackPressed();
		assertEquals(View.GONE, tips.getVisibility());
		scan.onBackPressed();
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());

		scan = openForVin(R.id.add_scan_vin, ScanVinActivity.class);
		// A decoded scan result follows the same return-and-edit path as a typed VIN.
		scan.handleDecode(VIN);
		returnResult(scan);
		assertEquals(VIN, text(editScreen().getWindow().getDecorView(), R.id.edit_vehicle_vin));
	}

	@Test
	public void noVinOpensTheNoVinEditScreenWithTheTypeSpinner() throws Exception {
		main.findViewById(R.id.add_no_vin).performClick();

		final EditVehicleActivity edit = editScreen();
		final Spinner types = (Spinner) edit.findViewById(R.id.edit_vehicle_type);
		// One spinner entry per name in the types_names array; the VIN field starts empty.
		assertEquals(edit.getResources().getStringArray(R.array.types_names).length, types.getCount());
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.edit_vehicle_vin));
	}
}
