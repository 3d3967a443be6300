/*
 * Debug logging helper. Each log method prints only when its chkTrue argument is true, and the
 * text is an optional "[where] " prefix followed by what. println hands the text to
 * android.util.Log at the matching priority.
 */
package com.prilenex.service.utils;

import android.util.Log;

/**
 * Logger for debugging
 */
public class LogHelper {
    private static boolean enabled = true;

    public LogHelper()
    {

    }

    /**
     * Set the enabled flag
     * @param enabled
     */
    public static void setEnabled(boolean enabled)
    {
        LogHelper.enabled = enabled;
    }

    /**
     * Print VERBOSE log
     * @param chkTrue
     * @param TAG
     * @param where
     * @param what
     */
    public static void logVerbose(boolean chkTrue, String TAG, String where, String what)
    {
        if( chkTrue )
        {
            println(TAG, Log.VERBOSE, null, formatTag(where, what) );
        }
    }

    /**
     * Print DEBUG log
     *
     * @param chkTrue
     * @param TAG
     * @param where
     * @param what
     */
    public static void logDebug(boolean chkTrue, String TAG, String where, String what)
    {
        if( chkTrue )
        {
            println(TAG, Log.DEBUG, null, formatTag(where, what) );
        }
    }

    /**
     * Print INFO log
     */
    public static void log(boolean chkTrue, String TAG, String where, String what)
    {
        if( chkTrue )
        {
            println(TAG, Log.INFO, null, formatTag(where, what) );
        }
    }

    /**
     * Print VERBOSE log of sync data
     */
    public static void logData(boolean chkTrue, String TAG, String where, String what)
    {
        // Same as logVerbose: it prints at VERBOSE under the same chkTrue check.
        logVerbose(chkTrue, TAG, where, what);
    }

    /**
     * A null or empty part is left out, so formatTag("Net", "up") gives "[Net] up" and
     * formatTag(null, "") gives an empty string.
     */
    private static String formatTag(String where, String what)
    {
        String formatted = "";
        String formatWhere = "[%s] ";

        if( where != null && !where.isEmpty())
        {
            formatted = String.format(formatWhere, where);
        }

        if( what != null  && !what.isEmpty())
        {
            formatted += what;
        }

        return formatted;
    }

    public static void println(String TAG, int debugLevel, Throwable th, Object... msgs)
    {
        String NL = "\n";
        StringBuilder sb = null;
        String message = null;

        // With no throwable and exactly one part, that part's toString is the whole message, and
        // no StringBuilder is built.
        if( th == null && msgs != null && msgs.length == 1 )
        {
            message = msgs[0].toString();
        }
        else
        {
            sb = new StringBuilder();

            if (msgs != null)
            {
                // Parts are joined with no separator, so println(tag, level, null, "a", 1) logs
                // "a1"; a null part adds the text null.
                for (Object obj : msgs) {
                    sb.append(obj);
                }
            }

            if (th != null)
            {
                // A throwable adds a newline and its stack trace after the parts.
                sb.append(NL);
                sb.append(Log.getStackTraceString(th));
            }

            message = sb.toString();
        }

        Log.println(debugLevel, TAG, message);
    }
}
