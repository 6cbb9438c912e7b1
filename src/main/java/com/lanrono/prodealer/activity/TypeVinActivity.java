/*
 * Lets the user type a vehicle identification number by hand. Decode returns the text to the
 * caller under "SCAN_RESULT" with RESULT_OK, but only when the text is exactly VIN_LENGTH
 * characters; otherwise it marks the field with an error. Cancel and Back both return
 * RESULT_CANCELED.
 */
package com.lanrono.prodealer.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrono.prodealer.R;
import com.nornelio.android.app.ChildActivity;
import com.nornelio.utils.When;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_type_vin)
public class TypeVinActivity extends ChildActivity implements View.OnClickListener {

    public static final int VIN_LENGTH = 17;
    @InjectView(R.id.type_vin_input)
    private EditText inputView;
    @InjectView(R.id.type_vin_cancel)
    private Button btnCancel;
    @InjectView(R.id.type_vin_decode)
    private Button btnDecode;

    @Override
    protected void setUpDisplayView() {
        // The keyboard's Done key gets this label, and its action goes to the listener the parent
        // class supplies.
        inputView.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        inputView.setOnEditorActionListener(getEditorActionListener());
        btnCancel.setOnClickListener(this);
        btnDecode.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, so it is already in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // The two ids differ, so at most one of these branches runs.
        if (id == R.id.type_vin_cancel) {
            onBackPressed();
        }
        if (id == R.id.type_vin_decode) {
            passVinToDecode();
        }

    }

    /**
     * Sets an error only for empty input or input shorter than VIN_LENGTH; for example, 16
     * characters gives the less-digits message.
     */
    @Override
    public void validateTextView(TextView textView) {
        final String userInput = textView.getText().toString();
        if (When.isEmpty(userInput)) {
            textView.setError(getString(R.string.enter_error));
        } else if (VIN_LENGTH > userInput.length()) {
            textView.setError(getString(R.string.less_digits_error));
        }
    }

    private void passVinToDecode() {
        if (isInputValid()) {
            final Intent intent = new Intent();
            // The caller reads the typed VIN from the "SCAN_RESULT" extra of the returned intent.
            intent.putExtra("SCAN_RESULT", inputView.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            validateTextView(inputView);
        }
    }

    private boolean isInputValid() {
        final String userInput = inputView.getText().toString();
        // The length must match exactly: 16 or 18 characters both fail.
        return When.notEmpty(userInput) && VIN_LENGTH == userInput.length();
    }
}
