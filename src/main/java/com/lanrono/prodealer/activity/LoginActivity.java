/*
 * The sign-in screen. The button (and the editor actions set up on the two fields) lead to
 * onClick, which builds DealerAccessData from the fields. Data that passes isValid goes to
 * ValidateTask; otherwise each field is marked through validateTextView. The task sends the code
 * and a hash derived from the data to the validate method, saves the data in DealerSettings on a
 * true status and replaces this screen with MainActivity.
 */
package com.lanrono.prodealer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.lanrono.prodealer.DealerSettings;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.api.API;
import com.lanrono.prodealer.api.AbsGETRequestTask;
import com.lanrono.prodealer.api.json.JsonResponse;
import com.lanrono.prodealer.module.DealerAccessData;
import com.nornelio.android.app.BaseActivity;
import com.nornelio.utils.NetworkUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Signs the dealer in with code and password; the API validates them and good ones are saved.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.login_code)
	private EditText codeView;
	@InjectView(R.id.login_password)
	private EditText passwordView;
	@InjectView(R.id.login_sign_in)
	private Button btnSignIn;

	@Inject
	private DealerSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		codeView.setImeActionLabel(EditAction.NEXT.getEditLabel(), EditAction.NEXT.getImeAction());
		passwordView.setImeActionLabel(EditAction.DONE.getEditLabel(), EditAction.DONE.getImeAction());
		codeView.setOnEditorActionListener(getEditorActionListener());
		passwordView.setOnEditorActionListener(getEditorActionListener());
		btnSignIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The fields are read fresh on each click, so whatever is typed at that moment is what
		// gets checked and sent.
		final DealerAccessData data = new DealerAccessData(codeView.getText().toString(),
				passwordView.getText().toString());
		if (data.isValid()) {
			new ValidateTask(this, data).execute();
		} else {
			// Both fields are marked, not only the first bad one, so every problem shows at once.
			validateTextView(codeView);
			validateTextView(passwordView);
		}
	}

	private class ValidateTask extends AbsGETRequestTask<JsonResponse> {
		private final DealerAccessData data;

		/**
		 * The request carries the code and NetworkUtils.md5 of data.toSeed() as the key parameter.
		 * The password itself is not one of the parameters.
		 */
		public ValidateTask(Context context, DealerAccessData data) {
			super(context, JsonResponse.class);
			this.data = data;
			addGETParam(API.Key.CODE, data.getCode());
			addGETParam(API.Key.KEY, NetworkUtils.md5(data.toSeed()));
		}

		@Override
		protected String getUrl() {
			return API.METHOD_GET.validate();
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			showProgressDialog(null, getString(R.string.login_progress));
		}

		@Override
		protected void onSuccess(JsonResponse json) throws Exception {
			super.onSuccess(json);
			if (json.getStatus()) {
				// Data is saved only after the API accepts it. finish removes the login screen
				// from the back stack once MainActivity starts.
				settings.saveDealerData(data);
				startActivity(MainActivity.class);
				finish();
			} else {
				showToast(json.getErrorMessage());
			}
		}
	}
}
