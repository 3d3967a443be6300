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
     * Static, so it is shared by every instance, and holds whichever request type was started last.
     * parseResponse picks the reply type from the status of the request the reply belongs to.
     */
    public static String requestType = new String();

    /** The server's base URL: the system property api.base.url, by default the app's server. */
    public static String baseUrl() {
        return System.getProperty("api.base.url", "https://api.service.example/");
    }

    /**
     * Runs the request off the main thread. httpClient, url, requestType and owner must be set
     * before execute. Its own requestType labels the status, which picks the reply type.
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
                // On failure, null is returned, and onPostExecute leaves it, as code 2 is sent here.
                status.setCode(2);
                owner.notifyStatus(status);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            if (output == null) {
                return;
            }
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
     * empty, so no case matches and code 3 is reported.
     */
    final void parseResponse(ApiStatus status, String output)
    {
        String resultFilter = new String();
        try{
            JSONArray jsonArray = new JSONArray(output);
            if(jsonArray.length() > 0) {
                resultFilter = status.getMessage();
            }
        } catch(Exception e){
            status.setCode(4);
            notifyStatus(status);
            return;
        }

        Gson gson = new Gson();
        // Starts as an empty string, never null, so an unset filter matches only the default.
        switch (resultFilter){
            case "syncInfo":
                ArrayList<SyncInfo> syncInfo  = gson.fromJson(output, new TypeToken<ArrayList<SyncInfo>>() {}.getType());
                deliverSyncInfo(status, syncInfo);
                break;
            case "syncData":
                ArrayList<SyncData> syncData  = gson.fromJson(output, new TypeToken<ArrayList<SyncData>>() {}.getType());
                deliverSyncData(status, syncData);
                break;
            default:
                status.setCode(3);
                notifyStatus(status);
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
     * path is appended straight to the base path. Callbacks run on OkHttp's worker thread, and
     * so do listener calls. An exception while building the URL is only printed and no status is
     * sent.
     */
    public void requestSyncData(String path)
    {
        try {
            requestType = "syncData";
            String url = HttpUrl.get(baseUrl() + path).newBuilder().build().toString();

            dataStatus = new ApiStatus("syncData");
            final ApiStatus status = dataStatus;
            Request request = new Request.Builder()
					.url(url)
					.build();

            // The callbacks update this call's own status, even after a later call replaces
            // dataStatus.
            dataClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.logDebug(false, "BeatSyncApi","onFailure Exception" , e.toString());
                    status.setCode(2);
                    notifyStatus(status);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String output = response.body().string();
                        LogHelper.logDebug(false, "BeatSyncApi","HTTP", output);
                        parseResponse(status, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.logDebug(false, "BeatSyncApi","onResponse Exception" , e.toString());
                        // A reply that cannot be read gives code 4, the same code as a reply that
                        // is not a JSON array; a delivery error gives code 3.
                        status.setCode(e instanceof IOException ? 4 : 3);
                        notifyStatus(status);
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
            final ApiStatus status = infoStatus;
            Request request = new Request.Builder()
					.url(url)
					.build();

            infoClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.logDebug(false, "BeatSyncApi", "onFailure Exception", e.toString());
                    status.setCode(2);
                    notifyStatus(status);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String output = response.body().string();
                        LogHelper.logDebug(false, "BeatSyncApi", "HTTP", output);
                        parseResponse(status, output);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.logDebug(false, "BeatSyncApi", "onResponse Exception", e.toString());
                        status.setCode(e instanceof IOException ? 4 : 3);
                        notifyStatus(status);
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
