/*
 * Base for background tasks that keeps the last progress dialog shown by showProgressDialog and
 * dismisses it in onFinally once the task ends. It also builds error dialogs and short toasts from
 * the task's context.
 */
package com.nornelio.android.os;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lanrono.prodealer.R;
import com.nornelio.utils.When;

import roboguice.util.RoboAsyncTask;

public abstract class AbsRoboTask<Result> extends RoboAsyncTask<Result> {

	private ProgressDialog progressDialog = null;

	protected AbsRoboTask(Context context) {
		super(context);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		// The null check covers tasks that never showed a progress dialog.
		if (When.notNull(progressDialog) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showErrorDialog(int msgId) {
		showErrorDialog(getContext().getString(msgId));
	}

	protected void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.label_error);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	protected void showProgressDialog(String title, String message) {
		progressDialog = new ProgressDialog(getContext());
		// The dialog cannot be cancelled by the user, so it stays up until onFinally dismisses it.
		progressDialog.setCancelable(false);

		// A null or empty title or message is left unset, so either can be omitted by passing
		// null.
		if (When.notNull(title) && When.notEmpty(title)) {
			progressDialog.setTitle(title);
		}

		if (When.notNull(message) && When.notEmpty(message)) {
			progressDialog.setMessage(message);
		}

		progressDialog.show();
	}

	protected void showToast(int strRes) {
		showToast(getContext().getString(strRes));
	}

	protected void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
