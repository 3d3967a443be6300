/*
 * Sends HTTP requests to the service at BeatSyncApi.baseUrl() and publishes the parsed replies
 * through static LiveData fields that the UI observes. Each request method puts its arguments into
 * query parameters, including a "req" name, and starts a new OkHttpPostHandler. That task fetches
 * the body on a background thread and passes it to parseResponse on the main thread. parseResponse
 * reads the reply's "resType", parses the whole body with Gson into the matching wrapper, and a
 * handler stores the wrapper's resContext in one data field before posting an ApiStatus to
 * apiStatus. Failures show only as apiStatus codes: 2 when the call throws, 4 when the body is
 * null or has no readable resType, and 3 when the wrapper is null or handling throws. Because the
 * fields are static, every ApiViewModel instance reads and writes the same data.
 */
package com.prilenex.ateez.viewmodels;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.ConcertListInfo;
import com.prilenex.ateez.classmodels.ConcertListInfoObject;
import com.prilenex.ateez.classmodels.ConcertTicketListInfo;
import com.prilenex.ateez.classmodels.ConcertTicketListInfoObject;
import com.prilenex.ateez.classmodels.ConcertTicketRegisterInfo;
import com.prilenex.ateez.classmodels.CouponInfo;
import com.prilenex.ateez.classmodels.CouponInfoObject;
import com.prilenex.ateez.classmodels.DeviceFirmwareInfo;
import com.prilenex.ateez.classmodels.DeviceFirmwareInfoObject;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.HelpListInfo;
import com.prilenex.ateez.classmodels.HelpListInfoObject;
import com.prilenex.ateez.classmodels.NoticeListInfo;
import com.prilenex.ateez.classmodels.NoticeListInfoObject;
import com.prilenex.ateez.classmodels.PageInfo;
import com.prilenex.ateez.classmodels.PopupMessageInfo;
import com.prilenex.ateez.classmodels.PopupMessageInfoObject;
import com.prilenex.ateez.classmodels.ProgramInfo;
import com.prilenex.ateez.classmodels.ProgramInfoObject;
import com.prilenex.ateez.classmodels.SeatRangeInfo;
import com.prilenex.ateez.classmodels.SeatRangeInfoObject;
import com.prilenex.ateez.classmodels.SyncPlayApprovalInfo;
import com.prilenex.ateez.classmodels.SyncPlayApprovalInfoObject;
import com.prilenex.ateez.classmodels.SyncPlayListInfo;
import com.prilenex.ateez.classmodels.SyncPlayListInfoObject;
import com.prilenex.ateez.classmodels.ThemePackage;
import com.prilenex.ateez.classmodels.ThemePackageObject;
import com.prilenex.ateez.classmodels.ThemeVersion;
import com.prilenex.ateez.classmodels.ThemeVersionObject;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.classmodels.UserAccountStatusObject;
import com.prilenex.ateez.classmodels.UserAuth;
import com.prilenex.ateez.classmodels.UserAuthInfo;
import com.prilenex.ateez.classmodels.UserAuthInfoObject;
import com.prilenex.ateez.classmodels.UserCouponListInfo;
import com.prilenex.ateez.classmodels.UserCouponListInfoObject;
import com.prilenex.ateez.classmodels.UserDeviceListInfo;
import com.prilenex.ateez.classmodels.UserDeviceListInfoObject;
import com.prilenex.ateez.classmodels.UserInfo;
import com.prilenex.ateez.classmodels.UserInfoObject;
import com.prilenex.ateez.classmodels.UserMobileListInfo;
import com.prilenex.ateez.classmodels.UserMobileListInfoObject;
import com.prilenex.ateez.classmodels.UserProfileInfo;
import com.prilenex.ateez.classmodels.UserProfileInfoObject;
import com.prilenex.ateez.classmodels.UserSyncPlayListInfo;
import com.prilenex.ateez.classmodels.UserSyncPlayListInfoObject;
import com.prilenex.ateez.classmodels.UserTicketListInfo;
import com.prilenex.ateez.classmodels.UserTicketListInfoObject;
import com.prilenex.service.BeatSyncApi;
import com.prilenex.service.utils.LogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Request methods must be called on the main thread, because AsyncTask.execute has to be called
 * there. The set* methods use setValue, so they are main-thread only as well; that holds when they
 * are reached through onPostExecute.
 */
public class ApiViewModel extends ViewModel {

