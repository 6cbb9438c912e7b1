/*
 * Keeps the activity that created the task as a Context, so subclasses can read string resources
 * through getString while the task runs.
 */
package com.nornelio.android.os;

import android.app.Activity;
import android.content.Context;

public abstract class UiAsyncTask<Params, Progress, Result> extends
        JBAsyncTask<Params, Progress, Result> {

    private final Context context;

    public UiAsyncTask(Activity activity) {
        this.context = activity;
    }

    protected Context getContext() {
        return context;
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }
}
