/*
 * One notice entry parsed by Gson: date, title and URL kept as raw strings. With no constructor, a
 * field whose key is missing stays null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeInfo implements Serializable {
    @SerializedName("noticeDate")
    private String noticeDate;

    @SerializedName("noticeTitle")
    private String noticeTitle;

    @SerializedName("noticeUrl")
    private String noticeUrl;

    public String getNoticeDate() {
        return this.noticeDate;
    }

    public String getNoticeTitle() {
        return this.noticeTitle;
    }

    public String getNoticeUrl() {
        return this.noticeUrl;
    }
}
