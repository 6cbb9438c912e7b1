package com.nornelio.android.os;

import android.os.AsyncTask;

/**
 * The platform AsyncTask: execute(Params...) runs doInBackground off the main thread, one task
 * after another, and delivers onPostExecute on the main thread.
 */
public abstract class JBAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
