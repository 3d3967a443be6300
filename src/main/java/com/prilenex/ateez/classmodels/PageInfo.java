/*
 * Paging position held as JSON strings, with int views for callers that step through pages.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageInfo implements Serializable {
    @SerializedName("pageIndex")
    private String pageIndex;

    @SerializedName("pageSize")
    private String pageSize;

    public PageInfo(String pageIndex, String pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the text is null or not a plain integer;
     * e.g. "2" gives 2, while "two" throws.
     */
    public int getPageIndexAsInt() {
        return Integer.parseInt(this.pageIndex);
    }

    public int getPageSizeAsInt() {
        return Integer.parseInt(this.pageSize);
    }

    public String getPageIndex() {
        return this.pageIndex;
    }

    public String getPageSize() {
        return this.pageSize;
    }

    /**
     * Stores the count back as text, so setPageIndex(3) makes getPageIndex() return "3" and
     * getPageIndexAsInt() return 3.
     */
    public void setPageIndex(int count) {
        this.pageIndex = Integer.toString(count);
    }
}
