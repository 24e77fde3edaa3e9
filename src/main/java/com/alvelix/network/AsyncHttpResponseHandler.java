package com.alvelix.network;

import android.os.Handler;

/**
 * Response handler of an asynchronous HTTP request. The request runs on another thread; the reply,
 * or the failure, is delivered on the thread that created the handler.
 */
public abstract class AsyncHttpResponseHandler {
    private final Handler mHandler = new Handler();

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable error);

    public void sendSuccess(final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response);
            }
        });
    }

    public void sendFailure(final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error);
            }
        });
    }
}
