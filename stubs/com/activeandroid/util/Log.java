// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: its logger,
// which writes to the Android log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }
}
