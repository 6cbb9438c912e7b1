/*
 * Request task backed by a POSTmimeRequest, whose addPOSTParam queues multipart fields; names
 * containing "photo" are sent as files.
 */
package com.lanrono.prodealer.api;

import android.content.Context;

public abstract class AbsPOSTmimeRequestTask<Result> extends AbsRequestTask<Result> {

    public AbsPOSTmimeRequestTask(Context context, Class<? extends Result> clss) {
        super(context, new POSTmimeRequest<Result>(clss));
    }

    protected void addPOSTParam(String key, String value) {
        ((POSTmimeRequest<Result>)getRequestObj()).addPOSTParam(key, value);
    }

}
