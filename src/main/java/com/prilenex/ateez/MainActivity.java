/*
 * Runs the app's main screen: a custom title bar with artist and device images, a bottom
 * navigation bar, and one content area whose fragment setUiStatus swaps according to
 * contentsState. Input arrives on two paths: LiveData observers on the shared ApiViewModel, which
 * deliver server replies for the device, sync-play, concert, help and notice lists and the account
 * status; and BeatSyncServiceInterface callbacks from the process-wide BeatSyncServiceManager,
 * which report scans, connections and errors. Both paths write into MainApplication.dataManagement
 * and meet in refreshDeviceConnection, which reconciles the connected device with the title bar,
 * the firmware check and any pending player launch. Details of the selected device are mirrored
 * into PreferenceManager keys, so the title bar and later launches can read them back. Sign-out
 * fans out to every login SDK, their completions ask the server to end the account, and a SIGN_OUT
 * status sends the user back to the auth screen.
 */
package com.prilenex.ateez;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.beatlight.BeatlightFragment;
import com.prilenex.ateez.beatlight.DeviceConnectionDialog;
import com.prilenex.ateez.beatsync.BeatsyncFragment;
import com.prilenex.ateez.beatsync.BeatsyncRealTimePlayerActivity;
import com.prilenex.ateez.beatsync.BeatsyncVodLivePlayerActivity;
import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.ConcertListInfo;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.HelpInfo;
import com.prilenex.ateez.classmodels.HelpListInfo;
import com.prilenex.ateez.classmodels.NoticeInfo;
import com.prilenex.ateez.classmodels.NoticeListInfo;
import com.prilenex.ateez.classmodels.PageInfo;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.ateez.classmodels.SyncPlayListInfo;
import com.prilenex.ateez.classmodels.TicketInfo;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.classmodels.UserDeviceListInfo;
import com.prilenex.ateez.concert.ConcertActivity;
import com.prilenex.ateez.concert.ConcertFragment;
import com.prilenex.ateez.concert.ConcertGuideDialog;
import com.prilenex.ateez.control.ControlFragment;
import com.prilenex.ateez.dfu.DeviceUpgradeDialog;
import com.prilenex.ateez.dfu.DfuActivity;
import com.prilenex.ateez.interfaces.IOnNetworkEventListener;
import com.prilenex.ateez.my.BoardActivity;
import com.prilenex.ateez.my.MyFragment;
import com.prilenex.ateez.receivers.NetworkChangeReceiver;
import com.prilenex.ateez.utils.LanguageUtil;
import com.prilenex.ateez.utils.ProgressBarUtil;
import com.prilenex.ateez.utils.Utils;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.BeatSyncServiceInterface;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.utils.CheckUtils;
import com.prilenex.service.utils.LogHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Two listener roles meet here. NetworkChangeReceiver delivers onNetworkEvent only between
 * onResume and onPause. BeatSyncServiceManager delivers device callbacks only after
 * registerBeatSyncListener has handed this activity to it.
 */
public class MainActivity extends AppCompatActivity implements IOnNetworkEventListener, BeatSyncServiceInterface
{
    /**
     * Passed as the first argument to every LogHelper.logDebug call in this class. The message
     * strings are still built when it is false, so getters inside log arguments run and can throw
     * either way.
     */
    private static final boolean LOG_MODE = false;

    /**
     * setUiStatus switches on these values, and refreshDeviceConnection and onBackPressed compare
     * against them with equals. INIT is only the starting state and is never passed to
     * setUiStatus. checkUserDeviceList treats INIT like BEATSYNC, which opens the sync-play tab on
     * first load.
     */
    private static final String UI_STATUS_CONTENTS_INIT         = "CONTENTS_INIT";
    private static final String UI_STATUS_CONTENTS_BEATLIGHT    = "CONTENTS_BEATLIGHT";
    private static final String UI_STATUS_CONTENTS_BEATSYNC     = "CONTENTS_BEATSYNC";
    private static final String UI_STATUS_CONTENTS_CONCERT      = "CONTENTS_CONCERT";
    private static final String UI_STATUS_CONTENTS_MY           = "CONTENTS_MY";

    private final String logTag = "MainActivity";

    /**
     * Only setUiStatus changes this field, and it does so after the fragment swap. During the swap
     * the field still holds the previous state, and that previous state decides between reloading
     * the same fragment and replacing it with a new one.
     */
    private String                          contentsState               = UI_STATUS_CONTENTS_INIT;

    /**
     * Built once in initViews with zero saturation. updateTitleBarConnection applies it, together
     * with alpha 128, to the device image whenever no registered device is connected.
     */
    private ColorFilter                     grayColorFilter;

    private TextView                        artistNameView;

    private ImageView                       artistImageView;
    private ImageView                       deviceImageView;

    /**
     * Holds the last concert passed to runActivityConcert. That method sends it to ConcertActivity
     * or to the guide dialog.
     */
    private ConcertInfo                     concertInfo                 = new ConcertInfo();
    /**
     * Raw list of concert entries. updateConcertList replaces it completely on each reply, without
     * paging, and getConcertList exposes the same list object.
     */
    ArrayList                               concertList                 = new ArrayList();
    /**
     * Page info of the last concert reply. updateConcertList overwrites it and nothing here
     * compares it.
     */
    PageInfo                                concertPage                 = new PageInfo("-1", "1");
    /** 공연 리스트 페이지 정보 */
    PageInfo                                concertPageInfo             = new PageInfo("0", "100");
    /** 공연 리스트 아티스트 이름 */
    String                                  concertArtistName;

    /**
     * Raw list of SyncPlayInfo entries that grows page by page through updateSyncPlayList.
     * getSyncPlayList hands out this same object, so whoever reads it sees later appends.
     */
    ArrayList                               syncPlayList                = new ArrayList();
    /**
     * Page info of the last merged sync-play reply. updateSyncPlayList compares its page index
     * with each new reply's, and onSyncPlayLastPage multiplies its index and size to detect the
     * end of the loaded page.
     */
    PageInfo                                syncPlayPage                = new PageInfo("-1", "1");
    /** 싱크플레이어 리스트 페이지 정보 */
    PageInfo                                syncPlayPageInfo            = new PageInfo("0", "10");
    /** 싱크플레이어 리스트 아티스트 이름 */
    String                                  syncPlayArtistName;
    /** 기기 연결 후 재생 대기 상태 플래그 */
    boolean                                 pendingBeatSyncPlay         = false;

    /** 도움말 페이지 정보 */
    PageInfo                                helpPageInfo                = new PageInfo("0", "100");
    /** 도움말 리스트 페이지 정보 */
    PageInfo                                helpListPage                = new PageInfo("-1", "1");
    /** 도움말 리스트 아티스트 이름 */
    String                                  helpArtistName;
    /** 도움말 저장된 리스트 */
    ArrayList                               helpList                    = new ArrayList();

    /** 공지사항 페이지 정보 */
    PageInfo                                noticePageInfo              = new PageInfo("0", "100");
    /** 공지사항 리스트 페이지 정보 */
    PageInfo                                noticeListPage              = new PageInfo("-1", "1");
    /** 공지사항 리스트 아티스트 이름 */
    String                                  noticeArtistName;
    /** 공지사항 저장된 리스트 */
    public ArrayList                        noticeList                  = new ArrayList();

    /** APP CONTEXT */
    public static Context                   appContext;
    /**
     * 프로그레스 바
     */
    private ProgressBarUtil                 progressBarUtil;

    /**
     * Tab bar. Calling setSelectedItemId on it from code runs onNavigationItemSelected, so
     * checkUserDeviceList, resetTitleState and exitOrSelectBeatSync can trigger server requests
     * this way.
     */
    private BottomNavigationView            bottomNavigationView;

    /**
     * Created in initKakaoClient. kakaoSignOut skips the Kakao logout while it is null.
     */
    private UserApiClient                   userApiClient;

    /**
     * Set once in onCreate and kept across onStop, so onStart can re-register the listener and
     * firebaseSignOut can reuse it.
     */
    private FirebaseAuth                    firebaseAuth;

    /**
     * Snapshot of the signed-in user, taken in registerAuthListener and cleared in
     * unregisterAuthListener.
     */
    private FirebaseUser                    firebaseUser;

    /**
     * Created in initAuthServices. It only logs sign-in and sign-out, and it is attached in
     * onStart and removed in onStop, so it reports only while the activity is started.
     */
    private FirebaseAuth.AuthStateListener  authStateListener;

    /**
     * naverSignOut fills the four Naver token fields from the SDK just before logging out, so they
     * keep the values from the last sign-out.
     */
    String                                  naverAccessToken;

    String                                  naverRefreshToken;

    long                                    naverExpiresAt;

    String                                  naverTokenType;

    /**
     * Naver login singleton, initialised in initNaverLogin with the key, secret and app name
     * resources before naverSignOut uses it.
     */
    private OAuthLogin                      oAuthLogin;

    /**
     * Configured to request an ID token and the email address. googleSignOut is its only user
     * here.
     */
    private GoogleSignInClient              googleSignInClient;

    /**
     * Receives every onActivityResult call, so Facebook login results that come back to this
     * activity reach the SDK.
     */
    private CallbackManager                 callbackManager;

    /**
     * Every fragment swap starts a new transaction from this manager. fragmentTransaction only
     * holds the most recent one and is not reused after commit.
     */
    private FragmentManager                 fragmentManager;

    private FragmentTransaction             fragmentTransaction;

    /**
     * The fragment instances are built once in initFragments and reused on each replace, so any
     * state they keep outlives tab switches.
     */
    private BeatlightFragment               beatlightFragment;

    private BeatsyncFragment                beatsyncFragment;

    private ConcertFragment                 concertFragment;

    private MyFragment                      myFragment;

    /**
     * Shown by showBeatlightControl only while the selected device is connected.
     */
    private ControlFragment                 controlFragment;

    /**
     * When set, it takes every back press and the default handling below is skipped. Passing null
     * to setOnBackPressedListener restores the default.
     */
    OnBackPressedListener                   onBackPressedListener;

    DeviceUpgradeDialog                     deviceUpgradeDialog;

    /**
     * Each flow that opens the dialog builds a new instance with a mode string and assigns it here
     * before calling showDeviceConnectionDialog, which reads this field.
     */
    private DeviceConnectionDialog          connectionDialog;

    private PermissionGuideDialog           permissionGuideDialog;

    private ConcertGuideDialog              concertGuideDialog;

    /**
     * Set to 1 when showBeatlightControl has to connect first. refreshDeviceConnection opens the
     * control screen when it sees 1 while on the MY tab, and showBeatlightControl resets it to 0.
     */
    private int                             pendingDeviceStatus         = 0;

    private Utils                           utils                       = new Utils();

    /**
     * Gives the saved language for the concert, help and notice requests. The help and notice
     * requests fall back to "ko" if it is null.
     */
    LanguageUtil                            languageUtil;

    /**
     * Set true only by startDfuActivity and cleared in onResume. While it is true, setUiStatus
     * returns immediately, so replies that arrive during a firmware update do not swap fragments.
     */
    boolean                                 isActivityPaused            = false;

    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press always
     * counts as more than 2000 ms after the last one.
     */
    long                                    lastBackPressedTime;