    /**
     * Receives one ApiStatus for each finished request, whether it succeeded or failed, always
     * through postValue. Observers read its code and message to learn which reply arrived and
     * whether a data field was replaced. A reply whose resType matches no case posts nothing here.
     */
    public static MutableLiveData apiStatus = new MutableLiveData<>();
    /**
     * Like every data field below, this holds only the resContext of the most recent reply of its
     * kind. The raw MutableLiveData type means observers get Object and must cast it to the class
     * the matching setter stores, here ThemeVersion.
     */
    public static MutableLiveData themeVersion = new MutableLiveData<>();
    public static MutableLiveData themePackage = new MutableLiveData<>();
    public static MutableLiveData deviceFirmwareInfo = new MutableLiveData<>();
    /**
     * Written by the sign-in, sign-out and closure replies alike, so it always holds whichever of
     * the three arrived last.
     */
    public static MutableLiveData userAccountStatus = new MutableLiveData<>();
    public static MutableLiveData userInfo = new MutableLiveData<>();
    /**
     * Replaced by both user_auth_info and user_auth_update replies.
     */
    public static MutableLiveData userAuthInfo = new MutableLiveData<>();
    public static MutableLiveData userProfileInfo = new MutableLiveData<>();
    /**
     * Replaced by the user_device_list, user_device_update and user_device_delete replies alike.
     */
    public static MutableLiveData userDeviceList = new MutableLiveData<>();
    public static MutableLiveData userMobileList = new MutableLiveData<>();
    public static MutableLiveData userSyncPlayList = new MutableLiveData<>();
    public static MutableLiveData userTicketList = new MutableLiveData<>();
    public static MutableLiveData userCouponList = new MutableLiveData<>();
    public static MutableLiveData syncPlayList = new MutableLiveData<>();
    public static MutableLiveData syncPlayApproval = new MutableLiveData<>();
    /**
     * Holds a single reply, so paging through concert_list keeps only the page that arrived last.
     */
    public static MutableLiveData concertList = new MutableLiveData<>();
    public static MutableLiveData seatRange = new MutableLiveData<>();
    /**
     * Shared target of six reply types: concert_ticket_list, mapping_device_register,
     * ticket_delete, both ticket registrations and stamp_register. Whichever arrives last wins.
     */
    public static MutableLiveData concertTicketList = new MutableLiveData<>();
    public static MutableLiveData couponInfo = new MutableLiveData<>();
    /**
     * Replaced by both popup_message_info and popup_message_reject replies.
     */
    public static MutableLiveData popupMessage = new MutableLiveData<>();
    public static MutableLiveData noticeList = new MutableLiveData<>();
    public static MutableLiveData helpList = new MutableLiveData<>();
    public static MutableLiveData programInfo = new MutableLiveData<>();

