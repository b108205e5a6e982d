/*
 * Writes debug messages to the Android log under the tag "Logger".
 */
package com.util.log;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
