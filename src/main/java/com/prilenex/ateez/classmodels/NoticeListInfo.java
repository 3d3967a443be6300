/*
 * One page of notices for an artist: the name, a PageInfo with index and size as strings, and the
 * notice list. It has the same shape as the help page, and absent keys leave fields null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeListInfo implements Serializable {
    @SerializedName("artistName")
    private String artistName;

    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    @SerializedName("noticeList")
    private ArrayList<NoticeInfo> noticeList;

    public String getArtistName() {
        return this.artistName;
    }

    public ArrayList<NoticeInfo> getNoticeList() {
        return this.noticeList;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }
}
