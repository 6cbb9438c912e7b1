/*
 * Base for tasks that run one Request. call sets the URL from the subclass's getUrl, executes the
 * request, and passes the result through precessCall, which returns it unchanged unless
 * overridden. Parameters added through addGETParam land on the same request object, so they must
 * be added before call runs.
 */
package com.lanrono.prodealer.api;

import android.content.Context;

import com.lanrono.prodealer.R;
import com.nornelio.android.os.AbsRoboTask;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class AbsRequestTask<Result> extends AbsRoboTask<Result> {

    private final Request<Result> request;

    public AbsRequestTask(Context context, Request<Result> request) {
        super(context);
        this.request = request;
    }

    @Override
    public Result call() throws Exception {
        final Result result = request.setUrl(getUrl()).execute();
        return precessCall(result);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);

        // A timeout or an unresolved host shows the connection error message; every other
        // exception shows the general one.
        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            showTimeoutErrorDialog();
        } else {
            showGeneralErrorDialog();
        }
    }

    protected abstract String getUrl();
    protected Result precessCall(Result result) {
        return result;
    }

    protected void addGETParam(String key, String value) {
        request.addGETParam(key, value);
    }

    protected Request<Result> getRequestObj() {
    	return request;
    }

    protected void showTimeoutErrorDialog() {
        showErrorDialog(R.string.error_connection);
    }

    protected void showGeneralErrorDialog() {
        showErrorDialog(R.string.error_general);
    }
}
