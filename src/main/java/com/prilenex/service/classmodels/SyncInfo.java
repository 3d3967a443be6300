package com.prilenex.service.classmodels;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the sync-info reply: the type ("REALTIME" or a video type) and the path of its data.
 */
public class SyncInfo {
    @SerializedName("id")
    private String id = "";
    @SerializedName("name")
    private String name = "";
    @SerializedName("type")
    private String type = "";
    @SerializedName("path")
    private String path = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
