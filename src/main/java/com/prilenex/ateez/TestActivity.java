/*
 * Hosts a bottom navigation bar and connects an activity-scoped ApiViewModel to debug logging.
 * onCreate builds the window and layout, stores the activity as appContext, and opens the fragment
 * manager. It then wires navigation, which selects its first item, and attaches one LiveData
 * observer per ViewModel getter. Most observers only format what arrives into log lines. The theme
 * version, theme package and firmware observers also cache non-null values in fields. onResume and
 * onPause attach and detach the shared NetworkChangeReceiver in a matched pair, with this activity
 * as its listener.
 */
package com.prilenex.ateez;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.ConcertListInfo;
import com.prilenex.ateez.classmodels.ConcertTicketListInfo;
import com.prilenex.ateez.classmodels.ConcertTimeInfo;
import com.prilenex.ateez.classmodels.Coupon;
import com.prilenex.ateez.classmodels.CouponInfo;
import com.prilenex.ateez.classmodels.DeviceFirmwareInfo;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.HelpInfo;
import com.prilenex.ateez.classmodels.HelpListInfo;
import com.prilenex.ateez.classmodels.NoticeInfo;
import com.prilenex.ateez.classmodels.NoticeListInfo;
import com.prilenex.ateez.classmodels.PopupMessageInfo;
import com.prilenex.ateez.classmodels.ProgramInfo;
import com.prilenex.ateez.classmodels.SeatRangeInfo;
import com.prilenex.ateez.classmodels.SyncPlayApprovalInfo;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.ateez.classmodels.SyncPlayListInfo;
import com.prilenex.ateez.classmodels.ThemePackage;
import com.prilenex.ateez.classmodels.ThemeVersion;
import com.prilenex.ateez.classmodels.TicketInfo;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.classmodels.UserCouponListInfo;
import com.prilenex.ateez.classmodels.UserDeviceListInfo;
import com.prilenex.ateez.classmodels.UserInfo;
import com.prilenex.ateez.classmodels.UserMobile;
import com.prilenex.ateez.classmodels.UserMobileListInfo;
import com.prilenex.ateez.classmodels.UserProfileInfo;
import com.prilenex.ateez.classmodels.UserSyncPlayListInfo;
import com.prilenex.ateez.classmodels.UserTicketInfo;
import com.prilenex.ateez.classmodels.UserTicketListInfo;
import com.prilenex.ateez.interfaces.IOnNetworkEventListener;
import com.prilenex.ateez.receivers.NetworkChangeReceiver;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.utils.LogHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Activity that hosts the bottom navigation and subscribes to every LiveData exposed by
 * ApiViewModel. Most observers only log what arrives. Theme version, theme package and device
 * firmware info are also kept in fields. It implements IOnNetworkEventListener so
 * NetworkChangeReceiver can deliver events to it.
 */
public class TestActivity extends AppCompatActivity implements IOnNetworkEventListener {

    /**
     * Holds this activity instance, assigned in onCreate. onResume and onPause both pass it to
     * NetworkChangeReceiver, so register and unregister use the same context.
     */
    public Context appContext;
    /**
     * Optional. While it is null, back presses fall through to the default behaviour. It is
     * package-private, so it can be set from within com.prilenex.ateez.
     */
    OnBackPressedListener backPressedListener;
    /**
     * Looked up from activity_main by initBottomNavigation, so it stays null until setContentView
     * has run in onCreate.
     */
    private BottomNavigationView bottomNavigation;
    /**
     * The support fragment manager owned by this activity. initFragmentManager fetches it once per
     * onCreate.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Obtained through ViewModelProvider with this activity as owner. When a configuration change
     * recreates the activity, it gets back the same ApiViewModel. LiveData values already set are
     * then redelivered to the new observers.
     */
    private ApiViewModel viewModel;

    // DEBUG TAG
    private String logTag;

    /**
     * The latest non-null values from the theme version, theme package and firmware observers.
     * Each is written only by its own LiveData observer on the main thread. Each stays null until
     * a first non-null value arrives, and a later null keeps the previous value.
     */
    private ThemeVersion themeVersion;
    private ThemePackage themePackage;
    private DeviceFirmwareInfo deviceFirmwareInfo;

