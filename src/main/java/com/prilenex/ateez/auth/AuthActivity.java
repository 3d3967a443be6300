/*
 * Runs a third-party sign-in and then a chain of server requests. The step field drives this
 * chain. Each provider path ends in onProviderSignedIn, which stores the id and auth record and
 * sets step to SIGN_IN. Each observer then acts only on its own step, advances it and sends the
 * next request. Any failure goes to onSignInFailed, which returns to IDLE. onCreate must run
 * initSignIn before initViews, because the buttons use the clients it builds. Observers attach
 * last, with step still IDLE, so the stored replies they hear on attach are ignored.
 */
package com.prilenex.ateez.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.User;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.classmodels.UserAuth;
import com.prilenex.ateez.classmodels.UserAuthInfo;
import com.prilenex.ateez.classmodels.UserDeviceListInfo;
import com.prilenex.ateez.utils.ProgressBarUtil;
import com.prilenex.service.utils.LogHelper;

import org.json.JSONObject;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sign-in screen, started by SplashActivity and by MainActivity after a SIGN_OUT status. Each
 * AuthButton signs in through its provider. The account is then signed in on the server
 * (user_account_sign_in), its auth record stored (user_auth_update) and its devices loaded
 * (user_device_list), one request after the other's reply. The replies fill
 * MainApplication.dataManagement before MainActivity starts, because MainActivity.onCreate reads
 * the first entry of the device list.
 */
