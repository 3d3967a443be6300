package com.prilenex.service;

import android.os.AsyncTask;

import com.prilenex.service.classmodels.ApiStatus;
import com.prilenex.service.classmodels.SyncData;
import com.prilenex.service.classmodels.SyncInfo;
import com.prilenex.service.utils.LogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Sends GET requests, parses a JSON-array reply and reports through the listener. Status codes: 0
 * success, 2 request failed, 3 null result or delivery error, 4 reply not a JSON array or
 * unreadable.
 */
public class BeatSyncApi {
    private BeatSyncApiInterface listener;

    OkHttpClient infoClient = new OkHttpClient();
    OkHttpClient dataClient = new OkHttpClient();
    OkHttpClient postClient = new OkHttpClient();

    ApiStatus infoStatus;
    ApiStatus dataStatus;
    ApiStatus backupInfoStatus;

    /**
     * Static, so it is shared by every instance. parseResponse reads this, not the status, to pick
     * the reply type, so it holds whichever request type was started last.
     */
    public static String requestType = new String();

    /** The server's base URL: the system property api.base.url, by default the app's server. */
    public static String baseUrl() {
        return System.getProperty("api.base.url", "https://api.service.example/");
    }

    /**
     * Runs the request off the main thread. httpClient, url, requestType and owner must be set
     * before execute. Its own requestType only labels the status.
     */
    public class OkHttpPostHandler extends AsyncTask<String, Void, String> {
        OkHttpClient httpClient;
        String url;
        String requestType;
        ApiStatus status;
        BeatSyncApi owner;

        @Override
        protected String doInBackground(String... params) {
            // Created here so onPostExecute reports on the same object.
            status = new ApiStatus(requestType);

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                return response.body().string();
            }
            catch (Exception e) {
                e.printStackTrace();
                LogHelper.logDebug(false, "BeatSyncApi", "onPostExecute doInBackground", e.toString());
                // On failure, null is returned and onPostExecute still runs with it.
                status.setCode(2);
                owner.notifyStatus(status);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            try {
                LogHelper.logDebug(false, "BeatSyncApi", "HTTP", output);
                // Any exception from parsing or delivery becomes code 3.
                owner.parseResponse(status, output);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.logDebug(false, "BeatSyncApi","onPostExecute Exception" , e.toString());
                status.setCode(3);
                owner.notifyStatus(status);
            }
        }
    };

    /**
     * A reply that is not a JSON array gives code 4 and stops. An empty array leaves resultFilter
     * empty, so no case matches and no status is reported at all.
     */
    final void parseResponse(ApiStatus status, String output)
    {
        String resultFilter = new String();
        try{
            JSONArray jsonArray = new JSONArray(output);
            if(jsonArray.length() > 0) {
                resultFilter = requestType;
            }
        } catch(Exception e){
            status.setCode(4);
            notifyStatus(status);
            return;
        }

        Gson gson = new Gson();
        // Starts as an empty string, never null, so an unset filter matches no case.
        switch (resultFilter){
            case "syncInfo":
                ArrayList<SyncInfo> syncInfo  = gson.fromJson(output, new TypeToken<ArrayList<SyncInfo>>() {}.getType());
                deliverSyncInfo(status, syncInfo);
                break;
            case "syncData":
                ArrayList<SyncData> syncData  = gson.fromJson(output, new TypeToken<ArrayList<SyncData>>() {}.getType());
                deliverSyncData(status, syncData);
                break;
        }
    }

    /**
     * Only the first element is delivered. It exists because parseResponse dispatches only when
     * the array is non-empty.
     */
    private void deliverSyncInfo(ApiStatus status, ArrayList<SyncInfo> syncInfoList){
        if (syncInfoList != null) {
            LogHelper.logDebug(false, "BeatSyncApi","GSON", "OK - " + syncInfoList.get(0).getName() + " " + syncInfoList.get(0).getId());

            // Data is delivered before the code 0 status.
            notifySyncInfo(syncInfoList.get(0));
            status.setCode(0);
            notifyStatus(status);
        } else {
            //Error handling
            LogHelper.logDebug(false, "BeatSyncApi","GSON", "NULL");
            status.setCode(3);
            notifyStatus(status);
        }
    }
    private void deliverSyncData(ApiStatus status, ArrayList<SyncData> syncDataList){
        if(syncDataList != null) {
            LogHelper.logDebug(false, "BeatSyncApi","GSON", "OK - " + syncDataList.size());

            notifySyncData(syncDataList);
            status.setCode(0);
            notifyStatus(status);
        } else {
            //Error handling
            LogHelper.logDebug(false, "BeatSyncApi","GSON", "NULL");
            status.setCode(3);
            notifyStatus(status);
        }
    }

    /**
     * syncDate is appended straight to the base path. Callbacks run on OkHttp's worker thread, and
     * so do listener calls. An exception while building the URL is only printed and no status is
     * sent.
     */
    public void requestSyncData(String syncDate)
    {
        try {
            // Must be set before enqueue so the reply is parsed as syncData.
            requestType = "syncData";
            String url = HttpUrl.get(baseUrl() + syncDate).newBuilder().build().toString();

            dataStatus = new ApiStatus("syncData");
            Request request = new Request.Builder()
					.url(url)
					.build();

            // The callbacks read the dataStatus field when they finish, so a later call swaps the
            // object they update.
            dataClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.logDebug(false, "BeatSyncApi","onFailure Exception" , e.toString());
                    dataStatus.setCode(2);
                    notifyStatus(dataStatus);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String output = response.body().string();
                        LogHelper.logDebug(false, "BeatSyncApi","HTTP", output);
                        parseResponse(dataStatus, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.logDebug(false, "BeatSyncApi","onResponse Exception" , e.toString());
                        // Read or delivery errors give code 4, the same code as a reply that is
                        // not a JSON array.
                        dataStatus.setCode(4);
                        notifyStatus(dataStatus);
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * keywords goes into the URL under the name syncKey. The threading and error rules are those
     * of requestSyncData.
     */
    public void requestSyncInfo(String keywords)
    {
        try {
            requestType = "syncInfo";

            HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrl()).newBuilder();
            urlBuilder.addQueryParameter("syncKey", keywords);
            String url = urlBuilder.build().toString();

            infoStatus = new ApiStatus("syncInfo");
            Request request = new Request.Builder()
					.url(url)
					.build();

            infoClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.logDebug(false, "BeatSyncApi", "onFailure Exception", e.toString());
                    infoStatus.setCode(2);
                    notifyStatus(infoStatus);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String output = response.body().string();
                        LogHelper.logDebug(false, "BeatSyncApi", "HTTP", output);
                        parseResponse(infoStatus, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.logDebug(false, "BeatSyncApi", "onResponse Exception", e.toString());
                        infoStatus.setCode(4);
                        notifyStatus(infoStatus);
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With no listener set, every notification is dropped silently.
     */
    public void notifyStatus(ApiStatus statusData)
    {
        if(listener != null)
        {
            listener.onStatus(statusData);
        }
    }
    public void setListener(BeatSyncApiInterface eventListener)
    {
        listener = eventListener;
    }
    public void notifySyncData(ArrayList<SyncData> syncData)
    {
        if(listener != null)
        {
            listener.onSyncDataReceived(syncData);
        }
    }
    public void notifySyncInfo(SyncInfo syncInfo)
    {
        if(listener != null)
        {
            listener.onSyncInfoReceived(syncInfo);
        }
    }

}
