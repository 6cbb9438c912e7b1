/*
 * Request task that decodes a GETRequest's JSON response into the class passed as clss.
 */
package com.lanrono.prodealer.api;

import android.content.Context;

public abstract class AbsGETRequestTask<Result> extends AbsRequestTask<Result> {

    public AbsGETRequestTask(Context context, Class<? extends Result> clss) {
        super(context, new GETRequest<Result>(clss));
    }

}
