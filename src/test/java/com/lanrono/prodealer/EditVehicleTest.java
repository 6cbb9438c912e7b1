/*
 * Exercises the vehicle edit screen against the dealer API server. It covers opening an existing
 * vehicle from its row, saving changes, creating a no-VIN vehicle, saving on back, and showing a
 * refused save. Every save goes through save, which clears earlier toasts and waits for a new one.
 * The checks then compare the server's JSON, the inventory row and the local database.
 */
package com.lanrono.prodealer;

import static com.lanrono.prodealer.InventoryTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrono.prodealer.activity.EditVehicleActivity;
import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.module.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditVehicleTest extends AppTestCase {

	/** Taps the inventory row of the first vehicle and opens its edit screen. */
	static EditVehicleActivity editFirstRow(MainActivity main) {
		final ListView list = list(main);
		// Position 1 and child 1, since the list header holds position 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		return startNext(main, EditVehicleActivity.class);
	}

	static void type(EditVehicleActivity edit, int fieldId, String value) {
		((EditText) edit.findViewById(fieldId)).setText(value);
	}

	static void save(EditVehicleActivity edit) throws InterruptedException {
		// Without the reset, an earlier toast would satisfy the wait before this save answers.
		ShadowToast.reset();
		edit.findViewById(R.id.edit_vehicle_save).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aRowOpensItsVehicleAndSavedChangesShowEverywhere() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		final EditVehicleActivity edit = editFirstRow(main);
		final View screen = edit.getWindow().getDecorView();
		assertEquals("2012 Ford Focus", text(screen, R.id.edit_vehicle_short));
		assertEquals("Blue", text(screen, R.id.edit_vehicle_color));
		assertEquals("45000", text(screen, R.id.edit_vehicle_miles));
		// Vehicle 1001 has no photos here, so the empty-photos container shows instead of the
		// pager.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.no_thumbs_container).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.thumbs_pager_container).getVisibility());

		type(edit, R.id.edit_vehicle_make, "Mercury");
		// An empty price is stored on the server as "Call" and shown that way in the row.
		type(edit, R.id.edit_vehicle_price, "");
		edit.findViewById(R.id.edit_vehicle_desc).performClick();
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The description dialog's positive button stays disabled until the text is non-empty.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		((EditText) dialog.findViewById(R.id.desc_view)).setText("Like new");
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's result reach the edit screen before saving.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		save(edit);
		assertEquals(edit.getString(R.string.edit_vehice_success_update), ShadowToast.getTextOfLatestToast());
		final String onServer = api("get/vehicle?vid=1001");
		assertTrue(onServer, onServer.contains("\"make\":\"Mercury\"") && onServer.contains("\"price\":\"Call\"")
				&& onServer.contains("\"description\":\"Like new\"") && onServer.contains("\"color\":\"Blue\""));
		// The screen's heading is rebuilt from year, make and model after a save.
		assertEquals("2012 Mercury Focus", text(screen, R.id.edit_vehicle_short));
		// The inventory row picks up the change without a manual refresh.
		waitFor(() -> rows(list(main)).contains("2012 Mercury Focus | 2.0L I4 | Stk. A12 | Call"));
		assertEquals("Like new", DatabaseManager.getInstance().readVehicleByVID("1001").getDescription());
	}

	@Test
	public void aNewNoVinVehicleSendsItsTypeAndJoinsTheInventoryOnce() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		main.getSupportActionBar().setSelectedNavigationItem(1);
		main.findViewById(R.id.add_no_vin).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final EditVehicleActivity edit = startNext(main, EditVehicleActivity.class);
		waitFor(() -> edit.findViewById(R.id.edit_vehicle_type) != null);

		((Spinner) edit.findViewById(R.id.edit_vehicle_type)).setSelection(2);
		type(edit, R.id.edit_vehicle_make, "Honda");
		save(edit);
		// Saving twice must create vehicle 5000 once and update it the second time, giving three
		// rows and three stored vehicles, not four.
		save(edit);
		assertTrue(api("get/vehicle?vid=5000").contains("\"type\":\"motorcycle\""));
		waitFor(() -> rows(list(main)).size() == 3);
		assertEquals(3, DatabaseManager.getInstance().readAllVehicles(CODE).size());
		assertEquals("Honda", DatabaseManager.getInstance().readVehicleByVID("5000").getMake());
	}

	@Test
	public void aClearedVinStillSavesAgain() throws Exception {
		final EditVehicleActivity edit = editFirstRow(InventoryTest.mainScreenLoaded());
		// With the VIN cleared, the first save goes through, and a second save must still update
		// the same vehicle.
		type(edit, R.id.edit_vehicle_vin, "");
		save(edit);
		type(edit, R.id.edit_vehicle_model, "Fiesta");
		save(edit);
		assertEquals(edit.getString(R.string.edit_vehice_success_update), ShadowToast.getTextOfLatestToast());
		assertTrue(api("get/vehicle?vid=1001").contains("\"model\":\"Fiesta\""));
	}

	@Test
	public void backWithUnsavedEditsSavesThemBeforeClosing() throws Exception {
		final EditVehicleActivity edit = editFirstRow(InventoryTest.mainScreenLoaded());
		type(edit, R.id.edit_vehicle_model, "Fiesta");
		// Back with a changed field saves it to the server before the screen finishes.
		edit.onBackPressed();
		waitFor(() -> edit.isFinishing());
		assertTrue(api("get/vehicle?vid=1001").contains("\"model\":\"Fiesta\""));
	}

	@Test
	public void aRefusedSaveShowsTheMessageAndKeepsTheValues() throws Exception {
		final EditVehicleActivity edit = editFirstRow(InventoryTest.mainScreenLoaded());
		// Deleting vehicle 1001 on the server makes the app's update refused, and the server's
		// message is shown as it is.
		api("delete/vehicle?key=" + key(CODE, PASSWORD) + "&vid=1001");
		type(edit, R.id.edit_vehicle_model, "Fiesta");
		save(edit);
		assertEquals("No vehicle with this vid for this dealer", ShadowToast.getTextOfLatestToast());
		assertEquals("Fiesta", text(edit.getWindow().getDecorView(), R.id.edit_vehicle_model));
	}
}
