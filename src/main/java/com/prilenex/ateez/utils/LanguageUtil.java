/*
 * Keeps the app language in a stored preference and applies it to an activity's resources.
 * getSavedLanguage fills an empty preference from the device language, which getSystemLanguage
 * narrows to ko or en. setLanguage stores a code, then pushes a locale built from it into the
 * activity's base resources.
 */
package com.prilenex.ateez.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.prilenex.ateez.PreferenceManager;

import java.util.Locale;

public class LanguageUtil {
    private Activity activity;
    /**
     * Used for preference reads and as the source of the configuration; the activity is used only
     * for its base resources.
     */
    private Context appContext;

    public LanguageUtil(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public String getSavedLanguage() {
        String  language = PreferenceManager.getString(appContext, "SHARED_LANGUAGE");
        // The stored value is empty on first run, so the device language is saved and then read
        // back.
        if(language == null || language.isEmpty()) {
            saveLanguage(getSystemLanguage());
        }
        return PreferenceManager.getString(appContext, "SHARED_LANGUAGE") ;
    }

    public String getSystemLanguage() {
        String systemLanguage = appContext.getResources().getConfiguration().locale.getLanguage();
        // Example: a device set to ja yields "en", so Japanese is only stored through setLanguage.
        if(!systemLanguage.equals("ko")) systemLanguage = "en";//RETURN "en" for not supported languages.
        return systemLanguage;
    }

    public void saveLanguage(String language) {
        PreferenceManager.setString(appContext, "SHARED_LANGUAGE", language);
    }

    public void setLanguage(String language) {
        Locale newLocale = new Locale(language);
        saveLanguage(language);
        //get current configuration
        Configuration configuration = appContext.getResources().getConfiguration();
        //set new configuration (language)
        configuration.setLocale(newLocale);
        Log.d("setSystemLanguage", "newLanguage : "+language);
        //Update the configuration
        activity.getBaseContext().getResources().updateConfiguration(configuration,
                activity.getBaseContext().getResources().getDisplayMetrics());
    }

}
