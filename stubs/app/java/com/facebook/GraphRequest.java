/*
 * Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt): there is no Graph API here, so a
 * request completes on the main thread with an empty response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
