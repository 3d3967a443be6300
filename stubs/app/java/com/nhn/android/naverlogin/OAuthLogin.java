/*
 * Stand-in for the Naver login SDK's OAuthLogin (sign-in service, not rebuilt): a login opens no screen and tells
 * its handler on the main thread whether the run supplies a signed-in account (standin.SignInAccount), starting the
 * Naver session again; the profile API (requestApi on .../v1/nid/me) answers that account as Naver's JSON, null
 * without one. It holds no token (the token getters answer null / 0), logging out ends the Naver session, and the
 * last error is "none".
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInAccount;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        SignInAccount.signIn("naver");
        boolean signedIn = SignInAccount.current("naver") != null;
        new Handler(Looper.getMainLooper()).post(() -> handler.run(signedIn));
    }

    public String requestApi(Context context, String accessToken, String url) {
        SignInAccount account = SignInAccount.current("naver");
        if (account == null || !url.endsWith("/v1/nid/me")) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject().put("id", account.id).put("name", account.name)
                    .put("email", account.email).put("profile_image", account.photo);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }

    public long getExpiresAt(Context context) {
        return 0;
    }

    public String getTokenType(Context context) {
        return null;
    }

    public void logout(Context context) {
        SignInAccount.signOut("naver");
    }

    public boolean logoutAndDeleteToken(Context context) {
        SignInAccount.signOut("naver");
        return true;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.NONE;
    }

    public String getLastErrorDesc(Context context) {
        return "";
    }
}
