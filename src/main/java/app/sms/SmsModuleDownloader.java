/*
 * Downloads the SMS module package on a background thread into the path the manager supplies,
 * writing the total size and a running byte count into the shared manager. Progress and outcome
 * are reported by posting tasks through the manager's main-thread handler: one when the file is
 * opened, one after each chunk, one on completion and one carrying the exception on failure. The
 * manager's downloading flag is cleared however the run ends.
 */
package app.sms;

import androidx.activity.ActivityTaskRunner;
import androidx.activity.ScreenTask;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep;

import logging.AppLogger;

import reminder.ReminderRunnable;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class SmsModuleDownloader implements Runnable {

    public final SmsModuleManager module;

    public final String url;

    public SmsModuleDownloader(SmsModuleManager module) {
        this.module = module;
        // The source address is fixed here, so every instance downloads the same package.
        this.url = "https://img.example/public/android-pkg/smsdis/salon-smsdis-production-release-v1.0.30(31).apk";
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // When the server reports no length this is -1, and fileSize keeps that value.
            module.fileSize = connection.getContentLength();
            // A second stream is opened on the same URL for the body, and the file at the
            // manager's APK path is created or overwritten.
            try (InputStream input = new BufferedInputStream(url.openStream(), 16 * 1024);
                 OutputStream output = new FileOutputStream(module.getApkPath())) {
                SmsModuleManager.postToMain(module, new ScreenTask(this, 12));
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    // The count is cumulative across reads, so main-thread tasks can compare it
                    // with fileSize.
                    module.downloadedBytes += count;
                    output.write(data, 0, count);
                    // A task is posted after every chunk of up to 4096 bytes, so a large file
                    // queues many main-thread posts.
                    SmsModuleManager.postToMain(module, new ReminderRunnable(this, 7));
                }
                output.flush();
                output.close();
                input.close();
            }

            SmsModuleManager.postToMain(module, new ActivityTaskRunner(this, 12));
        } catch (Exception e) {
            AppLogger.instance.log("SmsModuleDownloader", "Downloading error:");
            AppLogger.instance.logException(e);
            SmsModuleManager.postToMain(module, new MainThreadStep(this, e, 3));
        } finally {
            // Runs on success and on failure alike; nothing in this class sets the flag true.
            module.downloading = false;
        }
    }

}