public class AuthActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String NAVER_PROFILE_URL = "https://openapi.naver.com/v1/nid/me";

    /**
     * The ApiViewModel LiveData are static and keep their last value, so every observer below
     * also hears an old reply when it is attached. Only a reply to the request this screen is
     * waiting for moves the sign-in on; IDLE ignores everything.
     */
    private static final int STEP_IDLE = 0;
    private static final int STEP_SIGN_IN = 1;
    private static final int STEP_AUTH_UPDATE = 2;
    private static final int STEP_DEVICE_LIST = 3;
    /**
     * Set to SIGN_IN only by onProviderSignedIn. Each observer moves it forward in turn. It goes
     * back to IDLE on completion or in onSignInFailed. onClick reads it.
     */
    private int step = STEP_IDLE;

    /**
     * Kept from onProviderSignedIn for the sign-in, auth update and device list requests that
     * follow.
     */
    private String userId;
    private UserAuth userAuth;

    private ProgressBarUtil progressBar;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private UserApiClient userApiClient;
    private OAuthLogin oAuthLogin;

    final Observer<ApiStatus> apiStatusObserver = new Observer<ApiStatus>() {
        @Override
        public void onChanged(ApiStatus apiStatus) {
            LogHelper.logDebug(false, "AuthActivity", "ApiStatusObserver", "[NAME] " + apiStatus.getMessage() + " [STATUS] " + apiStatus.getCode());
            // A request that failed to reach the server or to parse sets no LiveData, only this
            // status.
            if (step != STEP_IDLE && apiStatus.getCode() != 0) {
                onSignInFailed();
            }
        }
    };

    final Observer<UserAccountStatus> userAccountObserver = new Observer<UserAccountStatus>() {
        @Override
        public void onChanged(UserAccountStatus userAccountStatus) {
            // Stale values delivered on attach, or replies that arrive after a failure, land here
            // with another step and are dropped.
            if (step != STEP_SIGN_IN) {
                return;
            }
            // A failed reply carries no resContext, which arrives here as null.
            if (userAccountStatus != null) {
                LogHelper.logDebug(false, "AuthActivity", "UserAccountObserver", userAccountStatus.getUserId() + " " + userAccountStatus.getUserAccountStatus());
                // MainActivity sends the label as the user id with every request.
                MainApplication.dataManagement.setLabel(userId);

                // The step moves before the request goes out, so its reply finds userAuthObserver
                // already waiting.
                step = STEP_AUTH_UPDATE;
                MainApplication.apiViewModel.requestUserAuthUpdate(userId, userAuth);
            } else {
                onSignInFailed();
            }
        }
    };

    final Observer<UserAuthInfo> userAuthObserver = new Observer<UserAuthInfo>() {
        @Override
        public void onChanged(UserAuthInfo userAuthInfo) {
            if (step != STEP_AUTH_UPDATE) {
                return;
            }
            if (userAuthInfo != null) {
                LogHelper.logDebug(false, "AuthActivity", "UserAuthObserver", userAuthInfo.getUserId());
                // The auth record stored on the user comes from the server's reply, not from the
                // local userAuth.
                MainApplication.dataManagement.getUser().setUserAuth(userAuthInfo.getUserAuth());

                step = STEP_DEVICE_LIST;
                MainApplication.apiViewModel.requestUserDeviceList(userId);
            } else {
                onSignInFailed();
            }
        }
    };

    final Observer<UserDeviceListInfo> userDeviceListObserver = new Observer<UserDeviceListInfo>() {
        @Override
        public void onChanged(UserDeviceListInfo userDeviceListInfo) {
            if (step != STEP_DEVICE_LIST) {
                return;
            }
            if (userDeviceListInfo != null) {
                LogHelper.logDebug(false, "AuthActivity", "UserDeviceListObserver", userDeviceListInfo.getUserId());
                // setDeviceList appends the "NEW" placeholder, so the list is never empty.
                MainApplication.dataManagement.setDeviceList(userDeviceListInfo.getUserDeviceList());

                // Returned to IDLE before leaving, so nothing else reacts while MainActivity
                // starts.
                step = STEP_IDLE;
                hideProgress();
                startMainActivity();
            } else {
                onSignInFailed();
            }
        }
    };

    /**
     * Bound to this activity's lifecycle, so the observers stop receiving once it is destroyed.
     */
    private void observeApiData() {
        MainApplication.apiViewModel.getApiStatus().observe(this, apiStatusObserver);
        MainApplication.apiViewModel.getUserAccountStatus().observe(this, userAccountObserver);
        MainApplication.apiViewModel.getUserAuthInfo().observe(this, userAuthObserver);
        MainApplication.apiViewModel.getUserDeviceList().observe(this, userDeviceListObserver);
    }

    /**
     * Same set-up as MainActivity, which signs these providers out again.
     */
    private void initSignIn() {
        // requestEmail is needed for account.getEmail to return an address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        callbackManager = CallbackManager.Factory.create();
        // The login result reaches this callback only through callbackManager, which
        // onActivityResult feeds.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {
                onSignInFailed();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.logDebug(false, "AuthActivity", "FACEBOOK", "error : " + error);
                onSignInFailed();
            }
        });

        // Both SDKs are set up again on every onCreate with keys from string resources.
        KakaoSdk.init(this, getString(R.string.kakao_api_key));
        userApiClient = new UserApiClient();

        oAuthLogin = OAuthLogin.getInstance();
        oAuthLogin.init(this, getString(R.string.naver_api_key), getString(R.string.naver_api_secret), getString(R.string.naver_app_name));
    }

    private void initViews() {
        findViewById(R.id.auth_button_google).setOnClickListener(this);
        findViewById(R.id.auth_button_facebook).setOnClickListener(this);
        findViewById(R.id.auth_button_kakao).setOnClickListener(this);
        findViewById(R.id.auth_button_naver).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One sign-in at a time; taps while one is running are ignored.
        if (step != STEP_IDLE) {
            return;
        }
        // The progress dialog stays up until startMainActivity's path or onSignInFailed hides it.
        showProgress();
        switch (v.getId()) {
            case R.id.auth_button_google:
                googleSignIn();
                break;
            case R.id.auth_button_facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.auth_button_kakao:
                kakaoSignIn();
                break;
            case R.id.auth_button_naver:
                naverSignIn();
                break;
        }
    }

    private void googleSignIn() {
        LogHelper.logDebug(false, "AuthActivity", "GOOGLE", "googleSignIn");
        // Either listener finishes the Google path; success goes through onGoogleSignedIn, which
        // also fails on a null account.
        googleSignInClient.silentSignIn()
                .addOnSuccessListener(account -> onGoogleSignedIn(account))
                .addOnFailureListener(e -> onSignInFailed());
    }

    private void onGoogleSignedIn(GoogleSignInAccount account) {
        if (account == null) {
            onSignInFailed();
            return;
        }
        // A missing photo URL gives null here, which onProviderSignedIn turns into an empty
        // string.
        String photo = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        onProviderSignedIn("google", account.getId(), account.getDisplayName(), account.getEmail(), photo);
    }

    /**
     * The Graph API answers the profile fields only when they are asked for.
     */
    private void requestFacebookProfile(LoginResult loginResult) {
        LogHelper.logDebug(false, "AuthActivity", "FACEBOOK", "requestFacebookProfile");
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        // The access token from the login authorises the profile request.
        GraphRequest graphRequest = new GraphRequest(loginResult.getAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                JSONObject me = graphResponse.getJSONObject();
                if (me == null) {
                    onSignInFailed();
                    return;
                }
                JSONObject picture = me.optJSONObject("picture");
                // The photo URL sits under picture.data.url; if either object is missing, photo is
                // null.
                String photo = picture != null && picture.optJSONObject("data") != null ? picture.optJSONObject("data").optString("url") : null;
                onProviderSignedIn("facebook", me.optString("id"), me.optString("name"), me.optString("email"), photo);
            }
        });
        graphRequest.executeAsync();
    }

    private void kakaoSignIn() {
        LogHelper.logDebug(false, "AuthActivity", "KAKAO", "kakaoSignIn");
        // The token itself is unused here; a successful login only leads on to the profile
        // request.
        userApiClient.loginWithKakaoAccount(this, new Function2<OAuthToken, Throwable, Unit>() {
            @Override
            public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                if (throwable != null) {
                    LogHelper.logDebug(false, "AuthActivity", "KAKAO", "SignIn:failed : " + throwable);
                    onSignInFailed();
                } else {
                    requestKakaoProfile();
                }
                return null;
            }
        });
    }

    private void requestKakaoProfile() {
        userApiClient.me(new Function2<User, Throwable, Unit>() {
            @Override
            public Unit invoke(User user, Throwable throwable) {
                if (throwable != null) {
                    LogHelper.logDebug(false, "AuthActivity", "KAKAO", "me:failed : " + throwable);
                    onSignInFailed();
                } else {
                    // Kakao's numeric id is turned into the string used as the server user id.
                    onProviderSignedIn("kakao", String.valueOf(user.getId()), user.getKakaoAccount().getProfile().getNickname(),
                            user.getKakaoAccount().getEmail(), user.getKakaoAccount().getProfile().getProfileImageUrl());
                }
                return null;
            }
        });
    }

    private void naverSignIn() {
        LogHelper.logDebug(false, "AuthActivity", "NAVER", "naverSignIn");
        oAuthLogin.startOauthLoginActivity(this, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    // The token is read right after success and passed to the blocking profile
                    // request.
                    requestNaverProfile(oAuthLogin.getAccessToken(AuthActivity.this));
                } else {
                    String errorCode = oAuthLogin.getLastErrorCode(AuthActivity.this).getCode();
                    String errorDesc = oAuthLogin.getLastErrorDesc(AuthActivity.this);
                    LogHelper.logDebug(false, "AuthActivity", "NAVER", "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
                    onSignInFailed();
                }
            }
        });
    }

    /**
     * requestApi is a blocking network call, so it runs off the main thread; the result is
     * handled back on it.
     */
    private void requestNaverProfile(String accessToken) {
        new Thread(() -> {
            // body can be null; onNaverProfile treats that as a failure.
            String body = oAuthLogin.requestApi(AuthActivity.this, accessToken, NAVER_PROFILE_URL);
            runOnUiThread(() -> onNaverProfile(body));
        }).start();
    }

    private void onNaverProfile(String body) {
        JSONObject response = null;
        try {
            // The profile sits under "response". A parse error is caught and leaves response null,
            // so the failure branch below handles it.
            response = body != null ? new JSONObject(body).optJSONObject("response") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            onSignInFailed();
            return;
        }
        // optString gives "" for a missing field, so none of these values is null.
        onProviderSignedIn("naver", response.optString("id"), response.optString("name"), response.optString("email"), response.optString("profile_image"));
    }

    /**
     * The provider's account id is the user id on the server. A field the provider did not give
     * is sent empty, as every auth field is required there.
     */
    private void onProviderSignedIn(String provider, String id, String name, String email, String photo) {
        LogHelper.logDebug(false, "AuthActivity", "onProviderSignedIn", provider + " " + id);
        userId = id;
        userAuth = new UserAuth();
        userAuth.setAuthId(id);
        userAuth.setAuthName(name != null ? name : "");
        userAuth.setAuthEmail(email != null ? email : "");
        userAuth.setAuthPhoto(photo != null ? photo : "");
        userAuth.setAuthProvider(provider);

        // step is set before the request so the account-status reply is accepted.
        step = STEP_SIGN_IN;
        MainApplication.apiViewModel.requestUserAccountSignIn(userId);
    }

    private void onSignInFailed() {
        LogHelper.logDebug(false, "AuthActivity", "onSignInFailed", "step : " + step);
        // Resetting to IDLE lets the next tap start over and makes every observer ignore later
        // replies.
        step = STEP_IDLE;
        hideProgress();
        Toast.makeText(AuthActivity.this, R.string.auth_sign_in_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * NO_ANIMATION and finish, as SplashActivity leaves for this screen.
     */
    private void startMainActivity() {
        Intent intent = new Intent(AuthActivity.this, MainActivity.class);
        // No transition animation into MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        // Finishing removes this screen, so back from MainActivity does not return to sign-in.
        finish();
    }

    public void showProgress() {
        // The dialog exists only after onCreate builds it; before that, show and hide do nothing.
        if (progressBar != null) {
            progressBar.show();
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false, "AuthActivity", "LifeCycle", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // MainActivity hands over the session it signed out of; it keeps the theme data this
        // screen and MainActivity go on with.
        DataManagement dataManagement = (DataManagement) getIntent().getSerializableExtra("EXTRA_KEY_DATA_MANAGEMENT");
        // The extra is absent when another screen starts this one, and then the application's
        // current dataManagement stays.
        if (dataManagement != null) {
            MainApplication.dataManagement = dataManagement;
        }

        progressBar = new ProgressBarUtil(AuthActivity.this);
        initSignIn();
        initViews();
        observeApiData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the Facebook login result to the callback registered in initSignIn.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LogHelper.logDebug(false, "AuthActivity", "LifeCycle", "onDestroy");
        // Dismissing here keeps the progress dialog from outliving its window.
        hideProgress();
        super.onDestroy();
    }
}