    //------------------------------------------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Creation order matters. The service manager must exist before initFragments hands it to
        // ControlFragment, the view model must exist before anything requests data, and initViews
        // reads preferences and selects a device, so it runs after the data store is in place.
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onCreate");

        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);

        // The custom title layout can only be attached after setContentView, once the
        // FEATURE_CUSTOM_TITLE request has taken effect.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The static context is the activity itself. PreferenceManager calls, Glide loads and
        // dialogs in this class go through it, so it must be set before initViews and the other
        // init steps run.
        appContext = this;

        progressBarUtil = new ProgressBarUtil(MainActivity.this);
        languageUtil    = new LanguageUtil(MainActivity.this);

        // Walks the theme package and the user's device list. It expects
        // MainApplication.dataManagement to be filled before this activity is created, and every
        // theme device to have a firmware entry.
        logDataManagement();

        // The string is built even when LOG_MODE is false, so the device list must hold at least
        // one entry here or get(0) throws. Elsewhere a list of one entry counts as having no
        // device.
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onCreate(" + MainApplication.dataManagement.getDeviceList().size() + ")" + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(0)).getDeviceName());

        initBeatSyncManager(MainActivity.appContext);
        observeViewModel();
        initAuthServices();
        initFragments();
        initBottomNavigation();
        initViews();
        createNotificationChannels();
    }

    /**
     * The manager is process-wide. The first MainActivity creates it, later instances reuse it,
     * and every instance registers itself as the listener.
     */
    private void initBeatSyncManager(Context appContext)
    {
        if(null == MainApplication.beatSyncServiceManager) {
            MainApplication.beatSyncServiceManager = new BeatSyncServiceManager(this);
        }
        registerBeatSyncListener(this);
    }

    /**
     * Creates the view model and attaches all seven observers through initViewModel.
     */
    private void observeViewModel()
    {
        initViewModel();
    }

    /**
     * Initialises the SDKs first, then their clients. The Firebase listener is only created here;
     * registerAuthListener attaches it in onStart.
     */
    private void initAuthServices()
    {
        initFacebookSdk();
        initKakaoSdk();
        initNaverLogin();

        firebaseAuth = FirebaseAuth.getInstance();
        // Only logs. The parameter shadows the field, and the current user it reads is not stored
        // in firebaseUser.
        authStateListener = new FirebaseAuth.AuthStateListener()
        {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth)
            {
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                if (firebaseUser != null)
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "FIREBASE", "SIGIN-IN : " + firebaseUser.getUid());
                }
                else
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "FIREBASE", "SIGIN-OUT");
                }
            }
        };

        initGoogleSignIn();
        initFacebookCallback();
        initKakaoClient();
        initEmpty();
    }

    private void initEmpty()
    {
    }

    /**
     * ControlFragment takes the manager in its constructor, so initBeatSyncManager has to run
     * first. The fragments are created but none is shown until setUiStatus runs.
     */
    private void initFragments()
    {
        fragmentManager         = getSupportFragmentManager();
        fragmentTransaction     = fragmentManager.beginTransaction();
        beatlightFragment       = new BeatlightFragment();
        beatsyncFragment        = new BeatsyncFragment();
        concertFragment         = new ConcertFragment();
        myFragment              = new MyFragment();
        controlFragment         = new ControlFragment(MainApplication.beatSyncServiceManager);
    }

    private void initBottomNavigation()
    {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The boolean returned by onNavigationItemSelected decides whether the tapped item shows
        // as selected. A false return leaves the highlight on the previous tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> onNavigationItemSelected(item));
    }

    private void initViews()
    {
        artistNameView      = (TextView) findViewById(R.id.tv_master_device_name);
        artistImageView     = (ImageView) findViewById(R.id.iv_master_device_image_square);
        deviceImageView     = (ImageView) findViewById(R.id.iv_master_device_count);

        ColorMatrix matrix  = new ColorMatrix();
        matrix.setSaturation(0);    // 0 = grayscale
        grayColorFilter     = new ColorMatrixColorFilter(matrix);

        // Restores the title bar from the last saved image URLs before any server reply arrives.
        // loadImageUrl calls equals on the URL, so both stored strings must be non-null.
        updateTitleBar(PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_ARTIST_IMAGE_HORIZONTAL"), PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_DEVICE_IMAGE"));

        String deviceAddress = PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_DEVICE_ADDRESS");
        LogHelper.logDebug(LOG_MODE, logTag, "initDeviceInfo -> Address", deviceAddress);

        // Reselects the last master device by its stored address. If no registered device has that
        // address, the current selection stays unchanged.
        DeviceInfo deviceInfo = MainApplication.dataManagement.findDeviceByAddress(deviceAddress);

        if(deviceInfo != null)
        {
            MainApplication.dataManagement.selectDevice(deviceInfo);

            LogHelper.logDebug(LOG_MODE, logTag, "initDeviceInfo", deviceInfo.getDeviceAddress());
        }

        else
        {
            LogHelper.logDebug(LOG_MODE, logTag, "initDeviceInfo", "NULL");
        }

        // Reads the artist name and URL at click time, so it follows whatever
        // savePreferencesFromDataManagement stored most recently.
        artistImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String  artistName  = PreferenceManager.getString(MainActivity.appContext, "SHARED_KEY_MASTER_ARTIST_NAME");
                String  artistUrl   = PreferenceManager.getString(MainActivity.appContext, "SHARED_KEY_MASTER_ARTIST_URL");

                openWebPage(true, artistName, artistUrl);
            }
        });
        // A new selector-mode dialog is built on every click. showDeviceConnectionDialog returns
        // without showing it if Bluetooth or the network is off.
        deviceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                connectionDialog = new DeviceConnectionDialog(MainActivity.this, "DM_STATUS_SELECTOR", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
                showDeviceConnectionDialog();
            }
        });
    }

    private void logDataManagement()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "VERSION : " + MainApplication.dataManagement.getThemePackage().getThemeVersion());

        // The loops run and call every getter even when LOG_MODE is false, because only the log
        // output depends on the flag.
        for(int i = 0; i < MainApplication.dataManagement.getThemePackage().getThemePackList().size(); i++)
        {
            LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "PACK[" + i + "] "
                    + MainApplication.dataManagement.getThemePackage().themePackList.get(i).getArtistName() + " "
                    + MainApplication.dataManagement.getThemePackage().themePackList.get(i).getCompanyName() + " "
                    + MainApplication.dataManagement.getThemePackage().themePackList.get(i).getDeviceName() + " "
                    + MainApplication.dataManagement.getThemePackage().themePackList.get(i).isSupport());
        }
        for(int i = 0; i < MainApplication.dataManagement.getThemePackage().themeDeviceList.size(); i++)
        {
            LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "DEVICE" + "[" + i + "] "
                    + MainApplication.dataManagement.getThemePackage().themeDeviceList.get(i).getDeviceName() + " "
                    + MainApplication.dataManagement.getThemePackage().themeDeviceList.get(i).getDeviceFirmware().getFirmwareVersion() + " "
                    + MainApplication.dataManagement.getThemePackage().themeDeviceList.get(i).getDeviceFirmware().getFirmwareFile());
        }

        for(int i = 0; i < MainApplication.dataManagement.getThemePackage().themeArtistList.size(); i++)
        {
            LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "ARTIST[" + i + "] "
                    + MainApplication.dataManagement.getThemePackage().themeArtistList.get(i).getArtistName() + " ");
        }
        for(int i = 0; i < MainApplication.dataManagement.getThemePackage().themeCompanyList.size(); i++)
        {
            LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "COMPANY[" + i + "] "
                    + MainApplication.dataManagement.getThemePackage().themeCompanyList.get(i).getCompanyName() + " ");
        }

        LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement",  "USER ID : " + MainApplication.dataManagement.getLabel());

        for(int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++) {
            LogHelper.logDebug(LOG_MODE, logTag, "mDataManagement", "USER DEVICE[" + i + "] "
                    + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceName() + " "
                    + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceAddress() + " "
                    + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceAlias());
        }
    }

    /**
     * Creates the DFU channel through the Nordic library plus three low-importance channels.
     * Creating a channel that already exists with the same ID does not add a duplicate, so running
     * this on every onCreate leaves one of each.
     */
    private void createNotificationChannels()
    {
        // Notifications channel for DFU
        DfuServiceInitiator.createDfuNotificationChannel(this);

        // Notification channel for the connected device
        final NotificationChannel connected = new NotificationChannel("connected_device_channel",
                getString(R.string.nfc_my_device_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        connected.setDescription(getString(R.string.nfc_my_device_channel_description));
        connected.setShowBadge(false);
        connected.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Notification channel for saved files
        final NotificationChannel fileSaved = new NotificationChannel("file_saved_channel",
                getString(R.string.nfc_file_saved_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        fileSaved.setDescription(getString(R.string.nfc_file_saved_channel_description));
        fileSaved.setShowBadge(false);
        // Saved-file notifications are private on the lock screen. The connected-device and
        // proximity channels are public.
        fileSaved.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Notification channel for proximity warnings
        final NotificationChannel proximity = new NotificationChannel("proximity_warnings_channel", getString(R.string.nfc_device_monitor_channel_name), NotificationManager.IMPORTANCE_LOW);
        proximity.setDescription(getString(R.string.nfc_device_monitor_channel_description));
        proximity.setShowBadge(false);
        proximity.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(connected);
        nm.createNotificationChannel(fileSaved);
        nm.createNotificationChannel(proximity);
    }

    /**
     * Copies the selected device's details and the images, firmware file, artist URL and store URL
     * that dataManagement derives from them into preference keys, then redraws the title bar.
     * getDeviceFirmware(name) must find an entry for the device name or getFirmwareFile throws.
     */
    private void savePreferencesFromDataManagement()
    {
        if(MainApplication.dataManagement != null)
        {
            // getSelectedDevice must not return null here, since its getters run without a check.
            DeviceInfo  deviceInfo      = MainApplication.dataManagement.getSelectedDevice();

            LogHelper.logDebug(LOG_MODE, logTag, "updatePreferenceManager", "masterDeviceInfo : " + deviceInfo);

            String      masterDeviceName                    = deviceInfo.getDeviceName();
            String      masterDeviceAddress                 = deviceInfo.getDeviceAddress();
            String      masterDeviceAlias                   = deviceInfo.getDeviceAlias();
            // Image indices 0, 1, 5 and 6 choose the variants stored under the DEVICE_IMAGE,
            // DFU_IMAGE, REALSYNC_IMAGE and REALSYNC_SERVICE_IMAGE keys.
            String      masterDeviceImage                   = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 0);
            String      masterDeviceDfuImage                = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 1);
            String      masterDeviceRealSyncImage           = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 5);
            String      masterDeviceRealSyncServiceImage    = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 6);
            String      masterDeviceFirmware                = MainApplication.dataManagement.getDeviceFirmware(masterDeviceName).getFirmwareFile();
            String      masterArtistName                    = MainApplication.dataManagement.getArtistName(masterDeviceName);
            // The artist images and URLs come from a fixed artist key, while the artist name comes
            // from the device name, so the four artist keys do not follow the selected device.
            String      masterArtistImage                   = MainApplication.dataManagement.getArtistImage("ATEEZ-V2", 0);
            String      masterArtistImageHorizontal         = MainApplication.dataManagement.getArtistImage("ATEEZ-V2", 1);
            String      masterArtistUrl                     = MainApplication.dataManagement.getArtistUrl("ATEEZ-V2", 0);
            String      masterStore                         = MainApplication.dataManagement.getArtistUrl("ATEEZ-V2", 1);

            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_NAME", masterDeviceName);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_ADDRESS", masterDeviceAddress);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_ALIAS", masterDeviceAlias);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_IMAGE", masterDeviceImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_FIRMWARE", masterDeviceFirmware);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_DFU_IMAGE", masterDeviceDfuImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_REALSYNC_IMAGE", masterDeviceRealSyncImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_REALSYNC_SERVICE_IMAGE", masterDeviceRealSyncServiceImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_ARTIST_NAME", masterArtistName);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_ARTIST_IMAGE_SQUARE", masterArtistImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_ARTIST_IMAGE_HORIZONTAL", masterArtistImageHorizontal);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_ARTIST_URL", masterArtistUrl);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_STORE", masterStore);
            // The working device address is set to the master address, so later code that reads
            // the working address sees the device just saved.
            PreferenceManager.setString(appContext, "SHARED_KEY_WORK_DEVICE_ADDRESS", masterDeviceAddress);

            // The new horizontal artist image and device image are drawn right away. Both must be
            // non-null strings for loadImageUrl.
            updateTitleBar(masterArtistImageHorizontal, masterDeviceImage);
        }
    }

    /**
     * Opened by checkNetworkConnected when the network check fails. The NEW_TASK flag opens the
     * settings screen in its own task.
     */
    private void startLocationSettings()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startAuthActivity()
    {
        // Every provider's sign-out brings a SIGN_OUT reply; the first one opens the auth screen.
        if (isFinishing())
        {
            return;
        }
        // No-animation launch. finish() removes this activity afterwards, so back from the auth
        // screen does not return here.
        Intent intent = new Intent(MainActivity.this, AuthActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The shared data store travels as an extra. putExtra only accepts it because
        // DataManagement is Serializable or Parcelable.
        intent.putExtra("EXTRA_KEY_DATA_MANAGEMENT", MainApplication.dataManagement);

        startActivity(intent);
        finish();
    }

    /**
     * Called from onStart. firebaseAuth is only null if onCreate failed before initAuthServices.
     */
    private void registerAuthListener()
    {
        if(firebaseAuth != null)
        {
            // 로그인이 되어 있는지 체크합니다.
            firebaseUser = firebaseAuth.getCurrentUser();

            if(null != authStateListener)
            {
                firebaseAuth.addAuthStateListener(authStateListener);
            }
        }
    }

    /**
     * The beatsync and concert tabs do not switch content themselves. They send a server request,
     * and the matching observer later calls setUiStatus. The beatlight and MY tabs switch straight
     * away.
     */
    private boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_beatlight:
                LogHelper.logDebug(LOG_MODE, logTag, "NAVIGATION", "BEATLIGHT");
                setUiStatus(UI_STATUS_CONTENTS_BEATLIGHT);
                break;

            case R.id.action_beatsync:
                LogHelper.logDebug(LOG_MODE, logTag, "NAVIGATION", "BEATSYNC");
                // A list of one entry or fewer counts as having no registered device, the same
                // test checkUserDeviceList and exitOrSelectBeatSync use. Returning false keeps the
                // current tab highlighted.
                if (MainApplication.dataManagement.getDeviceList().size() <= 1) {
                    Toast.makeText(this, R.string.toast_no_device_message, Toast.LENGTH_SHORT).show();
                    return false;
                }

                showSyncPlayList();
                break;

            case R.id.action_concert:
                LogHelper.logDebug(LOG_MODE, logTag, "NAVIGATION", "CONCERT");
                if (MainApplication.dataManagement.getDeviceList().size() <= 1) {
                    Toast.makeText(this, R.string.toast_no_device_message, Toast.LENGTH_SHORT).show();
                    return false;
                }

                showConcertList();
                break;

            case R.id.action_my:
                LogHelper.logDebug(LOG_MODE, logTag, "NAVIGATION", "MY");
                setUiStatus(UI_STATUS_CONTENTS_MY);
                break;

            // The store is an external web page, so it returns false and the highlight stays on
            // the tab the user was on.
            case R.id.action_store:
                LogHelper.logDebug(LOG_MODE, logTag, "NAVIGATION", "STORE");
                String artistName = PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_ARTIST_NAME");
                String storeUrl = PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_STORE");

                openWebPage(true, artistName + " Store", storeUrl);
                return false;
        }
        return true;
    }

    /**
     * Facebook SDK start-up and app-activation logging use the application context, so they are
     * not tied to this activity.
     */
    private void initFacebookSdk()
    {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
    }

    private void initFacebookCallback()
    {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * The Kakao SDK must be initialised before initKakaoClient builds UserApiClient, which is why
     * initAuthServices calls the SDK init methods first.
     */
    private void initKakaoSdk()
    {
        KakaoSdk.init(this, getString(R.string.kakao_api_key));
    }

    private void initKakaoClient()
    {
        userApiClient = new UserApiClient();
    }

    /**
     * Uses the static appContext, so onCreate has to assign it before initAuthServices runs.
     */
    private void initNaverLogin()
    {
        oAuthLogin = OAuthLogin.getInstance();
        oAuthLogin.init(appContext, getString(R.string.naver_api_key), getString(R.string.naver_api_secret), getString(R.string.naver_app_name));
    }

    /**
     * The ID token is requested for the web client ID resource, so that resource must match the
     * server's configuration for the sign-in to carry a usable token.
     */
    private void initGoogleSignIn()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void googleSignOut()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "GOOGLE", "googleSignOut");

        // Registered with the activity, so the listener is dropped if the activity stops first.
        // signOutAccount runs whether the Google sign-out succeeded or failed.
        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                signOutAccount();
            }
        });
    }

    private void facebookSignOut()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "FACEBOOK", "facebookSignOut");

        // Without a current Facebook token there is nothing to revoke, and this provider sends no
        // server sign-out.
        if (AccessToken.getCurrentAccessToken() == null)
        {
            return ;
        }
        // The DELETE on /me/permissions revokes the app's Facebook permissions. The callback then
        // logs out locally and asks the server to sign out, whatever the response holds.
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse graphResponse)
            {
                LoginManager.getInstance().logOut();
                signOutAccount();
            }
        });
        graphRequest.executeAsync();
    }

    private void kakaoSignOut()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "KAKAO", "kakaoSignOut");

        if (userApiClient != null) {
            userApiClient.logout(new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    // On a failed Kakao logout the error is only logged and no server sign-out is
                    // sent from this provider.
                    if (throwable != null) {
                        LogHelper.logDebug(LOG_MODE, logTag, "KAKAO", "SignOut:failed : " + throwable);
                    } else {
                        LogHelper.logDebug(LOG_MODE, logTag, "KAKAO", "SignOut:success");
                        signOutAccount();
                    }
                    return null;
                }
            });
        }
    }

    private void naverSignOut()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "naverSignOut");

        OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success)
                {
                    // The tokens are read before oAuthLogin.logout clears them, so the fields keep
                    // the values of the session being ended. The logs below show only whether each
                    // token existed.
                    naverAccessToken    = oAuthLogin.getAccessToken(appContext);
                    naverRefreshToken   = oAuthLogin.getRefreshToken(appContext);
                    naverExpiresAt      = oAuthLogin.getExpiresAt(appContext);
                    naverTokenType      = oAuthLogin.getTokenType(appContext);

                    // 토큰 값은 로그에 남기지 않는다.
                    LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "LoginData:accessToken : " + (naverAccessToken != null ? "****" : null));
                    LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "LoginData:refreshToken : " + (naverRefreshToken != null ? "****" : null));
                    LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "LoginData:expiresAt : " + naverExpiresAt);
                    LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "LoginData:tokenType : " + naverTokenType);

                    oAuthLogin.logout(appContext);
                    signOutAccount();
                }
                else
                {
                    String errorCode = oAuthLogin.getLastErrorCode(appContext).getCode();
                    String errorDesc = oAuthLogin.getLastErrorDesc(appContext);
                    LogHelper.logDebug(LOG_MODE, logTag, "NAVER", "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
                }
            }
        };
        // Nothing in the SDK takes this handler on a sign-out, so it runs here.
        mOAuthLoginHandler.run(true);
    }

    /**
     * Firebase is signed out first, then the device command is sent while still connected, then
     * the four providers. Each provider whose completion succeeds sends its own signOutAccount, so
     * the server can receive up to four requests and return several SIGN_OUT statuses.
     */
    public void firebaseSignOut()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "FIREBASE", "authSignOut");

        if (firebaseAuth != null) {
            firebaseAuth.signOut();
        }

        // Sends a fixed control command only while a device is connected. It does nothing
        // otherwise.
        sendBeatSyncCommand();
        googleSignOut();
        facebookSignOut();
        kakaoSignOut();
        naverSignOut();
    }

    /**
     * 서버에 계정 로그아웃을 요청한다.
     **/
    public void signOutAccount()
    {
        // The result comes back asynchronously through userAccountObserver. A SIGN_OUT status
        // there leads to gotoAuthActivity.
        LogHelper.logDebug(LOG_MODE, logTag, "FIREBASE", "accountSignOut");

        //서버 signout
        MainApplication.apiViewModel.requestUserAccountSignOut(MainApplication.dataManagement.getLabel());
    }

    //------------------------------------------------------------------------------------------------------------------
    //  ViewModel
    //------------------------------------------------------------------------------------------------------------------

    private void initViewModel()
    {
        // ViewModelProvider(this) scopes the model to this activity, and the instance is also
        // published in a static MainApplication field so other screens can reach it. Each observer
        // below is bound to this activity's lifecycle, so it delivers only while the activity is
        // started and is removed when it is destroyed.
        MainApplication.apiViewModel = new ViewModelProvider(this).get(ApiViewModel.class);

        // add observers to the response mutable livedata
        MainApplication.apiViewModel.getApiStatus().observe(MainActivity.this, apiStatusObserver);
        MainApplication.apiViewModel.getUserAccountStatus().observe(MainActivity.this, userAccountObserver);
        MainApplication.apiViewModel.getUserDeviceList().observe(MainActivity.this, userDeviceListObserver);
        MainApplication.apiViewModel.getSyncPlayList().observe(MainActivity.this, syncPlayListObserver);
        MainApplication.apiViewModel.getConcertList().observe(MainActivity.this, concertListObserver);
        MainApplication.apiViewModel.getNoticeList().observe(MainActivity.this, noticeListObserver);
        MainApplication.apiViewModel.getHelpList().observe(MainActivity.this, helpListObserver);
    }

    private final Observer apiStatusObserver = new Observer<ApiStatus>() {
        @Override
        public void onChanged(ApiStatus apiStatus) {
            LogHelper.logDebug(LOG_MODE, logTag, "ApiStatusObserver", "[NAME] " + apiStatus.getMessage() + " [STATUS] " + apiStatus.getCode());

            // Every API status, success or failure, dismisses the progress bar. A failed request
            // that produces no list reply still clears the spinner.
            hideProgressBar();

            apiStatus.getMessage().equals("user_device_list");
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    //  Device Connection
    //------------------------------------------------------------------------------------------------------------------


    private boolean checkRequirements()
    {
        // Both checks are evaluated before being combined, so when both fail the Bluetooth request
        // and the location settings screen can both open.
        boolean isBluetoothEnabled      = checkBluetoothEnabled();
        boolean isNetworkConnected      = checkNetworkConnected();

        if (isBluetoothEnabled && isNetworkConnected ) {
            return true;
        }
        return false;
    }

    /**
     * Reconciles the live connection with the data store and the UI. The title bar is greyed
     * first. Every registered entry whose address matches the connected device is marked
     * connected, selected, coloured in the title bar and checked for firmware. The current tab is
     * then refreshed.
     */
    public void refreshDeviceConnection()
    {
        // The count is taken before the loop. The loop does not add or remove entries, so the
        // bound stays valid.
        int     deviceCount         = MainApplication.dataManagement.getDeviceList().size();
        boolean updateOffered       = false;

        // Without a manager the connection state and title bar are left as they are, and only the
        // progress bar and tab handling below run.
        if (MainApplication.beatSyncServiceManager != null)
        {
            // The title starts as disconnected, so it stays grey unless the loop finds a
            // registered match.
            updateTitleBarConnection(false);

            // getConnectedDevice must return a device whenever isDeviceConnected is true, since
            // its address is read without a null check.
            if(MainApplication.beatSyncServiceManager.isDeviceConnected())
            {
                // Each match also runs checkFirmwareUpdate, which may show the upgrade dialog.
                // updateOffered therefore holds whether a firmware update was offered.
                for(int index = 0; index < deviceCount; index++)
                {
                    // If Device is registered
                    if(((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).getDeviceAddress().equals(MainApplication.beatSyncServiceManager.getConnectedDevice().getAddress()))
                    {
                        // update data management connection status
                        ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).setConnected(true);
                        // select device
                        MainApplication.dataManagement.selectDevice((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index));
                        // Set title bar connection status
                        updateTitleBarConnection(true);
                        // Check firmware update
                        updateOffered = checkFirmwareUpdate();
                    }
                }
                // Passes the live address on to the data store after the loop. Passing null below
                // marks nothing as connected.
                MainApplication.dataManagement.updateConnectionState(MainApplication.beatSyncServiceManager.getConnectedDevice().getAddress());
            }
            else
            {
                MainApplication.dataManagement.updateConnectionState(null);
            }
        }

        // The progress bar is closed here, so whatever connection step opened it ends with this
        // refresh.
        hideProgressBar();

        // Worked case: on BEATSYNC with a play pending, a device with matching firmware connects,
        // updateOffered stays false, and resumeBeatSyncPlayer launches the player. If the firmware
        // differs, the upgrade dialog is shown and the player is not launched.
        if(getContentsState().equals(UI_STATUS_CONTENTS_BEATLIGHT))
        {
            setUiStatus(UI_STATUS_CONTENTS_BEATLIGHT);
        }
        else if(getContentsState().equals(UI_STATUS_CONTENTS_MY))
        {
            // pendingDeviceStatus 1 means the MY tab asked for the control screen before the
            // device was connected, so the control screen is opened now. showBeatlightControl
            // resets the flag.
            if(pendingDeviceStatus == 1)
            {
                showBeatlightControl();
            }
        }
        else if(getContentsState().equals(UI_STATUS_CONTENTS_BEATSYNC))
        {
            if(updateOffered == false)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "resumeBeatSyncPlayer", "" + updateOffered);
                resumeBeatSyncPlayer();
            }
        }
    }

    /**
     * Copies a device's reported details into the selected device, then merges that device into
     * the registered list by address. Example: with list [A, B] and info for B, entry B is
     * replaced by the selected object and A is marked disconnected. With info for C, A and B are
     * marked disconnected and C is appended.
     */
    public void handleBeatlightInfo(BeatlightInfo beatlightInfo)
    {
        if((MainApplication.dataManagement != null) && (beatlightInfo != null))
        {
            // The selected device must already exist; onDeviceConnected and onDeviceRegistered
            // select it before asking for the info.
            MainApplication.dataManagement.getSelectedDevice().setConnected(true);
            MainApplication.dataManagement.getSelectedDevice().setDeviceName(beatlightInfo.getDeviceName());
            MainApplication.dataManagement.getSelectedDevice().setDeviceAddress(beatlightInfo.getDeviceAddress());
            MainApplication.dataManagement.getSelectedDevice().setBatteryLevel(beatlightInfo.getBatteryLevel());
            MainApplication.dataManagement.getSelectedDevice().setManufactureName(beatlightInfo.getManufacturerName());
            MainApplication.dataManagement.getSelectedDevice().setModelName(beatlightInfo.getModelName());
            MainApplication.dataManagement.getSelectedDevice().setSerialNumber(beatlightInfo.getSerialNumber());
            MainApplication.dataManagement.getSelectedDevice().setFirmwareRevision(beatlightInfo.getFirmwareRevision());
            MainApplication.dataManagement.getSelectedDevice().setHardwareRevision(beatlightInfo.getHardwareRevision());
            MainApplication.dataManagement.getSelectedDevice().setSoftwareRevision(beatlightInfo.getSoftwareRevision());

            // Every entry is visited, so all entries with a different address are marked
            // disconnected even after a match is found.
            boolean bIsExist = false;

            for(int index = 0; index < MainApplication.dataManagement.getDeviceList().size(); index++)
            {
                if(((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).getDeviceAddress().equals(beatlightInfo.getDeviceAddress()))
                {
                    MainApplication.dataManagement.getDeviceList().set(index, MainApplication.dataManagement.getSelectedDevice());
                    bIsExist = true;
                }
                else
                {
                    ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).setConnected(false);
                }

                LogHelper.logDebug(LOG_MODE, logTag, "IDX", "[" + index + "]" + " DEVICE NAME[" + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).getDeviceAddress() + "]");
            }

            // An address the list did not hold is appended, so a newly found device is registered
            // locally before the server list is refreshed.
            if(bIsExist == false)
            {
                MainApplication.dataManagement.getDeviceList().add(MainApplication.dataManagement.getSelectedDevice());
            }

            // The preferences and title bar are saved first, so refreshDeviceConnection works from
            // the updated selection and images.
            savePreferencesFromDataManagement();
            refreshDeviceConnection();

            // Closes the spinner that onDeviceConnected or onDeviceRegistered opened.
            hideProgressBar();
        }
    }

    /**
     * Called with the reply to signOutAccount or any other account request. Only a SIGN_OUT status
     * leads to gotoAuthActivity.
     */
    final Observer userAccountObserver = new Observer<UserAccountStatus>() {
        @Override
        public void onChanged(UserAccountStatus userAccountStatus) {
            if (userAccountStatus != null) {
                LogHelper.logDebug(LOG_MODE, logTag, "UserAccountStatusObserver", userAccountStatus.getUserId() + " " + userAccountStatus.getUserAccountStatus());
                // Kept in accountStatus, declared below; only SIGN_OUT leads anywhere.
                accountStatus = userAccountStatus.getUserAccountStatus();

                if(accountStatus.equals("SIGN_OUT")) {
                    gotoAuthActivity();
                }
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "UserAccountStatusObserver", "NULL");
            }
        }
    };

    String accountStatus = "";

    /**
     * Replaces the local device list with the server's list and then reconnects state through
     * refreshDeviceConnection.
     */
    private final Observer userDeviceListObserver = new Observer<UserDeviceListInfo>() {
        @Override
        public void onChanged(UserDeviceListInfo userDeviceListInfo) {
            if (userDeviceListInfo != null) {
                logUserDeviceListInfo(userDeviceListInfo);
                updateUserDeviceList(userDeviceListInfo);
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "UserDeviceListInfoObserver", "NULL");
            }

            // The spinner is closed even when the reply is null, so a failed list request does not
            // leave it running.
            hideProgressBar();
        }
    };

    /**
     * Called on every resume. With no registered device it shows a toast and resets the title.
     * Otherwise, on BEATSYNC or INIT, it selects the beatsync tab, which sends a new sync-play
     * list request through the navigation listener.
     */
    private void checkUserDeviceList() {
        if(MainApplication.dataManagement != null)
        {
            LogHelper.logDebug(LOG_MODE, logTag, "checkUserDeviceList", "[STATUS] : " + getContentsState());

            // One entry or fewer counts as empty. The else branch reads get(0), which this test
            // guarantees exists.
            if(MainApplication.dataManagement.getDeviceList().size() <= 1)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "checkUserDeviceList", "[EMPTY] : " + MainApplication.dataManagement.getDeviceList().size());
                Toast.makeText(this, R.string.toast_no_device_message, Toast.LENGTH_SHORT).show();

                //만약 최초 불러왔을 때 기기가 아무것도 없다면 디폴트 아티스트를 보여줌
                resetTitleState();
            }
            else
            {
                LogHelper.logDebug(LOG_MODE, logTag, "checkUserDeviceList", "[HAVE] : " + ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(0)).getDeviceName());
                if(getContentsState().equals(UI_STATUS_CONTENTS_BEATSYNC) || getContentsState().equals(UI_STATUS_CONTENTS_INIT))
                {
                    bottomNavigationView.setSelectedItemId(R.id.action_beatsync);
                }
            }
        }
    }

    /**
     * Puts the default drawables back in both title images. Unless the MY tab is showing, it also
     * selects the beatlight tab, which runs onNavigationItemSelected.
     */
    public void resetTitleState() {
        loadImageResource(R.drawable.ic_title_image_default, artistImageView);
        loadImageResource(R.drawable.ic_device_default, deviceImageView);

        if(getContentsState() != UI_STATUS_CONTENTS_MY) {
            bottomNavigationView.setSelectedItemId(R.id.action_beatlight);
        }
    }

    /**
     * The server list replaces the local one entirely, so connection flags set earlier are lost
     * until refreshDeviceConnection sets them again from the live connection.
     */
    public void updateUserDeviceList(UserDeviceListInfo info)
    {
        if(MainApplication.dataManagement != null)
        {
            MainApplication.dataManagement.setDeviceList(info.userDeviceList);
            refreshDeviceConnection();
        }
    }

    private final Observer syncPlayListObserver = new Observer<SyncPlayListInfo>() {
        @Override
        public void onChanged(SyncPlayListInfo syncPlayListInfo) {
            if (syncPlayListInfo != null) {
                logSyncPlayListInfo(syncPlayListInfo);
                updateSyncPlayList(syncPlayListInfo);
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "SyncPlayListInfoObserver", "NULL");
            }

            hideProgressBar();
        }
    };

    /**
     * Merge example: after page 0 of artist X with 10 items, a reply for page 1 appends and leaves
     * 20 items; a second reply for page 1 of X changes nothing; a reply for page 1 of artist Y
     * clears the list and keeps only Y's items.
     */
    public void updateSyncPlayList(SyncPlayListInfo info)
    {
        // 페이지 번호가 다르면
        if(syncPlayPage.getPageIndexAsInt() != info.getPageInfo().getPageIndexAsInt()) {
            // 페이지 번호를 바꾸고
            syncPlayPage = info.getPageInfo();
            // 리스트를 덧붙인다.
            syncPlayList.addAll(info.getSyncPlayList());

            syncPlayArtistName = info.getArtistName();
        }
        // 페이지 번호가 같더라도 아티스트 이름이 다르면
        else {
            if (!info.getArtistName().equals(syncPlayArtistName)) {
                // 아티스트 이름을 변경하고
                syncPlayArtistName = info.getArtistName();

                syncPlayPage = info.getPageInfo();
                // 리스트를 다시 지운 다음에 덧붙인다.
                syncPlayList.clear();
                syncPlayList.addAll(info.getSyncPlayList());
            }
        }
        // Runs after every reply, even when nothing was merged, so the beatsync fragment is shown
        // or refreshed each time a sync-play list arrives.
        setUiStatus(UI_STATUS_CONTENTS_BEATSYNC);

        LogHelper.logDebug(LOG_MODE, logTag, "updateBeatSyncList", "NUM : " + syncPlayList.size());
        for(int i = 0; i < syncPlayList.size(); i++) {
            LogHelper.logDebug(LOG_MODE, logTag, "updateBeatSyncList", "["+ i +"] "  + ((SyncPlayInfo) syncPlayList.get(i)).getVideoId() + " "
                    + ((SyncPlayInfo) syncPlayList.get(i)).getVideoTitle() + " "
                    + ((SyncPlayInfo) syncPlayList.get(i)).getChannelTitle() + " "
                    + ((SyncPlayInfo) syncPlayList.get(i)).getVideoThumbnail() + " "
                    + ((SyncPlayInfo) syncPlayList.get(i)).getSyncType() + " "
                    + ((SyncPlayInfo) syncPlayList.get(i)).getVideoDescription() + " ");
        }

    }

    private final Observer concertListObserver = new Observer<ConcertListInfo>() {
        @Override
        public void onChanged(ConcertListInfo concertListInfo) {
            if (concertListInfo != null) {
                logConcertListInfo(concertListInfo);
                updateConcertList(concertListInfo);
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "ConcertListInfoObserver", "NULL");
            }
            hideProgressBar();
        }
    };

    /**
     * Unlike the paged lists, each concert reply replaces the whole list and artist, then shows or
     * reloads the concert tab.
     */
    public void updateConcertList(ConcertListInfo info)
    {
        concertArtistName = info.getArtistName();
        concertPage = info.getPageInfo();
        // The list is cleared in place rather than reassigned, so the object handed out by
        // getConcertList stays current.
        concertList.clear();
        concertList.addAll(info.getConcertList());
        setUiStatus(UI_STATUS_CONTENTS_CONCERT);

        LogHelper.logDebug(LOG_MODE, logTag, "updateConcertList", "NUM : " + concertList.size());
        LogHelper.logDebug(LOG_MODE, logTag, "updateConcertList", "ARTIST NAME : " + info.getArtistName());
        LogHelper.logDebug(LOG_MODE, logTag, "updateConcertList", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");
    }

    private final Observer helpListObserver = new Observer<HelpListInfo>() {
        @Override
        public void onChanged(HelpListInfo helpListInfo) {
            if (helpListInfo != null) {
                logHelpListInfo(helpListInfo);
                updateHelpList(helpListInfo);
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "HelpListInfoObserver", "NULL");
            }
            hideProgressBar();
        }
    };

    /**
     * Uses the same page and artist merge as the sync-play list, then always opens the board
     * screen with the whole accumulated help list.
     */
    public void updateHelpList(HelpListInfo info) {
        // 페이지 번호가 다르면
        if(helpListPage.getPageIndexAsInt() != info.getPageInfo().getPageIndexAsInt()) {
            // 페이지 번호를 바꾸고
            helpListPage = info.getPageInfo();
            // 리스트를 덧붙인다.
            helpList.addAll(info.getHelpList());
            helpArtistName = info.getArtistName();
        }
        // 페이지 번호가 같더라도 아티스트 이름이 다르면
        else {
            if (!info.getArtistName().equals(helpArtistName)) {
                // 아티스트 이름을 변경하고
                helpArtistName = info.getArtistName();

                helpListPage = info.getPageInfo();
                // 리스트를 다시 지운 다음에 덧붙인다.
                helpList.clear();
                helpList.addAll(info.getHelpList());
            }
        }
        LogHelper.logDebug(LOG_MODE, logTag, "updateHelpList", "NUM : " + helpList.size());
        for(int i = 0; i < helpList.size(); i++) {
            LogHelper.logDebug(LOG_MODE, logTag, "updateHelpList", "["+ i +"] "  + ((HelpInfo) helpList.get(i)).getHelpDate() + " "
                    + ((HelpInfo) helpList.get(i)).getHelpTitle() + " "
                    + ((HelpInfo) helpList.get(i)).getHelpUrl() + " ");
        }
        // Runs after every reply, even when nothing was merged, so each help reply opens a new
        // board screen.
        gotoHelpActivity();
    }

    private final Observer noticeListObserver = new Observer<NoticeListInfo>() {
        @Override
        public void onChanged(NoticeListInfo noticeListInfo) {
            if (noticeListInfo != null) {
                logNoticeListInfo(noticeListInfo);
                updateNoticeList(noticeListInfo);
            } else {
                LogHelper.logDebug(LOG_MODE, logTag, "NoticeListInfoObserver", "NULL");
            }

            hideProgressBar();
        }
    };

    /**
     * Same merge rules as updateSyncPlayList.
     */
    public void updateNoticeList(NoticeListInfo info) {
        // 페이지 번호가 다르면
        if(noticeListPage.getPageIndexAsInt() != info.getPageInfo().getPageIndexAsInt()) {
            // 페이지 번호를 바꾸고
            noticeListPage = info.getPageInfo();
            // 리스트를 덧붙인다.
            noticeList.addAll(info.getNoticeList());
            noticeArtistName = info.getArtistName();
        }
        // 페이지 번호가 같더라도 아티스트 이름이 다르면
        else {
            if (!info.getArtistName().equals(noticeArtistName)) {
                // 아티스트 이름을 변경하고
                noticeArtistName = info.getArtistName();

                noticeListPage = info.getPageInfo();
                // 리스트를 다시 지운 다음에 덧붙인다.
                noticeList.clear();
                noticeList.addAll(info.getNoticeList());
            }
        }

        LogHelper.logDebug(LOG_MODE, logTag, "updateNoticeList", "NUM : " + noticeList.size());
        for(int i = 0; i < noticeList.size(); i++) {
            LogHelper.logDebug(LOG_MODE, logTag, "updateNoticeList", "["+ i +"] "  + ((NoticeInfo) noticeList.get(i)).getNoticeDate() + " "
                    + ((NoticeInfo) noticeList.get(i)).getNoticeTitle() + " "
                    + ((NoticeInfo) noticeList.get(i)).getNoticeUrl() + " ");
        }
        // Runs after every reply, so each notice reply opens the board screen with the whole
        // accumulated notice list.
        gotoNoticeActivity();
    }

    /**
     * These log helpers only format replies. Their getters run whatever LOG_MODE is, so a reply
     * with a null list or page throws here before any merge.
     */
    private void logUserDeviceListInfo(UserDeviceListInfo userDeviceListInfo) {
        LogHelper.logDebug(LOG_MODE, logTag, "userDeviceListInfoObserver", "USER ID : " + userDeviceListInfo.getUserId());
        for(int i = 0; i < userDeviceListInfo.getUserDeviceList().size(); i++){
            LogHelper.logDebug(LOG_MODE, logTag,"userDeviceListInfoObserver", "USER DEVICE[" + i + "] "
                    + ((DeviceInfo) userDeviceListInfo.getUserDeviceList().get(i)).getDeviceName() + " "
                    + ((DeviceInfo) userDeviceListInfo.getUserDeviceList().get(i)).getDeviceAddress() + " "
                    + ((DeviceInfo) userDeviceListInfo.getUserDeviceList().get(i)).getDeviceAlias());
        }
    }

    private void logSyncPlayListInfo(SyncPlayListInfo info) {
        LogHelper.logDebug(LOG_MODE, logTag, "syncPlayListInfo", "NUM : " + info.getSyncPlayList().size());
        LogHelper.logDebug(LOG_MODE, logTag, "syncPlayListInfo", "ARTIST NAME : " + info.getArtistName());
        LogHelper.logDebug(LOG_MODE, logTag, "syncPlayListInfo", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");
    }

    private void logConcertListInfo(ConcertListInfo info) {
        LogHelper.logDebug(LOG_MODE, logTag, "concertListInfo", "NUM : " + info.getConcertList().size());
        LogHelper.logDebug(LOG_MODE, logTag, "concertListInfo", "ARTIST NAME : " + info.getArtistName());
        LogHelper.logDebug(LOG_MODE, logTag, "concertListInfo", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");
    }

    private void logHelpListInfo(HelpListInfo info) {
        LogHelper.logDebug(LOG_MODE, logTag, "HelpListInfo", "NUM : " + info.getHelpList().size());
        LogHelper.logDebug(LOG_MODE, logTag, "HelpListInfo", "ARTIST NAME : " + info.getArtistName());
        LogHelper.logDebug(LOG_MODE, logTag, "HelpListInfo", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");
    }

    private void logNoticeListInfo(NoticeListInfo info) {
        LogHelper.logDebug(LOG_MODE, logTag, "NoticeListInfo", "NUM : " + info.getNoticeList().size());
        LogHelper.logDebug(LOG_MODE, logTag, "NoticeListInfo", "ARTIST NAME : " + info.getArtistName());
        LogHelper.logDebug(LOG_MODE, logTag, "NoticeListInfo", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Permission
    //------------------------------------------------------------------------------------------------------------------

    void requestIgnoreDataOptimization()
    {
        // Only called from checkPermissions for the REALSYNC and OPTIONAL types.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Background data restriction only applies on a metered network, so an unmetered network
        // skips straight to the ELSE log.
        if (connectivityManager.isActiveNetworkMetered())
        {
            // 각 상태는 아래 상태의 로그까지 이어서 남긴다.
            switch (connectivityManager.getRestrictBackgroundStatus())
            {
                // When restriction is enabled, this opens the per-app background data screen for
                // this package. The user has to change the setting there, and the next check reads
                // the new status.
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "requestIgnoreDataOptimization", "RESTRICT_BACKGROUND_STATUS_ENABLED");
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "requestIgnoreDataOptimization", "RESTRICT_BACKGROUND_STATUS_WHITELISTED");
                }

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "requestIgnoreDataOptimization", "RESTRICT_BACKGROUND_STATUS_DISABLED");
                    break;
                }
            }
        }
        else
        {
            LogHelper.logDebug(LOG_MODE, logTag, "requestIgnoreDataOptimization", "ELSE");
        }
    }

    void requestIgnoreBatteryOptimization()
    {
        Intent intent = null;
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // Nothing happens once the app is exempt from battery optimisation. Until then, each
        // REALSYNC or OPTIONAL permission check opens the system request again.
        if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
        {
            intent = new Intent();

            if (pm.isIgnoringBatteryOptimizations(packageName))
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

            else
            {
                // This action with a package URI opens the system dialog that asks the user to
                // exempt this one package.
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            startActivity(intent);
        }
    }

    /**
     * Returns false after asking to turn Bluetooth on and showing a toast. The request is
     * asynchronous, so a later check sees the user's choice.
     */
    private boolean checkBluetoothEnabled()
    {
        if (!Utils.isBluetoothEnabled()) {
            requestBluetoothEnable();
            Toast.makeText(this, getString(R.string.toast_enable_bluetooth_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void requestBluetoothEnable()
    {
        if(Utils.isBluetoothSupported(MainActivity.this)) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Without the Bluetooth connect permission the enable request is skipped silently. The
            // toast from checkBluetoothEnabled is still shown.
            if (!Utils.hasBluetoothConnectPermission(MainActivity.this)) {
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * Returns false after opening the location settings screen and showing a disconnected toast.
     */
    private boolean checkNetworkConnected()
    {
        if (!CheckUtils.isNetworkConnected(this)) {
            startLocationSettings();
            Toast.makeText(this, getString(R.string.toast_network_disconnected_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true when a needed permission is MISSING, not when all are granted. Callers return
     * early on true. All five permissions are checked and logged every time; the type only decides
     * which ones count.
     */
    private boolean checkPermissions(MainApplication.checkPermissionType permissionType)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "TYPE : " + permissionType);

        // Bluetooth scan and connect are checked only on Android 12 or above, and fine location
        // only when the Android 10 test passes. On other versions those flags stay false but are
        // never counted.
        final boolean   isAndroid12 = Utils.isAndroid12OrAbove();

        boolean isPermissionConnectGranted              = false;
        boolean isPermissionScanGranted                 = false;
        boolean isPermissionLocationGranted             = false;
        boolean isPermissionForegroundGranted           = false;
        boolean isPermissionBackgroundGranted           = false;
        boolean isPermissionNotificationGranted         = false;
        // Example: on Android 12 with scan granted and connect denied, a REQUIRED check sets
        // result true, shows the guide and returns true.
        boolean result                                  = false;

        if(isAndroid12)
        {
            if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)
            {
                isPermissionScanGranted = true;
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "BLUETOOTH_SCAN : GRANTED");
            }
            else
            {
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "BLUETOOTH_SCAN : DENIED");
            }

            if(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            {
                isPermissionConnectGranted = true;
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "BLUETOOTH_CONNECT : GRANTED");
            }
            else
            {
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "BLUETOOTH_CONNECT : DENIED");
            }
        }

        final boolean   isAndroid10 = Utils.isAndroid10OrHigher();

        if(isAndroid10)
        {
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                isPermissionLocationGranted = true;
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "ACCESS_FINE_LOCATION : GRANTED");
            }
            else
            {
                LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "ACCESS_FINE_LOCATION : DENIED");
            }
        }

        if(checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED)
        {
            isPermissionForegroundGranted = true;
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "FOREGROUND_SERVICE : GRANTED");
        }
        else
        {
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "FOREGROUND_SERVICE : DENIED");
        }

        if(checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            isPermissionBackgroundGranted = true;
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "ACCESS_BACKGROUND_LOCATION : GRANTED");
        }
        else
        {
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "ACCESS_BACKGROUND_LOCATION : DENIED");
        }

        if(checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
        {
            isPermissionNotificationGranted = true;
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "POST_NOTIFICATIONS : GRANTED");
        }
        else
        {
            LogHelper.logDebug(LOG_MODE, logTag, "BEATCON-PERMISSION", "POST_NOTIFICATIONS : DENIED");
        }

        // Permission Required
        if(permissionType == MainApplication.checkPermissionType.REQUIRED)
        {
            if(isAndroid12)
            {
                if(isPermissionScanGranted == false || isPermissionConnectGranted == false)
                {
                    result = true;
                }
            }
            if(isAndroid10)
            {
                if(isPermissionLocationGranted == false)
                {
                    result = true;
                }
            }
        }
        // Permission Realsync
        else if(permissionType == MainApplication.checkPermissionType.REALSYNC)
        {
            // REALSYNC adds the foreground service and background location permissions to the
            // required set.
            if(isAndroid12)
            {
                if(isPermissionScanGranted == false || isPermissionConnectGranted == false || isPermissionForegroundGranted == false || isPermissionBackgroundGranted == false)
                {
                    result = true;
                }
            }
            if(isAndroid10)
            {
                if(isPermissionLocationGranted == false || isPermissionForegroundGranted == false || isPermissionBackgroundGranted == false)
                {
                    result = true;
                }
            }

            // The battery and data prompts run on every REALSYNC check, whether or not any
            // permission is missing.
            requestIgnoreBatteryOptimization();
            requestIgnoreDataOptimization();
        }
        // Permission Optional ( Realsync + Notification )
        else if(permissionType == MainApplication.checkPermissionType.OPTIONAL)
        {
            // OPTIONAL is REALSYNC plus the notification permission.
            if(isAndroid12)
            {
                if(isPermissionScanGranted == false || isPermissionConnectGranted == false || isPermissionForegroundGranted == false || isPermissionBackgroundGranted == false || isPermissionNotificationGranted == false)
                {
                    result = true;
                }
            }

            if(isAndroid10)
            {
                if(isPermissionLocationGranted == false || isPermissionForegroundGranted == false || isPermissionBackgroundGranted == false || isPermissionNotificationGranted == false)
                {
                    result = true;
                }
            }

            requestIgnoreBatteryOptimization();
            requestIgnoreDataOptimization();
        }
        else
        {
            // Any other type falls back to the REQUIRED rules.
            if(isAndroid12)
            {
                if(isPermissionScanGranted == false || isPermissionConnectGranted == false)
                {
                    result = true;
                }
            }

            if(isAndroid10)
            {
                if(isPermissionLocationGranted == false)
                {
                    result = true;
                }
            }
        }

        // 결과 출력
        if(result == true)
        {
            // Every type shows the same basic message. The dialog only leads to the settings
            // screen, and the permission is not requested from here.
            showPermissionGuide(appContext.getString(R.string.dialog_permission_basic_message));
        }

        // true means something was missing and the guide dialog is open.
        return result;
    }

    private void showPermissionGuide(String description)
    {
        // A new dialog is built on each call. When a check runs on every resume, each resume with
        // a missing permission opens another guide.
        permissionGuideDialog = new PermissionGuideDialog(this, appContext.getString(R.string.dialog_permission_title), description, true);
        permissionGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        permissionGuideDialog.setListener(new PermissionGuideDialog.PermissionGuideDialogListener()
        {
            @Override
            public void onCancel()
            {
                LogHelper.logDebug(LOG_MODE, logTag, "permissionNoticeConfig", "NEGATIVE");
            }

            @Override
            public void onConfirm()
            {
                LogHelper.logDebug(LOG_MODE, logTag, "permissionNoticeConfig", "POSITIVE");
                // Opens this app's settings page. If no activity handles that intent, it falls
                // back to the full application list.
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        permissionGuideDialog.show();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Device Manager
    //------------------------------------------------------------------------------------------------------------------
    public static final BeatSyncServiceManager getBeatSyncManager()
    {
        // Static accessor for the process-wide manager, for code that holds no reference to this
        // activity.
        return MainApplication.beatSyncServiceManager;
    }

    /**
     * After removing this activity as listener, the manager stays alive for the rest of the
     * process.
     */
    @Override
    protected void onDestroy() {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onDestroy");
        // Leaves the process-wide manager unless another screen has taken its callbacks since.
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onResume");

        super.onResume();

        // Cleared before anything below can call setUiStatus. This reopens fragment swaps after a
        // return from DfuActivity.
        isActivityPaused = false;
        // The receiver is registered for the resumed period only, matching the unregister in
        // onPause.
        NetworkChangeReceiver.getInstance().register(appContext, MainActivity.this);
        // Takes the manager's callbacks back, since another screen may have registered itself
        // while this one was hidden.
        registerBeatSyncListener(this);

        // Order: the requirement prompts come first, the connection refresh may then re-enter the
        // current tab, the device list check may switch tabs, and the permission check may open
        // the guide dialog last.
        checkRequirements();
        refreshDeviceConnection();
        checkUserDeviceList();

        // The REQUIRED check runs on every resume, so a missing permission brings the guide back
        // each time the screen returns.
        checkPermissions(MainApplication.checkPermissionType.REQUIRED);
    }

    @Override
    protected void onPause()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onPause");
        super.onPause();
        // Network events are not delivered while the activity is paused.
        NetworkChangeReceiver.getInstance().unregister(appContext);
    }

    /**
     * Paired with onStop, so the auth listener is attached only while the activity is visible.
     */
    @Override
    protected void onStart()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onStart");
        super.onStart();

        // 인증리스너 등록하기
        registerAuthListener();
    }

    @Override
    protected void onStop()
    {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onStop");
        super.onStop();

        unregisterAuthListener();
    }

    /**
     * The guards let this run even when initAuthServices never created the listener.
     */
    private void unregisterAuthListener()
    {
        if(authStateListener != null)
        {
            if(firebaseAuth != null)
            {
                firebaseAuth.removeAuthStateListener(authStateListener);
            }
        }

        // firebaseAuth is kept: it is set only in onCreate, and onStart and firebaseSignOut use it again.
        firebaseUser    = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onCreate, so it is set before any result can arrive.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Player status changes are only logged here.
     */
    @Override
    public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus syncPlayerStatus)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onBeatSyncPlayerStatus", syncPlayerStatus.toString());
    }

    /**
     * Manager messages are ignored by this screen.
     */
    @Override
    public void onMessage(String message)
    {

    }

    /**
     * Reached after readBeatlightInfo in onDeviceConnected or onDeviceRegistered.
     */
    @Override
    public void onBeatlightFound(BluetoothDevice bluetoothDevice, BeatlightInfo beatlightInfo)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "beatlightInfo", "deviceName : " + beatlightInfo.getDeviceName() + " deviceAddress : " + beatlightInfo.getDeviceAddress() + " batteryLevel : " + beatlightInfo.getBatteryLevel() + " manufactureName : " + beatlightInfo.getManufacturerName() + " modelName : " + beatlightInfo.getModelName() + " serialNumber : " + beatlightInfo.getSerialNumber() + " firmwareRevision : " + beatlightInfo.getFirmwareRevision() + " hardwareRevision : " + beatlightInfo.getHardwareRevision() + " softwareRevision : " + beatlightInfo.getSoftwareRevision());

        // new Handler() binds to the Looper of the thread delivering this callback, so that thread
        // must have one. After 1000 ms handleBeatlightInfo runs there and goes on to
        // refreshDeviceConnection.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                MainActivity.this.handleBeatlightInfo(beatlightInfo);
            }
        }, 1000);
    }

    /**
     * Only event 0 produces a toast. Every other value is ignored.
     */
    @Override
    public void onNetworkEvent(int event) {
        if (event == 0) {
            Toast.makeText(this, getString(R.string.toast_network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hardware button presses are ignored on this screen.
     */
    @Override
    public void onButtonPressed(BluetoothDevice bluetoothDevice, int buttonId, BeatSyncServiceManager.ButtonStatus buttonStatus) {

    }

    /**
     * Connect and disconnect both go through refreshDeviceConnection, which reads the live state
     * itself. Other statuses are only logged.
     */
    @Override
    public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus connectionStatus)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onBeatSyncConnectionStatus", connectionStatus.toString());

        switch (connectionStatus)
        {
            case DEVICE_CONNECTED:
            {
                refreshDeviceConnection();
                break;
            }

            case DEVICE_DISCONNECTED:
            {
                refreshDeviceConnection();
                break;
            }
        }
    }

    @Override
    public void onError(BeatSyncServiceManager.ErrorStatus errorStatus)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onBeatSyncErrorStatus", errorStatus.toString());

        // Bluetooth-off and GPS-off errors re-run the requirement checks, which prompt the user.
        // Other errors are only logged.
        switch (errorStatus)
        {
            case ERROR_BLUETOOTH_DISABLE:
            case ERROR_GPS_DISABLE:
                checkRequirements();
                break;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Override
    //------------------------------------------------------------------------------------------------------------------

    public interface OnBackPressedListener {
        /**
         * Implemented by fragments that want back presses. Registered through
         * setOnBackPressedListener.
         */
        void onBackPressed();
    }

    /**
     * super.onBackPressed is never called, so back never finishes the activity by default. Only
     * the BEATSYNC tab reacts, with a double press to exit; other tabs ignore back unless a
     * listener is set.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            LogHelper.logDebug(LOG_MODE, logTag, "ACTIVITY", "onBackPressed NOT NULL");
            onBackPressedListener.onBackPressed();
        } else {
            LogHelper.logDebug(LOG_MODE, logTag, "ACTIVITY", "onBackPressed NULL");

             if (getContentsState().equals(UI_STATUS_CONTENTS_BEATSYNC)) {
                 long curTime = System.currentTimeMillis();
                 long gapTime = curTime - lastBackPressedTime;

                 // Example: a press at 0 ms shows the toast; a second press at 1500 ms exits; a
                 // press at 2500 ms shows the toast again and restarts the window.
                 if(gapTime > 2000)
                 {
                     lastBackPressedTime = curTime;
                     Toast.makeText(MainActivity.this, getString(R.string.toast_exit_guide), Toast.LENGTH_SHORT).show();
                 }
                 else
                 {
                     exitApp();
                 }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // BeatSync
    //------------------------------------------------------------------------------------------------------------------

    public boolean checkFirmwareUpdate()
    {
        // Compares the revision the selected device reported with the theme's latest version for
        // dataManagement.getDevice(). Both must be non-empty, and any difference counts as an
        // update. Example: "1.0.3" against "1.0.4" gives true; an empty revision gives false.
        String deviceFirmware = MainApplication.dataManagement.getSelectedDevice().getFirmwareRevision();
        String latestFirmware = MainApplication.dataManagement.getDevice().getDeviceFirmware().getFirmwareVersion();
        boolean bUpdate    = false;

        if(deviceFirmware != null && latestFirmware != null) {
            if((deviceFirmware.length() > 0) && (latestFirmware.length() > 0)) {
                if(deviceFirmware.equals(latestFirmware) == false) {
                    bUpdate = true;
                }
            }
        }

        // The low-battery toast appears below 30 percent whether or not an update is due.
        int     masterBatteryLevel  = getMasterBatteryLevel();

        // DFU 프로세스 가능 배터리 레벨 표출
        if(masterBatteryLevel < 30) {
            Toast.makeText(this, masterBatteryLevel + "%\n" + getString(R.string.device_toast_max_battery_level_description), Toast.LENGTH_SHORT).show();
        }

        // The dialog only offers the update. Confirming leads to startDfuActivity, which checks
        // the battery again.
        if(bUpdate)
        {
            showDeviceUpgradeDialog();
        }

        // refreshDeviceConnection uses this result to hold back the pending player while the
        // upgrade dialog is open.
        return bUpdate;
    }

    /**
     * A new dialog is built on each call. Several matches in one refresh would each show one.
     */
    public void showDeviceUpgradeDialog()
    {
        deviceUpgradeDialog = new DeviceUpgradeDialog(this, MainApplication.dataManagement);
        deviceUpgradeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        deviceUpgradeDialog.setListener(new DeviceUpgradeDialog.DeviceUpgradeDialogListener()
        {
            @Override
            public void onConfirm(DeviceInfo deviceInfo)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "onDeviceUpgrade", "DEVICE UPGRADE" + " : " + deviceInfo.getDeviceName() + " " + deviceInfo.getDeviceAddress() + " " + deviceInfo.getDeviceAlias());
                // startDfuActivity blocks the launch below 30 percent battery, so confirming can
                // end with only a toast.
                startDfuActivity();
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(LOG_MODE, logTag, "onCancel", "CANCEL");
            }
        });
        deviceUpgradeDialog.show();
    }

    private void runActivityConcert(ConcertInfo concert)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "runActivityConcert", "");
        concertInfo = concert;

        // An available concert opens ConcertActivity with the ConcertInfo as an extra. Otherwise
        // the guide dialog is shown with type 0 and no ticket.
        if(concert.getConcertAvailable() == true)
        {
            Intent intent = new Intent(MainActivity.this, ConcertActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_DATA_CONCERT", concertInfo);

            startActivity(intent);
        }
        else
        {
            runConcertGuideDialog(0, concertInfo, null);
        }
    }

    /**
     * The dialog's confirm callback only logs, so closing it changes no state here.
     */
    private void runConcertGuideDialog(int type, ConcertInfo info, TicketInfo ticket)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "runConcertGuideDialog", "");

        concertGuideDialog = new ConcertGuideDialog(this,  type, info, ticket);
        concertGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        concertGuideDialog.setListener(new ConcertGuideDialog.ConcertGuideDialogListener()
        {
            @Override
            public void onConfirm()
            {
                LogHelper.logDebug(LOG_MODE, logTag, "ConcertGuideDialog", "OK");
            }
        });
        concertGuideDialog.show();
    }

    public void resumeBeatSyncPlayer()
    {
        // A pending play set in onSyncPlayItemSelected is resumed only while the beatsync tab is
        // current. On any other tab the flag stays set for a later refresh.
        if(pendingBeatSyncPlay == true)
        {
            if(getContentsState().equals(UI_STATUS_CONTENTS_BEATSYNC))
            {
                // The flag is cleared before the connection and permission checks. A disconnected
                // device or missing permission drops the pending play instead of retrying it.
                pendingBeatSyncPlay = false;

                if(MainApplication.dataManagement.getSelectedDevice().getConnected())
                {
                    Intent syncPlayerIntent;

                    // REALTIME plays open the real-time player after the REALSYNC permission
                    // check. Every other sync type opens the VOD/live player.
                    if(MainApplication.dataManagement.getSyncPlayInfo().getSyncType().equals("REALTIME"))
                    {
                        if( checkPermissions(MainApplication.checkPermissionType.REALSYNC) == true)
                        {
                            return;
                        }
                        syncPlayerIntent = new Intent(MainActivity.this, BeatsyncRealTimePlayerActivity.class);
                    }
                    else
                    {
                        syncPlayerIntent = new Intent(MainActivity.this, BeatsyncVodLivePlayerActivity.class);
                    }

                    // The stored SyncPlayInfo is passed as EXTRA_KEY_DATA_SYNCPLAYER.
                    syncPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    syncPlayerIntent.putExtra("EXTRA_KEY_DATA_SYNCPLAYER", MainApplication.dataManagement.getSyncPlayInfo());
                    startActivity(syncPlayerIntent);
                }
            }
        }
    }

    /**
     * Does nothing while the manager is null. Called on every dialog result and device event, so
     * this activity takes the callbacks back after other screens.
     */
    private void registerBeatSyncListener(BeatSyncServiceInterface listener)
    {
        if(MainApplication.beatSyncServiceManager != null)
        {
            MainApplication.beatSyncServiceManager.setListener(listener);
        }
    }

    /**
     * Sends a fixed control command only while connected. updateTitleBarConnection(true) calls it,
     * so each refresh that finds a registered connected device sends it again.
     */
    private void sendConnectionPing()
    {
        if (MainApplication.beatSyncServiceManager != null && MainApplication.beatSyncServiceManager.isDeviceConnected())
        {
            MainApplication.beatSyncServiceManager.sendControlCommand("F100000000000000000000000000000000000000");
        }
    }

    /**
     * Another fixed command, sent on sign-out only while a device is connected.
     */
    private void sendBeatSyncCommand()
    {
        if(MainApplication.beatSyncServiceManager != null && MainApplication.beatSyncServiceManager.isDeviceConnected())
        {
            MainApplication.beatSyncServiceManager.sendControlCommand("0F000000000000000000424C45474F4F44425945");
        }
    }

    /**
     * Both images load asynchronously through Glide. Passing an empty string leaves that image
     * unchanged.
     */
    public void updateTitleBar(String imageArtist, String imageDevice)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "updateTitleBar", "imageArtist : " + imageArtist + "imageDevice : " + imageDevice);

        loadImageUrl(imageArtist, artistImageView);
        loadImageUrl(imageDevice, deviceImageView);
    }

    private void loadImageUrl(String imageUrl, ImageView imageView) {
        // An empty URL leaves the current image in place. A null URL throws at equals, so callers
        // must pass non-null strings.
        if (appContext == null || imageView == null || imageUrl.equals("")) return;
        Glide.with(appContext).load(imageUrl).into(imageView);
    }

    /**
     * Loads a drawable resource ID through the same Glide path. There is no URL check because a
     * resource ID cannot be empty.
     */
    private void loadImageResource(Integer imageUrl, ImageView imageView) {
        if (appContext == null || imageView == null) return;
        Glide.with(appContext).load(imageUrl).into(imageView);
    }

    /**
     * Connected gives full colour at alpha 255 and sends the ping; disconnected gives the grey
     * filter at alpha 128. Nothing happens before initViews has found the view.
     */
    public void updateTitleBarConnection(boolean state) {
        if(deviceImageView != null)
        {
            if(state)
            {
                sendConnectionPing();
                deviceImageView.setColorFilter(null);
                deviceImageView.setImageAlpha(255);
                LogHelper.logDebug(LOG_MODE, logTag, "updateTitleBarConnection", "CONNECTED");
            }
            else
            {
                deviceImageView.setColorFilter(grayColorFilter);
                deviceImageView.setImageAlpha(128);
                LogHelper.logDebug(LOG_MODE, logTag, "updateTitleBarConnection", "DISCONNECTED");
            }
        }
    }

    public void showBeatlightControl() {
        // Reset on every call, so an earlier pending request does not open the control screen
        // twice.
        pendingDeviceStatus = 0;

        // When connected, the control fragment replaces the current content directly, without
        // going through setUiStatus, so contentsState keeps its old value.
        if(MainApplication.dataManagement.getSelectedDevice().getConnected()) {
            setTitle("BeatLight Control");
            // 프래그먼트 교체
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_content, controlFragment).commit();
        } else {
            // A device with an empty name has never been found, so the dialog opens in search
            // mode. A named device gets connector mode and marks the request as pending.
            if (MainApplication.dataManagement.getSelectedDevice().getDeviceName().equals("")) {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_SEARCH", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
            } else {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_CONNECTOR", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
                pendingDeviceStatus = 1;
            }
            showDeviceConnectionDialog();
        }
    }

    /**
     * Replaces the content with the beatlight fragment and asks it to refresh its devices.
     * reloadBeatlightFragment does exactly the same; setUiStatus picks between them only for
     * logging.
     */
    public void showBeatlightFragment() {
        // 프래그먼트 교체
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, beatlightFragment).commit();

        if(beatlightFragment != null)
        {
            beatlightFragment.refreshDevices();
        }
    }

    public void reloadBeatlightFragment() {
        // 프래그먼트 교체
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, beatlightFragment).commit();

        if(beatlightFragment != null)
        {
            beatlightFragment.refreshDevices();
        }
    }

    /**
     * Replaces the content with the beatsync fragment and refreshes its list, so it picks up what
     * updateSyncPlayList merged.
     */
    public void showBeatSyncFragment() {
        // 프래그먼트 교체
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, beatsyncFragment).commit();

        if(beatsyncFragment != null)
        {
            beatsyncFragment.refreshList();
        }
    }

    public void reloadBeatSyncFragment() {
        // 프래그먼트 교체
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, beatsyncFragment).commit();

        if(beatsyncFragment != null)
        {
            beatsyncFragment.refreshList();
        }
    }

    public void showProgressBar() {
        if (progressBarUtil != null) {
            progressBarUtil.show();
        }
    }

    public DataManagement getDataManagement()
    {
        return MainApplication.dataManagement;
    }

    /**
     * Returns without doing anything while paused for DFU, so the state and preference are not
     * updated either. Otherwise it swaps the fragment, records the state, saves it under
     * SHARED_KEY_WORK_CONTENTS and closes the spinner.
     */
    private void setUiStatus(String contentsStatus)
    {
        // onPause 상태라면 바로 return 해버림
        if(isActivityPaused)
        {
            return;
        }

        LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "" + contentsStatus);

        switch(contentsStatus)
        {
            case UI_STATUS_CONTENTS_BEATLIGHT :
            {
                LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_BEATLIGHT" + " " + this.getLifecycle().getCurrentState());

                // With the lifecycle only CREATED, the beatlight swap is skipped, but the state
                // below is still recorded as BEATLIGHT.
                if (this.getLifecycle().getCurrentState() == Lifecycle.State.CREATED)
                {
                    break;
                }
                // If beatlight is already current, the fragment is reloaded instead of replaced.
                // Example: two beatlight refreshes in a row give one transaction and one reload.
                if (this.contentsState.equals(UI_STATUS_CONTENTS_BEATLIGHT)) {
                    LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_BEATLIGHT" + " " + "(Reflash)");
                    reloadBeatlightFragment();
                    break;
                }
                LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_BEATLIGHT" + " " + "(Transaction)");
                showBeatlightFragment();
                break;
            }

            // The MY tab always uses a plain replace, with no reload branch.
            case UI_STATUS_CONTENTS_MY :
            {
                showMyFragment();
                break;
            }

            case UI_STATUS_CONTENTS_BEATSYNC :
            {
                // A sync-play reply that arrives while the tab is already shown reloads the
                // fragment so it shows the merged list.
                if(this.contentsState.equals(UI_STATUS_CONTENTS_BEATSYNC))
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_BEATSYNC" + " " + "(Reflash)");
                    reloadBeatSyncFragment();
                    break;
                }
                LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_BEATSYNC" + " " + "(Transaction)");
                showBeatSyncFragment();
                break;
            }

            case UI_STATUS_CONTENTS_CONCERT :
            {
                if(this.contentsState.equals(UI_STATUS_CONTENTS_CONCERT))
                {
                    LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_CONCERT" + " " + "(Reflash)");
                    reloadConcertFragment();
                    break;
                }
                LogHelper.logDebug(LOG_MODE, logTag, "setUiStatus", "UI_STATUS_CONCERT" + " " + "(Transaction)");
                showConcertFragment();
                break;
            }
        }
        // Set after the switch, so the cases above compare against the previous state.
        this.contentsState = contentsStatus;
        PreferenceManager.setString(appContext, "SHARED_KEY_WORK_CONTENTS", contentsStatus);

        hideProgressBar();
    }

    public String getContentsState()
    {
        return contentsState;
    }

    /**
     * Selects the tapped device, then either updates the stored master details and possibly starts
     * a firmware update, or opens the connection dialog.
     */
    public void onBeatlightMainButtonClick(int index, String deviceAddress)
    {
        DataManagement dataManagement   = MainApplication.dataManagement;
        DeviceInfo device               = new DeviceInfo();

        for (int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++)
        {
            if(((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceAddress().equals(deviceAddress))
            {
                device = (DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index);
            }
        }

        dataManagement.selectDevice(device);

        LogHelper.logDebug(LOG_MODE, logTag, "onBeatlightMainButtonClick", "SELECT" + " : " + device.getDeviceName());

        // 연결되었다면
        if(device.getConnected())
        {
            // The preferences and firmware lookups below use the selected device and the entry at
            // index. findDevice must find a theme entry for each name, or getDeviceFirmware
            // throws.
            MainApplication.dataManagement.selectDevice(device);
            String  deviceName          = ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).getDeviceName();
            String  latestFirmware      = MainApplication.dataManagement.getThemePackage().findDevice(deviceName).getDeviceFirmware().getFirmwareVersion();
            String  deviceFirmware      = ((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index)).getFirmwareRevision();

            String  masterDeviceName = MainApplication.dataManagement.getSelectedDevice().getDeviceName();
            String  masterDeviceAddress = MainApplication.dataManagement.getSelectedDevice().getDeviceAddress();
            String masterDeviceFirmware = MainApplication.dataManagement.getThemePackage().findDevice(masterDeviceName).getDeviceFirmware().getFirmwareFile();

            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_NAME", masterDeviceName);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_ADDRESS", masterDeviceAddress);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_FIRMWARE", masterDeviceFirmware);

            String  masterDeviceImage                   = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 0);
            String  masterDeviceDfuImage                = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 1);
            String  masterDeviceRealSyncImage           = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 5);
            String  masterDeviceRealSyncServiceImage    = MainApplication.dataManagement.getDeviceImage(masterDeviceName, 6);

            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_NAME", masterDeviceName);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_ADDRESS", masterDeviceAddress);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_IMAGE", masterDeviceImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_FIRMWARE", masterDeviceFirmware);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_DFU_IMAGE", masterDeviceDfuImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_REALSYNC_IMAGE", masterDeviceRealSyncImage);
            PreferenceManager.setString(appContext, "SHARED_KEY_MASTER_DEVICE_REALSYNC_SERVICE_IMAGE", masterDeviceRealSyncServiceImage);

            // 펌웨어 버전이 다르면 업데이트
            if(!deviceFirmware.equals(latestFirmware))
            {
                // Unlike refreshDeviceConnection, a version mismatch here skips the upgrade dialog
                // and goes straight to DfuActivity. The battery floor in startDfuActivity still
                // applies.
                startDfuActivity();
            }
        }
        else // 연결 끊겼다면...
        {
            // As in showBeatlightControl, an empty name opens search mode and a named device opens
            // connector mode.
            if(device.getDeviceName().equals("")) {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_SEARCH", MainApplication.beatSyncServiceManager, dataManagement);
            } else {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_CONNECTOR", MainApplication.beatSyncServiceManager, dataManagement);
            }
            showDeviceConnectionDialog();
        }
    }

    public void onDeviceDeleteClick(int index, String deviceAddress)
    {
        // An empty address means an empty slot, so the tap is ignored.
        if(!deviceAddress.equals(""))
        {
            DataManagement dataManagement   = MainApplication.dataManagement;
            DeviceInfo device               = new DeviceInfo();

            for (int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++)
            {
                if(((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceAddress().equals(deviceAddress))
                {
                    device = (DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index);
                }
            }

            dataManagement.selectDevice(device);
            // The dialog works on the device selected just above. Its onDeleted callback sends the
            // delete to the server.
            connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_DELETE", MainApplication.beatSyncServiceManager, dataManagement);
            showDeviceConnectionDialog();
        }
    }

    public void onDeviceEditClick(int index, String deviceAddress)
    {
        if(!deviceAddress.equals(""))
        {
            DataManagement dataManagement   = MainApplication.dataManagement;
            DeviceInfo device               = new DeviceInfo();

            for (int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++)
            {
                if(((DeviceInfo) MainApplication.dataManagement.getDeviceList().get(i)).getDeviceAddress().equals(deviceAddress))
                {
                    device = (DeviceInfo) MainApplication.dataManagement.getDeviceList().get(index);
                }
            }

            dataManagement.selectDevice(device);
            // The editor dialog reports through onEdited, which sends the changed device to the
            // server.
            connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_EDITOR", MainApplication.beatSyncServiceManager, dataManagement);
            showDeviceConnectionDialog();
        }
    }

    /**
     * A null, empty or non-numeric level counts as 100 and a negative one as 0. Values above 100
     * pass through. Example: "-3" gives 0, "" gives 100, "85" gives 85.
     */
    public int getMasterBatteryLevel()
    {
        String  batteryLevel    = MainApplication.dataManagement.getSelectedDevice().getBatteryLevel();
        int         number          = 100;

        if(batteryLevel != null && batteryLevel.equals("") == false) {
            try {
                number = Integer.parseInt(batteryLevel);
            } catch (NumberFormatException e) {
                number = 100;
            }
            if(number < 0) {
                number = 0;
            }
        }
        return number;
    }

    public void startDfuActivity()
    {
        // Does nothing without a manager.
        if(MainApplication.beatSyncServiceManager != null)
        {
            Intent dfuIntent = new Intent(MainActivity.this, DfuActivity.class);
            int     batteryValue = getMasterBatteryLevel();

            // Example: 29 percent shows the minimum-battery toast; 30 percent launches the update.
            if(batteryValue < 30) {
                Toast.makeText(this, batteryValue + "%" + "\n" + getString(R.string.device_toast_min_battery_level_description), Toast.LENGTH_SHORT).show();
            } else {
                // Marked paused before launching, so setUiStatus ignores replies while DFU runs.
                // onResume clears the flag.
                isActivityPaused = true;
                startActivity(dfuIntent);
            }
        }
    }

    /**
     * Passing null restores the default back handling in onBackPressed.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener)
    {
        onBackPressedListener = listener;
    }

    public void showDeviceConnectionDialog()
    {
        // Check that Bluetooth and the network are enabled.
        if (checkRequirements() == false)
        {
            // If Bluetooth or the network is off, the prompts are shown and the already built
            // dialog is dropped without showing.
            return ;
        }

        connectionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The register, delete, edit and connect callbacks each re-register this activity and save
        // the device's address as the working address before passing the device on.
        connectionDialog.setListener(new DeviceConnectionDialog.DeviceConnectionDialogListener()
        {
            @Override
            public void onRegistered(DeviceInfo info)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "mDeviceConnectionDialog", "DEVICE REGISTER" + " : " + info.getDeviceName() + " " + info.getDeviceAddress() + " " + info.getDeviceAlias());

                // Register BeatSync listener
                registerBeatSyncListener(MainActivity.this);
                // Save working device address
                PreferenceManager.setString(MainActivity.appContext, "SHARED_KEY_WORK_DEVICE_ADDRESS", info.getDeviceAddress());

                onDeviceRegistered(info);
            }

            @Override
            public void onDeleted(DeviceInfo info)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "mDeviceConnectionDialog", "DEVICE DELETED" + " : " + info.getDeviceName() + " " + info.getDeviceAddress() + " " + info.getDeviceAlias());

                // Register BeatSync listener
                registerBeatSyncListener(MainActivity.this);
                // Save working device address
                PreferenceManager.setString(MainActivity.appContext, "SHARED_KEY_WORK_DEVICE_ADDRESS", info.getDeviceAddress());

                onDeviceDeleted(info);
            }

            @Override
            public void onEdited(DeviceInfo info)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "mDeviceConnectionDialog", "DEVICE EDITED" + " : " + info.getDeviceName() + " " + info.getDeviceAddress() + " " + info.getDeviceAlias());

                // Register BeatSync listener
                registerBeatSyncListener(MainActivity.this);
                // Save working device address
                PreferenceManager.setString(MainActivity.appContext, "SHARED_KEY_WORK_DEVICE_ADDRESS", info.getDeviceAddress());

                onDeviceEdited(info);
            }

            @Override
            public void onConnected(DeviceInfo info)
            {
                LogHelper.logDebug(LOG_MODE, logTag, "mDeviceConnectionDialog", "DEVICE CONNECTED" + " : " + info.getDeviceName() + " " + info.getDeviceAddress() + " " + info.getDeviceAlias());

                // Register BeatSync listener
                registerBeatSyncListener(MainActivity.this);
                // Save working device address
                PreferenceManager.setString(MainActivity.appContext, "SHARED_KEY_WORK_DEVICE_ADDRESS", info.getDeviceAddress());

                onDeviceConnected(info);
            }

            @Override
            public void onCancel()
            {
                LogHelper.logDebug(LOG_MODE, logTag, "mDeviceConnectionDialog", "CANCEL");

                // Register BeatSync listener
                registerBeatSyncListener(MainActivity.this);
                // Cancel refreshes, so the title bar and current tab show the live connection
                // again.
                refreshDeviceConnection();
            }
        });
        connectionDialog.show();
    }

    private void onDeviceConnected(DeviceInfo device)
    {
        // Selects the device, then asks it for its details. The reply goes through
        // onBeatlightFound to handleBeatlightInfo, which closes the spinner opened below.
        LogHelper.logDebug(LOG_MODE, logTag, "CONNECTION", "DeviceConnected");

        // Register listener
        registerBeatSyncListener(MainActivity.this);
        // Register data management
        MainApplication.dataManagement.selectDevice(device);
        // Read beatlight info
        MainApplication.beatSyncServiceManager.readBeatlightInfo();

        // The spinner stays up until handleBeatlightInfo or another refresh closes it.
        showProgressBar();
    }

    /**
     * A newly registered device is sent to the server and read from the hardware in parallel.
     * Either reply's handler closes the spinner.
     */
    private void onDeviceRegistered(DeviceInfo device)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "CONNECTION", "DeviceRegister");

        // Register listener
        registerBeatSyncListener(MainActivity.this);
        // Register data management
        MainApplication.dataManagement.selectDevice(device);
        // Update user device list
        MainApplication.apiViewModel.requestUserDeviceUpdate(MainApplication.dataManagement.getLabel(), device);
        // Read beatlight info
        MainApplication.beatSyncServiceManager.readBeatlightInfo();

        showProgressBar();
    }

    private void onDeviceEdited(DeviceInfo device)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "CONNECTION", "DeviceEdited");

        registerBeatSyncListener(MainActivity.this);

        // Editing only updates the server. The device is not read again.
        MainApplication.apiViewModel.requestUserDeviceUpdate(MainApplication.dataManagement.getLabel(), device);

        showProgressBar();
    }

    private void onDeviceDeleted(DeviceInfo device)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "CONNECTION", "DeviceDeleted");

        registerBeatSyncListener(MainActivity.this);
        // The deletion goes to the server. The local list changes only when the next device list
        // reply replaces it.
        MainApplication.apiViewModel.requestUserDeviceDelete(MainApplication.dataManagement.getLabel(), device);

        showProgressBar();
    }

    /**
     * Records the chosen item. With a connected device this opens the real-time or VOD/live
     * player; otherwise it marks the play as pending and opens a connection dialog. After
     * connecting, readBeatlightInfo leads through onBeatlightFound, handleBeatlightInfo and
     * refreshDeviceConnection to resumeBeatSyncPlayer.
     */
    public void onSyncPlayItemSelected(int position, SyncPlayInfo info)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onBeatSyncSelected", "[" + position + "]");

        // Cleared first, so choosing a new item drops any earlier pending play.
        pendingBeatSyncPlay = false;
        MainApplication.dataManagement.setSyncPlayInfo(info);

        // With a connected device the player opens straight away. REALTIME plays need the REALSYNC
        // permissions first.
        if(MainApplication.dataManagement.getSelectedDevice().getConnected())
        {
            Intent syncPlayerIntent;

            if(MainApplication.dataManagement.getSyncPlayInfo().getSyncType().equals("REALTIME"))
            {
                if( checkPermissions(MainApplication.checkPermissionType.REALSYNC) == true)
                {
                    return;
                }
                syncPlayerIntent = new Intent(MainActivity.this, BeatsyncRealTimePlayerActivity.class);
            }
            else
            {
                syncPlayerIntent = new Intent(MainActivity.this, BeatsyncVodLivePlayerActivity.class);
            }
            syncPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // No extra is attached here; the item is already stored through setSyncPlayInfo above.
            startActivity(syncPlayerIntent);
        }

        else
        {
            // Set before the dialog opens, so the refresh after connecting finds the flag and
            // resumeBeatSyncPlayer starts the chosen item.
            pendingBeatSyncPlay = true;
            if (MainApplication.dataManagement.getSelectedDevice().getDeviceName().equals(""))
            {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_SEARCH", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
            }
            else
            {
                connectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_CONNECTOR", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
            }
            showDeviceConnectionDialog();
        }
    }

    public void exitApp()
    {
        moveTaskToBack(true);
        // Removes the task from recents after sending it to the background. Killing the process
        // below then ends the shared manager and all static state.
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void hideProgressBar() {
        if (progressBarUtil != null) {
            progressBarUtil.dismiss();
        }
    }

    /**
     * Plain replace with no refresh call.
     */
    public void showMyFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, myFragment).commit();
    }

    public void showConcertFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, concertFragment).commit();
    }

    /**
     * commitNow runs each transaction at once, so the detach is complete before the attach starts.
     */
    public void reloadConcertFragment() {
        // Detached and attached in two transactions, the fragment builds its pages from the new list.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.detach(concertFragment).commitNow();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.attach(concertFragment).commitNow();
    }

    /**
     * Returns the live list, not a copy, so readers see later appends and clears.
     */
    public ArrayList getSyncPlayList() {
        return syncPlayList;
    }

    public ArrayList getConcertList() {
        return concertList;
    }

    /**
     * Help and notice requests use a fixed artist string, while sync-play and concert requests use
     * the stored master artist name.
     */
    public void showHelpList() {
        requestHelpList("ATEEZ", helpPageInfo);
    }

    public void showNoticeList() {
        requestNoticeList("ATEEZ", noticePageInfo);
    }

    /**
     * Reuses syncPlayPageInfo. After onSyncPlayLastPage has advanced its index, this asks for the
     * next page.
     */
    public void showSyncPlayList() {
        String artistName = PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_ARTIST_NAME");
        requestSyncPlayList(artistName, syncPlayPageInfo);
    }

    /**
     * Concert requests also carry the saved language.
     */
    public void showConcertList() {
        String artistName = PreferenceManager.getString(appContext, "SHARED_KEY_MASTER_ARTIST_NAME");
        requestConcertList(artistName, concertPageInfo, languageUtil.getSavedLanguage());
    }

    public void gotoAuthActivity() {
        LogHelper.logDebug(LOG_MODE, logTag, "gotoAuthActivity", "");
        hideProgressBar();
        // Delayed 1000 ms and posted once per SIGN_OUT reply. startAuthActivity's isFinishing
        // check ignores every post after the first.
        new Handler().postDelayed(this::startAuthActivity, 1000);
    }

    private void gotoHelpActivity() {
        LogHelper.logDebug(LOG_MODE, logTag, "gotoHelpActivity", "");
        hideProgressBar();
        Intent intent = new Intent(MainActivity.this, BoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_DATA_BOARD_TYPE", getString(R.string.board_help_string));
        intent.putExtra("EXTRA_KEY_DATA_BOARD_TITLE", getString(R.string.help_title_string));
        // The whole accumulated list travels as a Serializable extra, so its entries must be
        // serializable when the intent is sent.
        intent.putExtra("EXTRA_KEY_DATA_HELP", helpList);
        startActivity(intent);
    }

    private void gotoNoticeActivity() {
        LogHelper.logDebug(LOG_MODE, logTag, "gotoNoticeActivity", "");
        hideProgressBar();
        Intent intent = new Intent(MainActivity.this, BoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_DATA_BOARD_TYPE", getString(R.string.board_notice_string));
        intent.putExtra("EXTRA_KEY_DATA_BOARD_TITLE", getString(R.string.notice_title_string));
        intent.putExtra("EXTRA_KEY_DATA_NOTICE", noticeList);
        startActivity(intent);
    }

    private void requestSyncPlayList(String artistName, PageInfo pageInfo) {
        // Without the view model nothing is requested and no spinner is shown.
        if (MainApplication.apiViewModel != null) {
            showProgressBar();
            MainApplication.apiViewModel.requestSyncPlayList(artistName, pageInfo);
        }
    }

    private void requestConcertList(String artistName, PageInfo pageInfo, String language) {
        if (MainApplication.apiViewModel != null) {
            showProgressBar();
            MainApplication.apiViewModel.requestConcertList(artistName, pageInfo, language);
        }
    }

    private void requestHelpList(String artistName, PageInfo pageInfo) {
        if (MainApplication.apiViewModel != null) {
            showProgressBar();
            // Falls back to "ko" only while languageUtil is null; onCreate sets it.
            String language = languageUtil != null ? languageUtil.getSavedLanguage() : "ko";

            MainApplication.apiViewModel.requestHelpList(artistName, pageInfo, language);
        }
    }

    private void requestNoticeList(String artistName, PageInfo pageInfo) {
        if (MainApplication.apiViewModel != null) {
            showProgressBar();
            String language = languageUtil != null ? languageUtil.getSavedLanguage() : "ko";
            LogHelper.logDebug(LOG_MODE,logTag,"NoticeListLoad",language);
            MainApplication.apiViewModel.requestNoticeList(artistName, pageInfo, language);
        }
    }

    /**
     * isFullPage travels as the "PageType" extra. The manual page passes false; the artist and store
     * pages pass true.
     */
    public void openWebPage(boolean isFullPage, String title, String url) {
        Intent intent = new Intent(MainActivity.this, WebActivity.class);
        intent.putExtra("PageType", isFullPage);
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    public void openManualPage(int index, String deviceName, String url) {
        String title = deviceName + " Manual";
        openWebPage(false, title, url);
    }

    public void openOssLicenses(String title) {
        Intent intent = new Intent(MainActivity.this, OssLicensesMenuActivity.class);
        // The title is set statically on the licenses screen before launching it.
        OssLicensesMenuActivity.setActivityTitle(title);
        startActivity(intent);
    }

    public void restartApp() {
        Intent intent = Intent.makeRestartActivityTask(
                appContext.getPackageManager()
                        .getLaunchIntentForPackage(appContext.getPackageName())
                        .getComponent());
        appContext.startActivity(intent);
        // Starts the launcher activity in a fresh task, then ends the process with status 0. The
        // package must have a launch intent, or getComponent throws.
        Runtime.getRuntime().exit(0);
    }

    /**
     * With no registered device the app exits. Otherwise selecting the beatsync tab sends a
     * sync-play request through the navigation listener.
     */
    public void exitOrSelectBeatSync() {
        if (MainApplication.dataManagement.getDeviceList().size() <= 1) {
            exitApp();
        } else {
            bottomNavigationView.setSelectedItemId(R.id.action_beatsync);
        }
    }

    //SyncPlayer 콜백
    public void onSyncPlayLastPage(int position) {
        LogHelper.logDebug(LOG_MODE, logTag, "onBeatSyncLastPage", "[" + position + "]");
        // Only fires when the reported position is the last item of a full page. Example: page
        // index 1 of size 10 gives (1+1)*10 = 20, so position 19 requests page 2. With 15 items in
        // total, position 14 never matches and nothing more is requested.
        if((syncPlayPage.getPageIndexAsInt()+1) * syncPlayPage.getPageSizeAsInt() == position+1) {
            // 페이지 번호 1증가 후 조회
            int index = syncPlayPage.getPageIndexAsInt();
            index++;
            // The request object takes the next index, and syncPlayPage moves on only when that
            // reply is merged.
            syncPlayPageInfo.setPageIndex(index);
            showSyncPlayList();
        }
    }

    //CONCERT 콜백
    public void onConcertSelected(int position, ConcertInfo concert)
    {
        // The position is only logged; the ConcertInfo alone decides what opens.
        LogHelper.logDebug(LOG_MODE, logTag, "onConcertSelected", "[" + position + "]");
        runActivityConcert(concert);
    }

    public static class DeleteTokenTask extends AsyncTask<Void, Void, Boolean>
    {
        private Context     context;
        private OAuthLogin  oAuthLogin;

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Runs OAuthLogin.logoutAndDeleteToken on AsyncTask's background thread and returns
            // its boolean.
            return oAuthLogin.logoutAndDeleteToken(context);
        }
    }
}
