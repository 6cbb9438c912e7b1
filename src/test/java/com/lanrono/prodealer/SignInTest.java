package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanrono.prodealer.activity.LoginActivity;
import com.lanrono.prodealer.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {

	private LoginActivity login;

	private void signIn(String code, String password) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_code)).setText(code);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_sign_in).performClick();
	}

	@Test
	public void goodCodeAndPasswordAreSavedAndOpenTheMainScreen() throws Exception {
		signIn("d100", PASSWORD);
		waitFor(() -> login.isFinishing());

		final MainActivity main = startNext(login, MainActivity.class);
		assertEquals("d100", settings().readDealerData().getCode());
		assertEquals(PASSWORD, settings().readDealerData().getPassword());
		// The code is matched without regard to case, by the API and in the database.
		waitFor(() -> rows(InventoryTest.list(main)).size() == 2);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
		signIn(CODE, "wrong");
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("Wrong dealer code or password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(settings().readDealerData().isValid());
	}

	@Test
	public void anEmptyFieldIsFlaggedAndNothingIsSent() {
		signIn(CODE, "");

		final String error = login.getString(R.string.enter_error);
		assertEquals(error, ((EditText) login.findViewById(R.id.login_password)).getError().toString());
		assertNull(((EditText) login.findViewById(R.id.login_code)).getError());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}
}
