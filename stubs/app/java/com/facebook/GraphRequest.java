/*
 * Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt): there is no Graph API here. A GET of
 * "/me" answers the run's signed-in account (standin.SignInAccount) as id, name, email and picture.data.url; any
 * other request completes with an empty response. Callbacks run on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInAccount;

public class GraphRequest {
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer())));
    }

    private JSONObject answer() {
        SignInAccount account = SignInAccount.current("facebook");
        if (httpMethod != HttpMethod.GET || !"/me".equals(graphPath) || account == null) {
            return null;
        }
        try {
            return new JSONObject().put("id", account.id).put("name", account.name).put("email", account.email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", account.photo)));
        } catch (JSONException e) {
            return null;
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
