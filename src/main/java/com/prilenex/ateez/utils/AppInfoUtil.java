/*
 * Reads the installed app version, and defines a background task that fetches the app's store page
 * with Jsoup and logs the version text found there.
 */
package com.prilenex.ateez.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.prilenex.service.utils.LogHelper;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppInfoUtil {

    /**
     * Returns the installed versionName, or an empty string when the package cannot be found;
     * because it appends to "", a null versionName becomes the text "null".
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * An inner, non-static task, so constructing it needs an AppInfoUtil instance; the page
     * request runs off the main thread in doInBackground.
     */
    public class versionCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String packageName="com.prilenex.ateez";
                Document doc= Jsoup.connect("https://play.google.com/store/apps/details?id="+packageName).get();
                //get version from playstore
                Elements Version= doc.select(".htlgb");
                String version="";
                // Takes the trimmed text of the element at index 7 among the matches; with fewer
                // matches the loop does not run and "" is returned.
                for (Element masthead:Version.eq(7))
                    version=masthead.text().trim();
                return version;

            } catch (IOException e) {
                e.printStackTrace();
            }
            // null is returned when the page request fails, and onPostExecute then logs "null".
            return null;
        }

        @Override
        protected void onPostExecute(String version) {
            LogHelper.logDebug(false, "[AppInfoUtil]", "APP-VERSION", ""+version);
        }
    }

}