    /**
     * Pattern shared by the handlers. With a parsed wrapper, the data field is set first with
     * setValue, which notifies observers at once. Only then is the status posted with postValue,
     * which is delivered on a later main-thread pass. An apiStatus observer can therefore read
     * concertList already updated. resResult is dereferenced in the log call, so a reply without
     * it throws a NullPointerException before concertList is set. onPostExecute then reports that
     * as code 3.
     */
    private void handleConcertList(ApiStatus status, ConcertListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setConcertListInfo(object.resContext);
            // One status field serves every request, so observers tell replies apart by this
            // message, the resType taken from the reply body.
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            // Code 3 here marks a body that was valid JSON with a known resType but yielded no
            // wrapper. The data field keeps its previous value.
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Reached from six resTypes in parseResponse, so it is the status message, not this method,
     * that tells an observer which operation produced the new ticket list.
     */
    private void handleConcertTicketList(ApiStatus status, ConcertTicketListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setConcertTicketListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Handles both coupon registration replies. The returned CouponInfo goes to couponInfo, not
     * userCouponList, which changes only when a user_coupon_list reply arrives.
     */
    private void handleCouponInfo(ApiStatus status, CouponInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setCouponInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Logs only resType and never reads resResult, so a reply without resResult still updates
     * deviceFirmwareInfo. Each branch posts its own status, with the same effect as the single
     * post in the other handlers.
     */
    private void handleDeviceFirmwareInfo(ApiStatus status, DeviceFirmwareInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - " + object.resType);
            setDeviceFirmwareInfo(object.resContext);
            status.setMessage(object.resType);
            postStatus(status);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
            postStatus(status);
        }
    }

    /**
     * The log line calls resContext.toString(). Here a missing resContext, rather than a missing
     * resResult, throws before helpList is set, and onPostExecute reports it as code 3.
     */
    private void handleHelpList(ApiStatus status, HelpListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resContext.toString() + "]");
            setHelpListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    // Reads "resType" from the response and hands it to the matching handler.
    private void parseResponse(ApiStatus status, String response) {
        // If the parsed object has no keys, resType keeps this initial value, matches no case in
        // the switch, and no status is posted.
        String resType = new String();
        // A null body reaches here only after doInBackground caught an exception and already
        // posted code 2 on this same status object. Setting code 4 changes that object and posts
        // it again.
        if (response == null) {
            status.setCode(4);
            postStatus(status);
            return;
        }
        try {
            // org.json is used only to pull out resType; Gson parses the same text again below
            // into the typed wrapper. Text that is not a JSON object, or an object without a
            // resType key, throws here and is reported as code 4.
            JSONObject obj = new JSONObject(response);
            if (obj.length() > 0)
                resType = obj.getString("resType");
        } catch (Exception ex) {
            status.setCode(4);
            postStatus(status);
            return;
        }
        // A fresh Gson with default settings is used, so PropertyMarshaller plays no part in these
        // parses. A field whose JSON type does not match the wrapper makes fromJson throw, and
        // onPostExecute reports that as code 3.
        Gson gson = new Gson();
        // Dispatch follows the resType in the reply, not the request type the status was created
        // with. Several reply types share one handler and therefore one data field.
        switch (resType) {
            case "user_account_sign_in": handleUserAccountStatus(status, gson.fromJson(response, UserAccountStatusObject.class)); break;
            case "user_account_sign_out": handleUserAccountStatus(status, gson.fromJson(response, UserAccountStatusObject.class)); break;
            case "user_account_closure": handleUserAccountStatus(status, gson.fromJson(response, UserAccountStatusObject.class)); break;
            // A device-mapping reply is parsed as a concert ticket list and replaces
            // concertTicketList.
            case "mapping_device_register": handleConcertTicketList(status, gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            case "user_device_list": handleUserDeviceList(status, gson.fromJson(response, UserDeviceListInfoObject.class)); break;
            // Update and delete replies carry the full device list, parsed with the same wrapper
            // as user_device_list.
            case "user_device_update": handleUserDeviceList(status, gson.fromJson(response, UserDeviceListInfoObject.class)); break;
            case "user_device_delete": handleUserDeviceList(status, gson.fromJson(response, UserDeviceListInfoObject.class)); break;
            case "theme_package" :  handleThemePackage(status,  gson.fromJson(response, ThemePackageObject.class)); break;
            case "theme_version" :  handleThemeVersion(status,  gson.fromJson(response, ThemeVersionObject.class)); break;
            case "device_firmware_info":  handleDeviceFirmwareInfo(status,  gson.fromJson(response, DeviceFirmwareInfoObject.class)); break;
            case "user_auth_info": handleUserAuthInfo(status, gson.fromJson(response, UserAuthInfoObject.class)); break;
            case "user_auth_update": handleUserAuthInfo(status, gson.fromJson(response, UserAuthInfoObject.class)); break;
            case "user_profile_info": handleUserProfileInfo(status, gson.fromJson(response, UserProfileInfoObject.class)); break;
            case "user_profile_update": handleUserProfileInfo(status, gson.fromJson(response, UserProfileInfoObject.class)); break;
            case "user_mobile_info":  handleUserMobileList(status,  gson.fromJson(response, UserMobileListInfoObject.class)); break;
            case "user_mobile_update":  handleUserMobileList(status,  gson.fromJson(response, UserMobileListInfoObject.class)); break;
            case "sync_play_list":  handleSyncPlayList(status,  gson.fromJson(response, SyncPlayListInfoObject.class)); break;
            case "sync_play_approval":  handleSyncPlayApproval(status,  gson.fromJson(response, SyncPlayApprovalInfoObject.class)); break;
            case "user_sync_play_list":  handleUserSyncPlayList(status,  gson.fromJson(response, UserSyncPlayListInfoObject.class)); break;
            case "user_ticket_list":  handleUserTicketList(status,  gson.fromJson(response, UserTicketListInfoObject.class)); break;
            case "concert_list":  handleConcertList(status,  gson.fromJson(response, ConcertListInfoObject.class)); break;
            case "concert_ticket_list":  handleConcertTicketList(status,  gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            // Ticket deletion, both ticket registrations and stamp registration all return the
            // ticket-list wrapper, so each one refreshes concertTicketList.
            case "ticket_delete":  handleConcertTicketList(status,  gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            case "ticket_register_by_seat":  handleConcertTicketList(status,  gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            case "ticket_register_by_code":  handleConcertTicketList(status,  gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            case "stamp_register":  handleConcertTicketList(status,  gson.fromJson(response, ConcertTicketListInfoObject.class)); break;
            case "seat_range_info":  handleSeatRange(status,  gson.fromJson(response, SeatRangeInfoObject.class)); break;
            case "coupon_register_by_serial":  handleCouponInfo(status,  gson.fromJson(response, CouponInfoObject.class)); break;
            case "coupon_register_by_code":  handleCouponInfo(status,  gson.fromJson(response, CouponInfoObject.class)); break;
            case "user_coupon_list":  handleUserCouponList(status,  gson.fromJson(response, UserCouponListInfoObject.class)); break;
            case "popup_message_info":  handlePopupMessage(status,  gson.fromJson(response, PopupMessageInfoObject.class)); break;
            case "notice_list":  handleNoticeList(status,  gson.fromJson(response, NoticeListInfoObject.class)); break;
            case "help_list":  handleHelpList(status,  gson.fromJson(response, HelpListInfoObject.class)); break;
            // A rejection reply uses the popup wrapper and so replaces popupMessage just as
            // popup_message_info does.
            case "popup_message_reject": handlePopupMessage(status, gson.fromJson(response, PopupMessageInfoObject.class)); break;
            case "program_info": handleProgramInfo(status, gson.fromJson(response, ProgramInfoObject.class)); break;
            case "user_info": handleUserInfo(status, gson.fromJson(response, UserInfoObject.class)); break;

            // An unlisted resType leaves every field unchanged and posts no status, so an
            // apiStatus observer receives nothing for that request.
            default: break;
        }
    }

    /**
     * Writes noticeList. A reply for any page replaces the previous one, as with the other paged
     * lists.
     */
    private void handleNoticeList(ApiStatus status, NoticeListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setNoticeListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Serves both popup_message_info and popup_message_reject, so the reply to a rejection also
     * replaces the message held in popupMessage.
     */
    private void handlePopupMessage(ApiStatus status, PopupMessageInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setPopupMessageInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Writes programInfo. Like most handlers it reads resResult for logging, so that key must be
     * present for the data to be stored.
     */
    private void handleProgramInfo(ApiStatus status, ProgramInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setProgramInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Stores the reply to requestSeatRangeInfo. Each call replaces the previous range, so a caller
     * stepping through seat levels sees only the range for the levels it sent last.
     */
    private void handleSeatRange(ApiStatus status, SeatRangeInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setSeatRangeInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Writes syncPlayApproval, which getSyncPlayApproval exposes, before posting the status, so
     * both change in that order on the main thread.
     */
    private void handleSyncPlayApproval(ApiStatus status, SyncPlayApprovalInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setSyncPlayApproval(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Reply to requestSyncPlayList, whose query carries no lang parameter, unlike the other paged
     * list requests.
     */
    private void handleSyncPlayList(ApiStatus status, SyncPlayListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setSyncPlayListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Like the firmware and theme-version handlers, it logs only resType and posts inside each
     * branch, so resResult may be absent.
     */
    private void handleThemePackage(ApiStatus status, ThemePackageObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - " + object.resType);
            setThemePackage(object.resContext);
            status.setMessage(object.resType);
            postStatus(status);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
            postStatus(status);
        }
    }

    /**
     * Passes the value to setThemeVersion, the only setter here that logs nothing before storing.
     */
    private void handleThemeVersion(ApiStatus status, ThemeVersionObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - " + object.resType);
            setThemeVersion(object.resContext);
            status.setMessage(object.resType);
            postStatus(status);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
            postStatus(status);
        }
    }

    /**
     * Shared by the sign-in, sign-out and closure replies. userAccountStatus reflects the latest
     * of the three, and the status message says which one it was.
     */
    private void handleUserAccountStatus(ApiStatus status, UserAccountStatusObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserAccountInfo(object.resContext);
            status.setMessage(object.resType);
            postStatus(status);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
            postStatus(status);
        }
    }

    /**
     * Serves both the auth info reply and the auth update reply, writing the same field for each.
     */
    private void handleUserAuthInfo(ApiStatus status, UserAuthInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserAuthInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Writes userCouponList. Coupon registration replies go to couponInfo instead, through
     * handleCouponInfo.
     */
    private void handleUserCouponList(ApiStatus status, UserCouponListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserCouponListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Reached from the list, update and delete replies. It logs only resType, so a reply without
     * resResult still replaces userDeviceList.
     */
    private void handleUserDeviceList(ApiStatus status, UserDeviceListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType);
            setUserDeviceListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Writes userInfo for the user_info reply; the missing-wrapper and missing-resResult cases
     * behave as in handleConcertList.
     */
    private void handleUserInfo(ApiStatus status, UserInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Fed by user_mobile_info and user_mobile_update. The setter named setUserMobileInfo writes
     * the userMobileList field.
     */
    private void handleUserMobileList(ApiStatus status, UserMobileListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserMobileInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Serves both profile info and profile update replies, replacing userProfileInfo either way.
     */
    private void handleUserProfileInfo(ApiStatus status, UserProfileInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserProfileInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Writes userSyncPlayList, separate from syncPlayList, which the sync_play_list reply fills.
     */
    private void handleUserSyncPlayList(ApiStatus status, UserSyncPlayListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserSyncPlayListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);
    }

    /**
     * Writes userTicketList, which is separate from concertTicketList and is not touched by the
     * ticket register or delete replies.
     */
    private void handleUserTicketList(ApiStatus status, UserTicketListInfoObject object) {
        if (object != null) {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "OK - "+object.resType + " [" + object.resResult.getErrorCode() + "]");
            setUserTicketListInfo(object.resContext);
            status.setMessage(object.resType);
        } else {
            LogHelper.logDebug(false, "ApiViewModel", "GSON", "NULL");
            status.setCode(3);
        }
        postStatus(status);

    }

    /**
     * Every static field is initialized at its declaration, so the null branch in this getter and
     * the others runs only if a field was set to null. The returned object is the same static
     * instance for every ApiViewModel.
     */
    public MutableLiveData getUserProfileInfo() {
        if (userProfileInfo == null) {
            userProfileInfo = new MutableLiveData();
        }
        return userProfileInfo;
    }

    /**
     * setValue throws IllegalStateException off the main thread. The handlers call these setters
     * from onPostExecute, which AsyncTask runs on the main thread.
     */
    public void setSyncPlayApproval(SyncPlayApprovalInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setSyncPlayApproval", "");
        syncPlayApproval.setValue(info);
    }

    public MutableLiveData getUserSyncPlayList() {
        if (userSyncPlayList == null) {
            userSyncPlayList = new MutableLiveData();
        }
        return userSyncPlayList;
    }

    public void setSyncPlayListInfo(SyncPlayListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setSyncPlayListInfo", "");
        syncPlayList.setValue(info);
    }

    public MutableLiveData getUserTicketList() {
        if (userTicketList == null) {
            userTicketList = new MutableLiveData();
        }
        return userTicketList;
    }

    public void setThemePackage(ThemePackage info) {
        LogHelper.logDebug(false, "ApiViewModel", "setThemePackage", "");
        themePackage.setValue(info);
    }

    /**
     * Unlike the other setters, this one stores the value without a log line.
     */
    public void setThemeVersion(ThemeVersion info) {
        themeVersion.setValue(info);
    }

    public void setUserAccountInfo(UserAccountStatus info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserAccountInfo", "");
        userAccountStatus.setValue(info);
    }

    public void setUserAuthInfo(UserAuthInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserAuthInfo", "");
        userAuthInfo.setValue(info);
    }

    public void setUserCouponListInfo(UserCouponListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserCouponListInfo", "");
        userCouponList.setValue(info);
    }

    public void setUserDeviceListInfo(UserDeviceListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserDeviceListInfo", "");
        userDeviceList.setValue(info);
    }

    public void setUserInfo(UserInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserInfo", "");
        userInfo.setValue(info);
    }

    public void setUserMobileInfo(UserMobileListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserMobileInfo", "");
        userMobileList.setValue(info);
    }

    public void setUserProfileInfo(UserProfileInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserProfileInfo", "");
        // Replaces the stored profile for every observer, because the field is static and shared
        // by all instances.
        userProfileInfo.setValue(info);
    }

    public void setUserSyncPlayListInfo(UserSyncPlayListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserSyncPlayListInfo", "");
        userSyncPlayList.setValue(info);
    }

    public void setUserTicketListInfo(UserTicketListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setUserTicketListInfo", "");
        userTicketList.setValue(info);
    }

    /**
     * Builds a GET URL on BeatSyncApi.baseUrl(); HttpUrl.get throws IllegalArgumentException if
     * that base is not a valid http or https URL. addQueryParameter percent-encodes each value, so
     * the caller passes names and language codes unescaped. The first execute argument only labels
     * the ApiStatus; the reply's resType decides where the data goes.
     */
    public void requestConcertList(String artistName, PageInfo pageInfo, String lang) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "concert_list");
        urlBuilder.addQueryParameter("artistName", artistName);
        // PageInfo supplies the index and size as strings, and they are sent unchanged.
        urlBuilder.addQueryParameter("pageIndex", pageInfo.getPageIndex());
        urlBuilder.addQueryParameter("pageSize", pageInfo.getPageSize());
        urlBuilder.addQueryParameter("lang", lang);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("concert_list", url);
    }

    /**
     * Its reply replaces concertTicketList, the same field that the ticket register, delete and
     * device-mapping replies write.
     */
    public void requestConcertTicketList(String userId, String concertId) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "concert_ticket_list");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("concertId", concertId);
        String url = urlBuilder.build().toString();
        LogHelper.logDebug(false, "ApiViewModel", "reqConcertTicketListInfo", "URL : " + url);
        new OkHttpPostHandler().execute("concert_ticket_list", url);
    }

    /**
     * Same query shape as requestConcertList and requestNoticeList, differing only in the req
     * value.
     */
    public void requestHelpList(String artistName, PageInfo pageInfo, String lang) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "help_list");
        urlBuilder.addQueryParameter("artistName", artistName);
        urlBuilder.addQueryParameter("pageIndex", pageInfo.getPageIndex());
        urlBuilder.addQueryParameter("pageSize", pageInfo.getPageSize());
        urlBuilder.addQueryParameter("lang", lang);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("help_list", url);
    }

    /**
     * Sends the device name, address and alias along with the ticket. The reply is parsed as a
     * ticket list, so its result arrives in concertTicketList rather than userDeviceList.
     */
    public void requestMappingDeviceRegister(String userId, String ticketId, DeviceInfo deviceInfo) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "mapping_device_register");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("ticketId", ticketId);
        urlBuilder.addQueryParameter("deviceName", deviceInfo.getDeviceName());
        urlBuilder.addQueryParameter("deviceAddress", deviceInfo.getDeviceAddress());
        urlBuilder.addQueryParameter("deviceAlias", deviceInfo.getDeviceAlias());
        String url = urlBuilder.build().toString();
        LogHelper.logDebug(false, "ApiViewModel", "reqMappingDeviceRegister", "URL : " + url);
        new OkHttpPostHandler().execute("mapping_device_register", url);
    }

    /**
     * Paged like requestConcertList; the reply replaces noticeList through handleNoticeList.
     */
    public void requestNoticeList(String artistName, PageInfo pageInfo, String lang) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "notice_list");
        urlBuilder.addQueryParameter("artistName", artistName);
        urlBuilder.addQueryParameter("pageIndex", pageInfo.getPageIndex());
        urlBuilder.addQueryParameter("pageSize", pageInfo.getPageSize());
        urlBuilder.addQueryParameter("lang", lang);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("notice_list", url);
    }

    /**
     * Sends levels 1 through getSeatLevelIndex() - 1 under the names from getDefaultLevel. With
     * an index of 3, levels 1 and 2 go out. seatLevelIndex carries the index itself.
     */
    public void requestSeatRangeInfo(ConcertTicketRegisterInfo reg) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "seat_range_info");
        // getSelectedTime() must return a time object, or a NullPointerException is thrown before
        // any request starts.
        urlBuilder.addQueryParameter("timeId", reg.getSelectedTime().getTimeId());
        urlBuilder.addQueryParameter("seatLevelIndex", Integer.toString(reg.getSeatLevelIndex()));
        // An index of 1 or less adds no level pairs, so only timeId and seatLevelIndex are sent.
        for (int level = 1; level < reg.getSeatLevelIndex(); level++)
            urlBuilder.addQueryParameter(reg.getDefaultLevel(level), reg.getLevel(level));

        String url = urlBuilder.build().toString();
        LogHelper.logDebug(false, "ApiViewModel", "reqSeatRangeInfo", "URL : " + url);
        new OkHttpPostHandler().execute("seat_range_info", url);
    }

    /**
     * The same static apiStatus serves every request, so one observer sees the completion of all
     * of them.
     */
    public MutableLiveData getApiStatus() {
        if (apiStatus == null) {
            apiStatus = new MutableLiveData();
        }
        return apiStatus;
    }

    /**
     * Unlike the other paged list requests, no lang parameter is sent.
     */
    public void requestSyncPlayList(String artistName, PageInfo pageInfo) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "sync_play_list");
        urlBuilder.addQueryParameter("artistName", artistName);
        urlBuilder.addQueryParameter("pageIndex", pageInfo.getPageIndex());
        urlBuilder.addQueryParameter("pageSize", pageInfo.getPageSize());
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("sync_play_list", url);
    }

