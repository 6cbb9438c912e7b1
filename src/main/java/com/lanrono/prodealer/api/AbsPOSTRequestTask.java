/*
 * Request task backed by a POSTRequest; addPOSTParam casts the shared request object back to queue
 * form-encoded body fields.
 */
package com.lanrono.prodealer.api;

import android.content.Context;

public abstract class AbsPOSTRequestTask<Result> extends AbsRequestTask<Result> {

    public AbsPOSTRequestTask(Context context, Class<? extends Result> clss) {
        super(context, new POSTRequest<Result>(clss));
    }

    protected void addPOSTParam(String key, String value) {
        ((POSTRequest<Result>)getRequestObj()).addPOSTParam(key, value);
    }

}
