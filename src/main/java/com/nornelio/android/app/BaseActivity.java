/*
 * Base activity with helpers shared by the app's screens: it starts another activity with optional
 * extras, shows short toasts from a string or a resource id, and marks empty text fields with an
 * error. The listener from getEditorActionListener calls validateTextView when the keyboard's Next
 * or Done action fires, and validateTextView only sets an error, never clears one.
 */
package com.nornelio.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.prodealer.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.nornelio.utils.When;

public abstract class BaseActivity extends RoboSherlockFragmentActivity {

    /**
     * Pairs a display label with the matching IME action constant.
     */
    public enum EditAction {
        NEXT("Next", EditorInfo.IME_ACTION_NEXT), DONE("Done", EditorInfo.IME_ACTION_DONE);

        private final String editLabel;
        private final int imeAction;

        private EditAction(String editLabel, int imeAction) {
            this.editLabel = editLabel;
            this.imeAction = imeAction;
        }

        public String getEditLabel() {
            return editLabel;
        }

        public int getImeAction() {
            return imeAction;
        }
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls) {
        // An empty bundle lets the no-extras call reuse the overload that takes extras.
        startActivity(cls, new Bundle());
    }

    public void shortToast(int resId) {
        shortToast(getString(resId));
    }

    public void shortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    validateTextView(v);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Next or
                // Done behaviour still runs after validation.
                return false;
            }
        };
    }

    public void validateTextView(TextView textView) {
        if (When.isEmpty(textView.getText().toString())) {
            // An empty field gets the enter_error message, and a non-empty field keeps any error
            // already shown.
            textView.setError(getString(R.string.enter_error));
        }

    }
}
