/*
 * One help entry parsed by Gson: date, title and URL, all plain strings. With no constructor, a
 * field whose key is missing stays null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelpInfo implements Serializable {
    @SerializedName("helpDate")
    private String helpDate;

    @SerializedName("helpTitle")
    private String helpTitle;

    @SerializedName("helpUrl")
    private String helpUrl;

    public String getHelpDate() {
        return this.helpDate;
    }

    public String getHelpTitle() {
        return this.helpTitle;
    }

    public String getHelpUrl() {
        return this.helpUrl;
    }
}
