/*
 * Thin static wrappers that pass a tag and message to Android's Log at the info, debug and error
 * levels.
 */
package com.lanmerix.lib;

import android.util.Log;

public class ecLogUtil {

    public static void ecLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ecLogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ecLogError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
