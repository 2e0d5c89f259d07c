/*
 * Tracks a downloadable SMS module: where its file lives in the cache, whether a complete copy is
 * present, and the progress a background downloader writes into its volatile fields. postToMain
 * moves that downloader's work onto the handler's thread.
 */
package app.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;

public final class SmsModuleManager {

    public SmsModuleManager(Context context) {
        this.context = context;
    }

    public static SmsModuleManager instance;
    public volatile StateListener listener;
    public volatile int downloadedBytes;
    public volatile int fileSize;
    public volatile boolean downloading;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager.
     */
    public Handler handler = new Handler();
    public Context context;

    public final boolean isInstalled() {
        SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // Returns true only when a size was saved and a file of exactly that length exists, so a
        // missing preference or a partial file gives false.
        if(prefs.contains("PREF_SMS_MODULE_FILE_SIZE")) {
            long apkFsize = prefs.getLong("PREF_SMS_MODULE_FILE_SIZE", 0);
            File apk = new File(getApkPath());
            if (apk.exists() && apk.length() == apkFsize) {
                return true;
            }
        }
        return false;
    }

    public final String getApkPath() {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir(); // if external cache is not available we use internal cache dir
        }
        return cacheDir.getAbsolutePath() + "/sms.apk";
    }

    /**
     * The runnable is queued rather than run inline, so it executes later on the handler's thread.
     */
    public static void postToMain(SmsModuleManager manager, Runnable runnable) {
        manager.handler.post(() -> {
            runnable.run();
        });
    }

    public interface StateListener {
        void onDownloadStarted(long fileSize);
    }
}
