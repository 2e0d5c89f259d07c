/*
 * Holds a file-backed string queue stored in the app cache directory, and debounces its flush task
 * on the main thread.
 */
package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ActivityTaskRunner;

import app.newclients.alarm.PersistentQueue;

import java.io.File;

public final class SmsQueue {

  public Context context;

  public Handler handler = new Handler(Looper.getMainLooper());

  public PersistentQueue<String> queue;

  public ActivityTaskRunner flushTask = new ActivityTaskRunner(this, 8);

  public SmsQueue(final Context context) {
    this.context = context;
    File file = new File(context.getCacheDir(), "AutomatorServiceConnection_sms_queue.txt");
    queue = new PersistentQueue<>(file.getAbsolutePath());
  }

  public final synchronized void scheduleFlush() {
    handler.removeCallbacks(flushTask);
    // Removing before posting debounces: calls within a second collapse into one flushTask run,
    // one second after the last call.
    handler.postDelayed(flushTask, 1000L);
  }
}
