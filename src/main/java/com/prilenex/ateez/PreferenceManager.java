package com.prilenex.ateez;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("beatcon_preference", Context.MODE_PRIVATE);
    }

    /** Read already saved String value */
    public static String getString(Context context, String key){

        SharedPreferences prefs = getPreferences(context);
        // A missing key yields an empty string, not null.
        return prefs.getString(key, "");

    }

    /** Save String value by passing specific key and value in Shared Preference */
    public static void setString(Context context, String key, String value){

        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored. Its
        // success result is ignored.
        editor.commit();

    }


}