    /**
     * Must run after setContentView, because findViewById cannot find the view before the layout
     * is inflated. The listener is attached before the initial selection, so selecting
     * action_beatlight passes through handleNavigationItem and is logged like a tap.
     */
    private void initBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The listener's boolean result tells BottomNavigationView whether to show the tapped item
        // as selected. True moves the highlight, and false keeps the previous item highlighted.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> handleNavigationItem(item));
        bottomNavigation.setSelectedItemId(R.id.action_beatlight);
    }

    /**
     * Called before initBottomNavigation in onCreate, so fragmentManager is set by the time
     * navigation starts delivering item selections.
     */
    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    /**
     * Maps a tapped menu item to a selection decision. Beatlight and beatsync each log their name
     * and return true. Store logs STORE but returns false. Any other id returns true without
     * logging. Example: with beatlight highlighted, tapping store logs STORE and beatlight stays
     * highlighted.
     */
    private boolean handleNavigationItem(@NonNull MenuItem item) {
        // Starts false so that a case which never sets it, here only action_store, refuses the
        // selection.
        boolean isSelected = false;
        switch (item.getItemId()) {
            case R.id.action_beatlight:
                LogHelper.logDebug(false, logTag, "NAVIGATION", "BEATLIGHT");
                isSelected = true;
                break;
            case R.id.action_beatsync:
                LogHelper.logDebug(false, logTag, "NAVIGATION", "BEATSYNC");
                isSelected = true;
                break;
            // The only branch that leaves isSelected false, so the store item is logged but never
            // becomes the highlighted tab.
            case R.id.action_store:
                LogHelper.logDebug(false, logTag, "NAVIGATION", "STORE");
                break;
            // Ids not listed above are accepted silently, with no log line.
            default:
                isSelected = true;
                break;
        }
        return isSelected;
    }

    /**
     * Attaches one observer to each LiveData getter of the ViewModel, with this activity as
     * lifecycle owner. LiveData then delivers values only while the activity is at least started.
     * It sends the current value whenever the activity becomes active, and drops every observer on
     * destroy, so none are removed by hand. New observer objects are made on each call, so a
     * second call in the same lifecycle would log every value twice.
     */
    private void observeViewModels() {
        // Must come before any observe call below, since each one reads its LiveData from this
        // instance.
        viewModel = new ViewModelProvider(this).get(ApiViewModel.class);

        final Observer<ApiStatus> apiStatusObserver = new Observer<ApiStatus>() {
            @Override
            public void onChanged(ApiStatus status) {
                // Has no null branch, unlike every other observer here, so a null status cannot be
                // logged and must not be posted. Message and code share one line; for example,
                // message "ok" with code 200 logs "[NAME] ok [STATUS] 200".
                LogHelper.logDebug(false, logTag, "apiStatusObserver", "[NAME] " + status.getMessage() + " [STATUS] " + status.getCode());
            }
        };
        viewModel.getApiStatus().observe(this, apiStatusObserver);

        final Observer<ThemeVersion> themeVersionObserver = new Observer<ThemeVersion>() {
            @Override
            public void onChanged(ThemeVersion version) {
                // A null value is logged as NULL and leaves the cached themeVersion unchanged, so
                // the field always holds the last real version.
                if (version != null) {
                    themeVersion = version;
                    LogHelper.logDebug(false, logTag, "themeVersionObserver", version.getThemeVersion());
                } else {
                    LogHelper.logDebug(false, logTag, "themeVersionObserver", "NULL");
                }
            }
        };
        viewModel.getThemeVersion().observe(this, themeVersionObserver);

        final Observer<ThemePackage> themePackageObserver = new Observer<ThemePackage>() {
            @Override
            public void onChanged(ThemePackage tp) {
                // As with the theme version, null leaves the cached themePackage untouched. For a
                // non-null package, the four lists must be non-null, though they may be empty.
                if (tp != null) {
                    themePackage = tp;
                    // Reads the public themeVersion field directly rather than through a getter.
                    // The package's version is logged under the themePackageObserver tag, while
                    // the list lines and NULL use themePackListObserver.
                    LogHelper.logDebug(false, logTag, "themePackageObserver", "VERSION : " + themePackage.themeVersion);

                    // Each of the four loops writes one line per entry, prefixed with its index,
                    // so an empty list adds no line for that section. Java string concatenation
                    // prints a null getter result as the text null rather than failing.
                    for (int packs = 0; packs < themePackage.themePackList.size(); packs++) {
                        LogHelper.logDebug(false, logTag, "themePackListObserver", "PACK[" + packs + "] " + themePackage.themePackList.get(packs).getArtistName() + " " + themePackage.themePackList.get(packs).getCompanyName() + " " + themePackage.themePackList.get(packs).getDeviceName() + " " + themePackage.themePackList.get(packs).isSupport());
                    }

                    // Colours, images, texts and urls are appended by their string form, so how
                    // they read in the log depends on the toString of whatever those getters
                    // return.
                    for (int devices = 0; devices < themePackage.themeDeviceList.size(); devices++) {
                        LogHelper.logDebug(false, logTag, "themePackListObserver", "DEVICE[" + devices + "] " + themePackage.themeDeviceList.get(devices).getDeviceName() + " " + themePackage.themeDeviceList.get(devices).getDeviceColors() + " " + themePackage.themeDeviceList.get(devices).getDeviceImages() + " " + themePackage.themeDeviceList.get(devices).getDeviceTexts() + " " + themePackage.themeDeviceList.get(devices).getDeviceUrls());
                    }

                    // Artist lines end with a trailing space, as do the company lines below, which
                    // matters only to anything that parses these logs.
                    for (int artists = 0; artists < themePackage.themeArtistList.size(); artists++) {
                        LogHelper.logDebug(false, logTag, "themePackListObserver", "ARTIST[" + artists + "] " + themePackage.themeArtistList.get(artists).getArtistName() + " " + themePackage.themeArtistList.get(artists).getArtistColors() + " " + themePackage.themeArtistList.get(artists).getArtistImages() + " " + themePackage.themeArtistList.get(artists).getArtistTexts() + " " + themePackage.themeArtistList.get(artists).getArtistUrls() + " ");
                    }

                    for (int companies = 0; companies < themePackage.themeCompanyList.size(); companies++) {
                        LogHelper.logDebug(false, logTag, "themePackListObserver", "COMPANY[" + companies + "] " + themePackage.themeCompanyList.get(companies).getCompanyName() + " " + themePackage.themeCompanyList.get(companies).getCompanyColors() + " " + themePackage.themeCompanyList.get(companies).getCompanyImages() + " " + themePackage.themeCompanyList.get(companies).getCompanyTexts() + " " + themePackage.themeCompanyList.get(companies).getCompanyUrls() + " ");
                    }
                } else {
                    // Uses the list tag, not the package tag, so a null package appears under
                    // themePackListObserver.
                    LogHelper.logDebug(false, logTag, "themePackListObserver", "NULL");
                }
            }
        };
        viewModel.getThemePackage().observe(this, themePackageObserver);

        final Observer<DeviceFirmwareInfo> deviceFirmwareObserver = new Observer<DeviceFirmwareInfo>() {
            @Override
            public void onChanged(DeviceFirmwareInfo info) {
                if (info != null) {
                    // Cached before logging, and only for non-null info. A non-null info must
                    // carry a non-null deviceFirmware, because its three getters are called
                    // without a check.
                    deviceFirmwareInfo = info;
                    LogHelper.logDebug(false, logTag, "deviceFirmwareInfoObserver", "DEVICE NAME : " + deviceFirmwareInfo.deviceName);
                    LogHelper.logDebug(false, logTag, "deviceFirmwareInfoObserver", "FIRMWARE : " + deviceFirmwareInfo.deviceFirmware.getFirmwareVersion() + " " + deviceFirmwareInfo.deviceFirmware.getFirmwareType() + " " + deviceFirmwareInfo.deviceFirmware.getFirmwareFile());
                } else {
                    LogHelper.logDebug(false, logTag, "deviceFirmwareInfoObserver", "NULL");
                }
            }
        };
        viewModel.getDeviceFirmwareInfo().observe(this, deviceFirmwareObserver);

        final Observer<UserAccountStatus> userAccountObserver = new Observer<UserAccountStatus>() {
            @Override
            public void onChanged(UserAccountStatus status) {
                if (status != null) {
                    // Logs user id and account status separated by a space under the tag
                    // userSignInUpdate.
                    LogHelper.logDebug(false, logTag, "userSignInUpdate", status.getUserId() + " " + status.getUserAccountStatus());
                } else {
                    LogHelper.logDebug(false, logTag, "userSignInUpdate", "NULL");
                }
            }
        };
        viewModel.getUserAccountStatus().observe(this, userAccountObserver);

        final Observer<UserInfo> userInfoObserver = new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo info) {
                // Only info itself is null-checked. getUserActivity, getUserProfile and
                // getDeviceInfoList are called directly, so all three must be present in any
                // non-null UserInfo.
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "userInfoObserver", "USER ID : " + info.getUserId());
                    // Seven activity values appear in a fixed order separated by spaces: attend,
                    // device, ticket, sync, coupon, reward, then cone point. For example, "USER
                    // ACTIVITY : 3 1 2 0 0 0 150" means three attends and 150 points.
                    LogHelper.logDebug(false, logTag, "userInfoObserver", "USER ACTIVITY : " + info.getUserActivity().getAttendCount() + " " + info.getUserActivity().getDeviceCount() + " " + info.getUserActivity().getTicketCount() + " " + info.getUserActivity().getSyncCount() + " " + info.getUserActivity().getCouponCount() + " " + info.getUserActivity().getRewardCount() + " " + info.getUserActivity().getConePoint());
                    LogHelper.logDebug(false, logTag, "userInfoObserver", "USER PROFILE : " + info.getUserProfile().getProfileName() + " " + info.getUserProfile().getProfileBirth() + " " + info.getUserProfile().getProfileGender());

                    // One line per registered device, with name, address and alias, indexed from
                    // zero.
                    for (int devices = 0; devices < info.getDeviceInfoList().size(); devices++) {
                        LogHelper.logDebug(false, logTag, "userInfoObserver", "USER DEVICE[" + devices + "] " + info.getDeviceInfoList().get(devices).getDeviceName() + " " + info.getDeviceInfoList().get(devices).getDeviceAddress() + " " + info.getDeviceInfoList().get(devices).getDeviceAlias());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "userInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserInfo().observe(this, userInfoObserver);

        final Observer<UserProfileInfo> userProfileObserver = new Observer<UserProfileInfo>() {
            @Override
            public void onChanged(UserProfileInfo info) {
                // Same profile fields and format as the USER PROFILE line of userInfoObserver, so
                // the two can be compared in the log.
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "userProfileInfoObserver", "USER ID : " + info.getUserId());
                    LogHelper.logDebug(false, logTag, "userProfileInfoObserver", "USER PROFILE : " + info.getUserProfile().getProfileName() + " " + info.getUserProfile().getProfileBirth() + " " + info.getUserProfile().getProfileGender());
                } else {
                    LogHelper.logDebug(false, logTag, "userProfileInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserProfileInfo().observe(this, userProfileObserver);

        final Observer<UserDeviceListInfo> userDeviceListObserver = new Observer<UserDeviceListInfo>() {
            @Override
            public void onChanged(UserDeviceListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "userDeviceListInfoObserver", "USER ID : " + info.getUserId());

                    // An empty device list produces only the USER ID line.
                    for (int devices = 0; devices < info.getUserDeviceList().size(); devices++) {
                        LogHelper.logDebug(false, logTag, "userDeviceListInfoObserver", "USER DEVICE[" + devices + "] " + info.getUserDeviceList().get(devices).getDeviceName() + " " + info.getUserDeviceList().get(devices).getDeviceAddress() + " " + info.getUserDeviceList().get(devices).getDeviceAlias());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "userDeviceListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserDeviceList().observe(this, userDeviceListObserver);

        final Observer<UserMobileListInfo> userMobileListObserver = new Observer<UserMobileListInfo>() {
            @Override
            public void onChanged(UserMobileListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "userMobileInfoObserver", "USER ID : " + info.getUserId());

                    // One builder serves every mobile entry. Each pass clears it before appending,
                    // so every log line holds a single entry. With two mobiles the log gets
                    // "MOBILE INFO : [0] [id] [model] [os] [version] [date]" and then a separate
                    // "[1]" line.
                    StringBuilder sb = new StringBuilder();
                    for (int mobile = 0; mobile < info.getUserMobileList().size(); mobile++) {
                        // Without this clear, the second line would repeat the first entry before
                        // its own.
                        sb.delete(0, sb.length());
                        sb.append("MOBILE INFO : [" + mobile + "]");
                        sb.append(" [" + info.getUserMobileList().get(mobile).getMobileId() + "]");
                        sb.append(" [" + info.getUserMobileList().get(mobile).getMobileModel() + "]");
                        sb.append(" [" + info.getUserMobileList().get(mobile).getMobileOs() + "]");
                        sb.append(" [" + info.getUserMobileList().get(mobile).getMobileAppVersion() + "]");
                        sb.append(" [" + info.getUserMobileList().get(mobile).getMobileRegistDate() + "]");

                        LogHelper.logDebug(false, logTag, "userMobileInfoObserver", sb.toString());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "userMobileInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserMobileList().observe(this, userMobileListObserver);

        final Observer<UserSyncPlayListInfo> userSyncPlayListObserver = new Observer<UserSyncPlayListInfo>() {
            @Override
            public void onChanged(UserSyncPlayListInfo info) {
                if (info != null) {
                    // Shares the tag syncPlayListInfoObserver with the artist sync play list
                    // observer below. Lines from this source are told apart by the USER ID header,
                    // the other source's by ARTIST NAME.
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "USER ID : " + info.getUserId());
                    // getPageInfo is called without a check, so every non-null value must carry
                    // page info. The line reads, for example, "PAGE INFO : INDEX [0] SIZE [20]".
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    for (int lists = 0; lists < info.getUserSyncPlayList().size(); lists++) {
                        // Eleven fields per entry in a fixed order, from video title to sync
                        // point, in the same layout the artist list and approval observers use.
                        LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "SYNC PLAY LIST[" + lists + "] " + info.getUserSyncPlayList().get(lists).getVideoTitle() + " " + info.getUserSyncPlayList().get(lists).getVideoId() + " " + info.getUserSyncPlayList().get(lists).getVideoThumbnail() + " " + info.getUserSyncPlayList().get(lists).getVideoViewCount() + " " + info.getUserSyncPlayList().get(lists).getVideoDescription() + " " + info.getUserSyncPlayList().get(lists).getChannelTitle() + " " + info.getUserSyncPlayList().get(lists).getChannelThumbnail() + " " + info.getUserSyncPlayList().get(lists).getSyncKey() + " " + info.getUserSyncPlayList().get(lists).getSyncType() + " " + info.getUserSyncPlayList().get(lists).getSyncCount() + " " + info.getUserSyncPlayList().get(lists).getSyncPoint());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserSyncPlayList().observe(this, userSyncPlayListObserver);

        final Observer<UserTicketListInfo> userTicketListObserver = new Observer<UserTicketListInfo>() {
            @Override
            public void onChanged(UserTicketListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "userTicketListInfoObserver", "USER ID : " + info.getUserId());

                    // Each ticket's whole record goes into one log line: concert details, every
                    // concert time, ticket time, seat, mapping data, mapping devices and stamp
                    // state. The builder is cleared at the start of every ticket.
                    StringBuilder sb = new StringBuilder();
                    for (int tickets = 0; tickets < info.getUserTicketList().size(); tickets++) {
                        sb.delete(0, sb.length());
                        sb.append("USER TICKET [" + tickets + "]");
                        sb.append(" CONCERT INFO : ");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertId() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertTitle() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertThumbnail() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertDate() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertVenue() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertNotice() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertDescription() + "]");
                        // Appends one bracketed group per concert time, holding id, title, seat
                        // level count and availability. A concert with no times goes straight to
                        // its availability bracket.
                        for (int times = 0; times < info.getUserTicketList().get(tickets).getConcertInfo().getConcertTimeList().size(); times++) {
                            sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertTimeList().get(times).getTimeId() + " ");
                            sb.append(info.getUserTicketList().get(tickets).getConcertInfo().getConcertTimeList().get(times).getTimeTitle() + " ");
                            sb.append(info.getUserTicketList().get(tickets).getConcertInfo().getConcertTimeList().get(times).getTimeSeatLevelNum() + " ");
                            sb.append(info.getUserTicketList().get(tickets).getConcertInfo().getConcertTimeList().get(times).getTimeAvailable() + "]");
                        }
                        sb.append(" [" + info.getUserTicketList().get(tickets).getConcertInfo().getConcertAvailable() + "]");

                        sb.append(" TICKET INFO : ");
                        // This bracket opens here and closes four appends later, after the time
                        // availability. Adding or removing a field between them must keep the pair
                        // balanced, or the log groups become misleading.
                        sb.append(" [" + info.getUserTicketList().get(tickets).getTicketInfo().getTicketId());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketTimeInfo().getTimeId());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketTimeInfo().getTimeTitle());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketTimeInfo().getTimeSeatLevelNum());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketTimeInfo().getTimeAvailable() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getTicketInfo().getTicketSeatInfo().getSeatId());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketSeatInfo().getSeatTitle() + "]");
                        sb.append(" [" + info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDataInfo().getMappingId());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDataInfo().getMappingData() + "]");
                        // Each mapped device adds a "MAPPING DEVICE [n]" label and a bracket
                        // holding name, address and alias. With none, the stamp bracket follows
                        // the mapping data directly.
                        for (int ticketMapping = 0; ticketMapping < info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDeviceList().size(); ticketMapping++) {
                            sb.append(" MAPPING DEVICE [" + ticketMapping + "]");
                            sb.append(" [" + info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDeviceList().get(ticketMapping).getDeviceName());
                            sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDeviceList().get(ticketMapping).getDeviceAddress());
                            sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketMappingDeviceList().get(ticketMapping).getDeviceAlias() + "]");
                        }
                        // The stamp bracket closes the line: registered state first, then
                        // availability.
                        sb.append(" [" + info.getUserTicketList().get(tickets).getTicketInfo().getTicketStampInfo().getStampRegistered());
                        sb.append(" " + info.getUserTicketList().get(tickets).getTicketInfo().getTicketStampInfo().getStampAvailable() + "]");

                        LogHelper.logDebug(false, logTag, "userTicketListInfoObserver", sb.toString());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "userTicketListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserTicketList().observe(this, userTicketListObserver);

        final Observer<UserCouponListInfo> userCouponListObserver = new Observer<UserCouponListInfo>() {
            @Override
            public void onChanged(UserCouponListInfo info) {
                if (info != null) {
                    // Coupon list lines use the tag syncUserCouponListInfoObserver, and page info
                    // is required as in the other paged lists.
                    LogHelper.logDebug(false, logTag, "syncUserCouponListInfoObserver", "USER ID : " + info.getUserId());
                    LogHelper.logDebug(false, logTag, "syncUserCouponListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    for (int coupons = 0; coupons < info.getUserCouponList().size(); coupons++) {
                        // Serial, title, description, registration date and reward,
                        // space-separated, one line per coupon.
                        LogHelper.logDebug(false, logTag, "syncUserCouponListInfoObserver", "USER COUPON LIST[" + coupons + "] " + info.getUserCouponList().get(coupons).getCouponSerial() + " " + info.getUserCouponList().get(coupons).getCouponTitle() + " " + info.getUserCouponList().get(coupons).getCouponDescription() + " " + info.getUserCouponList().get(coupons).getCouponRegDate() + " " + info.getUserCouponList().get(coupons).getCouponReward());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "syncUserCouponListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getUserCouponList().observe(this, userCouponListObserver);

        final Observer<SyncPlayListInfo> syncPlayListObserver = new Observer<SyncPlayListInfo>() {
            @Override
            public void onChanged(SyncPlayListInfo info) {
                if (info != null) {
                    // Paged sync play list keyed by artist name rather than user id. Its entry
                    // layout matches the user sync play list above.
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "ARTIST NAME : " + info.getArtistName());
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    for (int lists = 0; lists < info.getSyncPlayList().size(); lists++) {
                        LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "SYNC PLAY LIST[" + lists + "] " + info.getSyncPlayList().get(lists).getVideoTitle() + " " + info.getSyncPlayList().get(lists).getVideoId() + " " + info.getSyncPlayList().get(lists).getVideoThumbnail() + " " + info.getSyncPlayList().get(lists).getVideoViewCount() + " " + info.getSyncPlayList().get(lists).getVideoDescription() + " " + info.getSyncPlayList().get(lists).getChannelTitle() + " " + info.getSyncPlayList().get(lists).getChannelThumbnail() + " " + info.getSyncPlayList().get(lists).getSyncKey() + " " + info.getSyncPlayList().get(lists).getSyncType() + " " + info.getSyncPlayList().get(lists).getSyncCount() + " " + info.getSyncPlayList().get(lists).getSyncPoint());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "syncPlayListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getSyncPlayList().observe(this, syncPlayListObserver);

        final Observer<SyncPlayApprovalInfo> syncPlayApprovalObserver = new Observer<SyncPlayApprovalInfo>() {
            @Override
            public void onChanged(SyncPlayApprovalInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "syncPlayGrantObserver", "USER ID : " + info.getUserId());
                    // A single SyncPlayInfo with the same eleven fields as the list entries.
                    // getSyncPlayInfo must be non-null for any non-null approval.
                    LogHelper.logDebug(false, logTag, "syncPlayGrantObserver", "SYNC INFO : " + info.getSyncPlayInfo().getVideoTitle() + " " + info.getSyncPlayInfo().getVideoId() + " " + info.getSyncPlayInfo().getVideoThumbnail() + " " + info.getSyncPlayInfo().getVideoViewCount() + " " + info.getSyncPlayInfo().getVideoDescription() + " " + info.getSyncPlayInfo().getChannelTitle() + " " + info.getSyncPlayInfo().getChannelThumbnail() + " " + info.getSyncPlayInfo().getSyncKey() + " " + info.getSyncPlayInfo().getSyncType() + " " + info.getSyncPlayInfo().getSyncCount() + " " + info.getSyncPlayInfo().getSyncPoint());
                } else {
                    LogHelper.logDebug(false, logTag, "syncPlayGrantObserver", "NULL");
                }
            }
        };
        viewModel.getSyncPlayApproval().observe(this, syncPlayApprovalObserver);

        final Observer<ConcertListInfo> concertListObserver = new Observer<ConcertListInfo>() {
            @Override
            public void onChanged(ConcertListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "concertListInfoObserver", "ARTIST NAME : " + info.getArtistName());
                    // Page info is mandatory here too. Each concert below becomes one line in the
                    // same bracketed layout as the concert part of a user ticket.
                    LogHelper.logDebug(false, logTag, "concertListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    StringBuilder sb = new StringBuilder();
                    for (int lists = 0; lists < info.getConcertList().size(); lists++) {
                        sb.delete(0, sb.length());
                        sb.append("CONCERT LIST[" + lists + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertId() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertTitle() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertThumbnail() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertDate() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertVenue() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertNotice() + "]");
                        sb.append(" [" + info.getConcertList().get(lists).getConcertDescription() + "]");

                        // Concert times append inside the same line, between the description and
                        // the overall availability bracket.
                        for (int times = 0; times < info.getConcertList().get(lists).getConcertTimeList().size(); times++) {
                            sb.append(" [" + info.getConcertList().get(lists).getConcertTimeList().get(times).getTimeId() + " ");
                            sb.append(info.getConcertList().get(lists).getConcertTimeList().get(times).getTimeTitle() + " ");
                            sb.append(info.getConcertList().get(lists).getConcertTimeList().get(times).getTimeSeatLevelNum() + " ");
                            sb.append(info.getConcertList().get(lists).getConcertTimeList().get(times).getTimeAvailable() + "]");
                        }

                        sb.append(" [" + info.getConcertList().get(lists).getConcertAvailable() + "]");
                        LogHelper.logDebug(false, logTag, "concertListInfoObserver", sb.toString());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "concertListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getConcertList().observe(this, concertListObserver);

        final Observer<SeatRangeInfo> seatRangeObserver = new Observer<SeatRangeInfo>() {
            @Override
            public void onChanged(SeatRangeInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "seatRangeInfoObserver", "TIME ID : " + info.getTimeId());
                    // Logs the time id, then the seat range's level index and titles. getSeatRange
                    // must be non-null whenever info is.
                    LogHelper.logDebug(false, logTag, "seatRangeInfoObserver", "RANGE INFO : INDEX [" + info.getSeatRange().getSeatLevelIndex() + "] TITLES [" + info.getSeatRange().getSeatRangeTitles() + "]");
                } else {
                    LogHelper.logDebug(false, logTag, "seatRangeInfoObserver", "NULL");
                }
            }
        };
        viewModel.getSeatRange().observe(this, seatRangeObserver);

        final Observer<ConcertTicketListInfo> concertTicketListObserver = new Observer<ConcertTicketListInfo>() {
            @Override
            public void onChanged(ConcertTicketListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "concertTicketListInfoObserver", "USER ID : " + info.getUserId());

                    // The concert header is built and logged first. The ticket loop then reuses
                    // the same builder, clearing it per ticket. A concert with three tickets
                    // yields one header line and three ticket lines after the USER ID line.
                    StringBuilder sb = new StringBuilder();
                    sb.delete(0, sb.length());
                    sb.append("CONCERT INFO : ");
                    sb.append(" [" + info.getConcertInfo().getConcertId() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertTitle() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertThumbnail() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertDate() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertVenue() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertNotice() + "]");
                    sb.append(" [" + info.getConcertInfo().getConcertDescription() + "]");
                    for (int times = 0; times < info.getConcertInfo().getConcertTimeList().size(); times++) {
                        sb.append(" [" + info.getConcertInfo().getConcertTimeList().get(times).getTimeId() + " ");
                        sb.append(info.getConcertInfo().getConcertTimeList().get(times).getTimeTitle() + " ");
                        sb.append(info.getConcertInfo().getConcertTimeList().get(times).getTimeSeatLevelNum() + " ");
                        sb.append(info.getConcertInfo().getConcertTimeList().get(times).getTimeAvailable() + "]");
                    }

                    sb.append(" [" + info.getConcertInfo().getConcertAvailable() + "]");
                    LogHelper.logDebug(false, logTag, "concertTicketListInfoObserver", sb.toString());

                    // Ticket lines follow the ticket layout of the user ticket observer, but
                    // without the concert part, since the concert was logged once above.
                    for (int concertTicket = 0; concertTicket < info.getConcertTicketList().size(); concertTicket++) {
                        sb.delete(0, sb.length());
                        sb.append("TICKET LIST[" + concertTicket + "]");
                        sb.append(" [" + info.getConcertTicketList().get(concertTicket).getTicketId());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketTimeInfo().getTimeId());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketTimeInfo().getTimeTitle());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketTimeInfo().getTimeSeatLevelNum());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketTimeInfo().getTimeAvailable() + "]");
                        sb.append(" [" + info.getConcertTicketList().get(concertTicket).getTicketSeatInfo().getSeatId());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketSeatInfo().getSeatTitle() + "]");
                        sb.append(" [" + info.getConcertTicketList().get(concertTicket).getTicketMappingDataInfo().getMappingId());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketMappingDataInfo().getMappingData() + "]");
                        for (int ticketMapping = 0; ticketMapping < info.getConcertTicketList().get(concertTicket).getTicketMappingDeviceList().size(); ticketMapping++) {
                            sb.append(" MAPPING DEVICE [" + ticketMapping + "]");
                            sb.append(" [" + info.getConcertTicketList().get(concertTicket).getTicketMappingDeviceList().get(ticketMapping).getDeviceName());
                            sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketMappingDeviceList().get(ticketMapping).getDeviceAddress());
                            sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketMappingDeviceList().get(ticketMapping).getDeviceAlias() + "]");
                        }
                        sb.append(" [" + info.getConcertTicketList().get(concertTicket).getTicketStampInfo().getStampRegistered());
                        sb.append(" " + info.getConcertTicketList().get(concertTicket).getTicketStampInfo().getStampAvailable() + "]");

                        LogHelper.logDebug(false, logTag, "concertTicketListInfoObserver", sb.toString());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "concertTicketListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getConcertTicketList().observe(this, concertTicketListObserver);

        final Observer<CouponInfo> couponInfoObserver = new Observer<CouponInfo>() {
            @Override
            public void onChanged(CouponInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "couponInfoObserver", "USER ID : " + info.getUserId());
                    // Logs the single coupon in the same field order as the coupon list lines.
                    // getCouponInfo must be present for any non-null value.
                    LogHelper.logDebug(false, logTag, "couponInfoObserver", "COUPON INFO : " + info.getCouponInfo().getCouponSerial() + " " + info.getCouponInfo().getCouponTitle() + " " + info.getCouponInfo().getCouponDescription() + " " + info.getCouponInfo().getCouponRegDate() + " " + info.getCouponInfo().getCouponReward());
                } else {
                    LogHelper.logDebug(false, logTag, "couponInfoObserver", "NULL");
                }
            }
        };
        viewModel.getCouponInfo().observe(this, couponInfoObserver);

        final Observer<PopupMessageInfo> popupMessageObserver = new Observer<PopupMessageInfo>() {
            @Override
            public void onChanged(PopupMessageInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "popupMessageInfoObserver", "USER ID : " + info.getUserId());
                    LogHelper.logDebug(false, logTag, "popupMessageInfoObserver", "ARTIST NAME : " + info.getArtistName());
                    // Logs the popup message's index and url. User id and artist name come on the
                    // two lines before it.
                    LogHelper.logDebug(false, logTag, "popupMessageInfoObserver", "POPUP MESSAGE INFO : " + info.getPopupMessage().getPopupMessageIndex() + " " + info.getPopupMessage().getPopupMessageUrl());
                } else {
                    LogHelper.logDebug(false, logTag, "popupMessageInfoObserver", "NULL");
                }
            }
        };
        viewModel.getPopupMessage().observe(this, popupMessageObserver);

        final Observer<NoticeListInfo> noticeListObserver = new Observer<NoticeListInfo>() {
            @Override
            public void onChanged(NoticeListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "noticeListInfoObserver", "ARTIST NAME : " + info.getArtistName());
                    // Paged notice list by artist: a header line, a page line, then title, date
                    // and url per notice.
                    LogHelper.logDebug(false, logTag, "noticeListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    for (int lists = 0; lists < info.getNoticeList().size(); lists++) {
                        LogHelper.logDebug(false, logTag, "noticeListInfoObserver", "NOTICE LIST[" + lists + "] " + info.getNoticeList().get(lists).getNoticeTitle() + " " + info.getNoticeList().get(lists).getNoticeDate() + " " + info.getNoticeList().get(lists).getNoticeUrl());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "noticeListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getNoticeList().observe(this, noticeListObserver);

        final Observer<HelpListInfo> helpListObserver = new Observer<HelpListInfo>() {
            @Override
            public void onChanged(HelpListInfo info) {
                if (info != null) {
                    LogHelper.logDebug(false, logTag, "helpListInfoObserver", "ARTIST NAME : " + info.getArtistName());
                    // Same layout as the notice list, for help entries.
                    LogHelper.logDebug(false, logTag, "helpListInfoObserver", "PAGE INFO : INDEX [" + info.getPageInfo().getPageIndex() + "] SIZE [" + info.getPageInfo().getPageSize() + "]");

                    for (int lists = 0; lists < info.getHelpList().size(); lists++) {
                        LogHelper.logDebug(false, logTag, "helpListInfoObserver", "HELP LIST[" + lists + "] " + info.getHelpList().get(lists).getHelpTitle() + " " + info.getHelpList().get(lists).getHelpDate() + " " + info.getHelpList().get(lists).getHelpUrl());
                    }
                } else {
                    LogHelper.logDebug(false, logTag, "helpListInfoObserver", "NULL");
                }
            }
        };
        viewModel.getHelpList().observe(this, helpListObserver);

        final Observer<ProgramInfo> programInfoObserver = new Observer<ProgramInfo>() {
            @Override
            public void onChanged(ProgramInfo info) {
                if (info != null) {
                    // Four separate lines, one per document url, in the order terms, privacy,
                    // license, disclaimer.
                    LogHelper.logDebug(false, logTag, "programInfoObserver", "TERM URL : " + info.getTermsUrl());
                    LogHelper.logDebug(false, logTag, "programInfoObserver", "PRIVACY URL : " + info.getPrivacyUrl());
                    LogHelper.logDebug(false, logTag, "programInfoObserver", "LICENSE URL : " + info.getLicenseUrl());
                    LogHelper.logDebug(false, logTag, "programInfoObserver", "DISCLAIMER URL : " + info.getDisclaimerUrl());
                } else {
                    LogHelper.logDebug(false, logTag, "programInfoObserver", "NULL");
                }
            }
        };
        viewModel.getProgramInfo().observe(this, programInfoObserver);
    }

    /**
     * The receiver receives this activity as its listener in onResume. The event type is ignored,
     * so network events currently change nothing here.
     */
    @Override
    public void onNetworkEvent(int type) {

    }

    /**
     * A set listener fully replaces the default behaviour. super.onBackPressed is not called, so
     * the activity neither finishes nor pops its back stack unless the listener does so itself.
     */
    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters. super.onCreate runs first. requestWindowFeature must come before
     * setContentView, since a window refuses feature requests once content exists. setFeatureInt
     * then installs the custom title layout. appContext is set here because onResume, which always
     * follows, hands it to the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs before super.onCreate, so the entry appears even if anything later in setup fails.
        LogHelper.logDebug(false, logTag, "onCreate", "");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.progress_dialog);

        // ACTIVITY CONTEXT
        appContext = this;

        // VIEW COMPONENTS
        initFragmentManager();
        // Runs after the fragment manager is ready and before observers exist. The initial
        // beatlight selection is therefore logged before any ViewModel value can arrive.
        initBottomNavigation();
        // Observers are attached during creation, but LiveData delivers to them only once the
        // activity reaches started.
        observeViewModels();
    }

    /**
     * By the time super.onDestroy returns, LiveData has removed the observers registered with this
     * activity as owner.
     */
    @Override
    protected void onDestroy() {
        LogHelper.logDebug(false, logTag, "onDestroy", "");

        super.onDestroy();
    }

    /**
     * Pairs with onResume: the receiver is detached with the same appContext it was attached with.
     * It is attached only while the activity is resumed, and each register is matched by one
     * unregister.
     */
    @Override
    protected void onPause() {
        LogHelper.logDebug(false, logTag, "onPause", "");

        super.onPause();

        // DETACH NETWORK BROADCAST RECEIVER
        NetworkChangeReceiver.getInstance().unregister(appContext);
    }

    /**
     * Registers after super.onResume with this activity as both context and listener. A return to
     * the foreground after onPause attaches the receiver again.
     */
    @Override
    protected void onResume() {
        LogHelper.logDebug(false, logTag, "onResume", "");

        super.onResume();

        // ATTACH NETWORK BROADCAST RECEIVER
        NetworkChangeReceiver.getInstance().register(appContext, this);
    }

    /**
     * After super.onStart returns, the activity counts as started and LiveData begins delivering
     * pending values to the observers.
     */
    @Override
    protected void onStart() {
        LogHelper.logDebug(false, logTag, "onStart", "");

        super.onStart();
    }

    /**
     * Once stopped, the observers go inactive. Values set meanwhile are held, and only the latest
     * is delivered on the next start.
     */
    @Override
    protected void onStop() {
        LogHelper.logDebug(false, logTag, "onStop", "");

        super.onStop();
    }

    /**
     * Implemented by whatever should take over back presses. Assigning it to backPressedListener
     * switches onBackPressed to call onBack. Setting the field back to null restores the default
     * behaviour.
     */
    public interface OnBackPressedListener {
        void onBack();
    }
}
