/*
 * Describes one video for synchronized playback: video and channel details plus sync fields, all
 * kept as strings read from JSON. DataManagement holds one instance as its current selection, and
 * SyncPlayListInfo carries a page of them.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncPlayInfo implements Serializable {
    @SerializedName("videoId")
    private String videoId;

    @SerializedName("videoTitle")
    private String videoTitle;

    @SerializedName("videoThumbnail")
    private String videoThumbnail;

    /**
     * The view count is text, not a number; callers must parse it to do arithmetic.
     */
    @SerializedName("videoViewCount")
    private String videoViewCount;

    @SerializedName("videoDescription")
    private String videoDescription;

    @SerializedName("channelTitle")
    private String channelTitle;

    @SerializedName("channelThumbnail")
    private String channelThumbnail;

    /**
     * The four sync values are opaque strings here, since nothing in these classes interprets
     * them. syncCount and syncPoint need parsing if they are used as numbers.
     */
    @SerializedName("syncKey")
    private String syncKey;

    @SerializedName("syncType")
    private String syncType;

    @SerializedName("syncCount")
    private String syncCount;

    @SerializedName("syncPoint")
    private String syncPoint;

    /**
     * Every field starts empty, so getters on a default instance, such as the one DataManagement
     * creates, never return null. Gson uses this constructor too, so keys absent from the JSON
     * keep the empty value.
     */
    public SyncPlayInfo() {
        this.videoId = new String();
        this.videoTitle = new String();
        this.videoThumbnail = new String();
        this.videoViewCount = new String();
        this.videoDescription = new String();
        this.channelTitle = new String();
        this.channelThumbnail = new String();
        this.syncKey = new String();
        this.syncType = new String();
        this.syncCount = new String();
        this.syncPoint = new String();
    }

    public String getChannelThumbnail() {
        return this.channelThumbnail;
    }

    public String getChannelTitle() {
        return this.channelTitle;
    }

    public String getSyncCount() {
        return this.syncCount;
    }

    public String getSyncKey() {
        return this.syncKey;
    }

    public String getSyncPoint() {
        return this.syncPoint;
    }

    public String getSyncType() {
        return this.syncType;
    }

    public String getVideoDescription() {
        return this.videoDescription;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoThumbnail() {
        return this.videoThumbnail;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    public String getVideoViewCount() {
        return this.videoViewCount;
    }
}