    public MutableLiveData getConcertList() {
        if (concertList == null) {
            concertList = new MutableLiveData();
        }
        return concertList;
    }

    /**
     * Carries only the req parameter; the reply is routed to themePackage by handleThemePackage.
     */
    public void requestThemePackage() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "theme_package");
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("theme_package", url);
    }

    public MutableLiveData getConcertTicketList() {
        if (concertTicketList == null) {
            concertTicketList = new MutableLiveData();
        }
        return concertTicketList;
    }

    /**
     * The reply is a ticket list and replaces concertTicketList, so observers of that field see
     * the list after deletion.
     */
    public void requestTicketDelete(String userId, String ticketId) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "ticket_delete");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("ticketId", ticketId);
        String url = urlBuilder.build().toString();
        LogHelper.logDebug(false, "ApiViewModel", "reqTicketDelete", "URL : " + url);
        new OkHttpPostHandler().execute("ticket_delete", url);
    }

    public MutableLiveData getCouponInfo() {
        if (couponInfo == null) {
            couponInfo = new MutableLiveData();
        }
        return couponInfo;
    }

    /**
     * Unlike requestSeatRangeInfo, this sends every level up to the time's seat level count
     * inclusive. With a count of 3, levels 1, 2 and 3 are added as pairs named by getDefaultLevel.
     */
    public void requestTicketRegisterBySeat(String userId, ConcertTicketRegisterInfo reg) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "ticket_register_by_seat");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("concertId", reg.getConcertId());
        urlBuilder.addQueryParameter("timeId", reg.getSelectedTime().getTimeId());
        // getTimeSeatLevelNum() is a string. A null or non-numeric value throws
        // NumberFormatException here, before any request is made.
        Integer count = Integer.parseInt(reg.getSelectedTime().getTimeSeatLevelNum());

        // A count of 0 or less sends no level pairs.
        for (int level = 1; level <= count; level++)
            urlBuilder.addQueryParameter(reg.getDefaultLevel(level), reg.getLevel(level));

        String url = urlBuilder.build().toString();
        LogHelper.logDebug(false, "ApiViewModel", "reqTicketRegisterBySeat", "URL : " + url);
        new OkHttpPostHandler().execute("ticket_register_by_seat", url);
    }

    public MutableLiveData getDeviceFirmwareInfo() {
        if (deviceFirmwareInfo == null) {
            deviceFirmwareInfo = new MutableLiveData();
        }
        return deviceFirmwareInfo;
    }

    /**
     * Sends only userId; the reply replaces userAccountStatus through handleUserAccountStatus.
     */
    public void requestUserAccountSignIn(String userId) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_account_sign_in");
        urlBuilder.addQueryParameter("userId", userId);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_account_sign_in", url);
    }

    public MutableLiveData getHelpList() {
        if (helpList == null) {
            helpList = new MutableLiveData();
        }
        return helpList;
    }

    /**
     * Its reply lands in the same userAccountStatus field as sign-in, told apart only by the
     * status message.
     */
    public void requestUserAccountSignOut(String userId) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_account_sign_out");
        urlBuilder.addQueryParameter("userId", userId);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_account_sign_out", url);
    }

    public MutableLiveData getNoticeList() {
        if (noticeList == null) {
            noticeList = new MutableLiveData();
        }
        return noticeList;
    }

    /**
     * Sends the five fields of userAuth; the reply comes back as user_auth_update and replaces
     * userAuthInfo.
     */
    public void requestUserAuthUpdate(String userId, UserAuth userAuth) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_auth_update");
        urlBuilder.addQueryParameter("userId", userId);
        // Values are taken from userAuth as they are; OkHttp encodes them, so an email or photo
        // URL may contain reserved characters.
        urlBuilder.addQueryParameter("authId", userAuth.getAuthId());
        urlBuilder.addQueryParameter("authName", userAuth.getAuthName());
        urlBuilder.addQueryParameter("authEmail", userAuth.getAuthEmail());
        urlBuilder.addQueryParameter("authPhoto", userAuth.getAuthPhoto());
        urlBuilder.addQueryParameter("authProvider", userAuth.getAuthProvider());
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_auth_update", url);
    }

    public MutableLiveData getPopupMessage() {
        if (popupMessage == null) {
            popupMessage = new MutableLiveData();
        }
        return popupMessage;
    }

    /**
     * Only the device address identifies the device to delete; the name and alias in deviceInfo
     * are not sent.
     */
    public void requestUserDeviceDelete(String userId, DeviceInfo deviceInfo) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_device_delete");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("deviceAddress", deviceInfo.getDeviceAddress());
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_device_delete", url);
    }

    public MutableLiveData getProgramInfo() {
        if (programInfo == null) {
            programInfo = new MutableLiveData();
        }
        return programInfo;
    }

    /**
     * The reply replaces userDeviceList, the same field that the update and delete replies write.
     */
    public void requestUserDeviceList(String userId) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_device_list");
        urlBuilder.addQueryParameter("userId", userId);
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_device_list", url);
    }

    public MutableLiveData getSeatRange() {
        if (seatRange == null) {
            seatRange = new MutableLiveData();
        }
        return seatRange;
    }

    /**
     * Sends the same three device fields as requestMappingDeviceRegister but without a ticket. The
     * reply replaces userDeviceList.
     */
    public void requestUserDeviceUpdate(String userId, DeviceInfo deviceInfo) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(BeatSyncApi.baseUrl()).newBuilder();
        urlBuilder.addQueryParameter("req", "user_device_update");
        urlBuilder.addQueryParameter("userId", userId);
        urlBuilder.addQueryParameter("deviceName", deviceInfo.getDeviceName());
        urlBuilder.addQueryParameter("deviceAddress", deviceInfo.getDeviceAddress());
        urlBuilder.addQueryParameter("deviceAlias", deviceInfo.getDeviceAlias());
        String url = urlBuilder.build().toString();
        new OkHttpPostHandler().execute("user_device_update", url);
    }

    public MutableLiveData getSyncPlayApproval() {
        if (syncPlayApproval == null) {
            syncPlayApproval = new MutableLiveData();
        }
        return syncPlayApproval;
    }

    // Posted rather than set, since this is also reached from the background thread.
    public void postStatus(ApiStatus status) {
        // postValue keeps only the latest pending value, so two statuses posted before the main
        // thread runs reach observers as one.
        apiStatus.postValue(status);
    }

    public MutableLiveData getSyncPlayList() {
        if (syncPlayList == null) {
            syncPlayList = new MutableLiveData();
        }
        return syncPlayList;
    }

    public void setConcertListInfo(ConcertListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setConcertListInfo", "");
        // Called from handleConcertList on the main thread; observers of concertList are notified
        // before the matching status is delivered.
        concertList.setValue(info);
    }

    public MutableLiveData getThemePackage() {
        if (themePackage == null) {
            themePackage = new MutableLiveData();
        }
        return themePackage;
    }

    public void setConcertTicketListInfo(ConcertTicketListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setConcertTicketListInfo", "");
        concertTicketList.setValue(info);
    }

    public MutableLiveData getThemeVersion() {
        if (themeVersion == null) {
            themeVersion = new MutableLiveData();
        }
        return themeVersion;
    }

    public void setCouponInfo(CouponInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setCouponInfo", "");
        couponInfo.setValue(info);
    }

    public MutableLiveData getUserAccountStatus() {
        if (userAccountStatus == null) {
            userAccountStatus = new MutableLiveData();
        }
        return userAccountStatus;
    }

    public void setDeviceFirmwareInfo(DeviceFirmwareInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setDeviceFirmwareInfo", "");
        deviceFirmwareInfo.setValue(info);
    }

    public MutableLiveData getUserAuthInfo() {
        if (userAuthInfo == null) {
            userAuthInfo = new MutableLiveData();
        }
        return userAuthInfo;
    }

    public void setHelpListInfo(HelpListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setHelpListInfo", "");
        helpList.setValue(info);
    }

    public MutableLiveData getUserCouponList() {
        if (userCouponList == null) {
            userCouponList = new MutableLiveData();
        }
        return userCouponList;
    }

    public void setNoticeListInfo(NoticeListInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setNoticeListInfo", "");
        noticeList.setValue(info);
    }

    public MutableLiveData getUserDeviceList() {
        if (userDeviceList == null) {
            userDeviceList = new MutableLiveData();
        }
        return userDeviceList;
    }

    public void setPopupMessageInfo(PopupMessageInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setPopupMessageInfo", "");
        popupMessage.setValue(info);
    }

    public MutableLiveData getUserInfo() {
        if (userInfo == null) {
            userInfo = new MutableLiveData();
        }
        return userInfo;
    }

    public void setProgramInfo(ProgramInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setProgramInfo", "");
        programInfo.setValue(info);
    }

    public MutableLiveData getUserMobileList() {
        if (userMobileList == null) {
            userMobileList = new MutableLiveData();
        }
        return userMobileList;
    }

    public void setSeatRangeInfo(SeatRangeInfo info) {
        LogHelper.logDebug(false, "ApiViewModel", "setSeatRangeInfo", "");
        // Last of the setters. Like the others it replaces the whole value with setValue, so the
        // previous seat range is dropped.
        seatRange.setValue(info);
    }

    // Runs a request: args[0] is the request type, args[1] the URL.
    public class OkHttpPostHandler extends AsyncTask<String, Void, String> {
        /**
         * Each task builds its own OkHttpClient with default settings, since a new
         * OkHttpPostHandler is created for every request.
         */
        OkHttpClient client = new OkHttpClient();
        /**
         * Assigned in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        ApiStatus status;

        @Override
        protected String doInBackground(String... args) {
            // One ApiStatus per task, created here so that every later outcome, whether code 2, 3
            // or 4 or a parsed reply, reports on the same object. args[0] is the label and args[1]
            // the URL.
            status = new ApiStatus(args[0]);

            Request.Builder builder = new Request.Builder();
            builder.url(args[1]);
            // No method is set on the builder, so OkHttp sends a GET with all data in the query
            // string.
            Request request = builder.build();
            // execute() blocks this background thread. An HTTP error status does not throw, so its
            // body is still returned and parsed; only failures such as I/O errors reach the catch.
            try { return client.newCall(request).execute().body().string(); }
            catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.logDebug(false, "ApiViewModel", "onPostExecute doInBackground", ex.toString());
                // Posted from the background thread, which is why postStatus uses postValue. The
                // task then returns null, so onPostExecute still runs with no body.
                status.setCode(2);
                postStatus(status);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try { LogHelper.logDebug(false, "ApiViewModel", "HTTP", result);
                parseResponse(status, result); }
            catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.logDebug(false, "ApiViewModel", "onPostExecute Exception", ex.toString());
                status.setCode(3);
                postStatus(status);
            }
        }
    }

    // Stores the concrete class name under "CLASS_TYPE" so the object can be restored as that class.
    public class PropertyMarshaller implements JsonSerializer<Object>, JsonDeserializer<Object> {
        /**
         * Reads the class name written by serialize and hands the same JSON to the context with
         * that class. An unknown name becomes a JsonParseException. A JSON value that is not an
         * object throws IllegalStateException, and an object without a CLASS_TYPE entry throws
         * NullPointerException.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            String className = json.getAsJsonObject().get("CLASS_TYPE").getAsString();
            Class<?> klass = null;
            try {
                klass = Class.forName(className);
            } catch (ClassNotFoundException e) { throw new JsonParseException(e); }
            return context.deserialize(json, klass);
        }

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext context) {
            // A new Gson with no adapters builds the tree, so this serializer is not re-entered
            // for o.
            Gson gson = new Gson();
            gson.toJsonTree(o, o.getClass());
            // toJsonTree(o) uses o's runtime class, so every field of the concrete type is
            // included.
            JsonElement jsonEle = gson.toJsonTree(o);
            // o must serialize to a JSON object; a string, number or array makes getAsJsonObject
            // throw IllegalStateException. The key is added after the fields, so a field named
            // CLASS_TYPE would be replaced by the class name.
            jsonEle.getAsJsonObject().addProperty("CLASS_TYPE", o.getClass().getCanonicalName());
            return jsonEle;
        }
    }
}
