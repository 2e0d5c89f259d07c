package reminder;

import app.sms.SmsModuleDownloader;
import app.sms.SmsModuleManager;

/**
 * Kind 7, posted after each downloaded chunk of the SMS module: the open install screen redraws
 * its progress from the bytes downloaded so far.
 */
public final class ReminderRunnable implements Runnable {
    public final SmsModuleDownloader downloader;
    public final int kind;

    public ReminderRunnable(SmsModuleDownloader downloader, int kind) {
        this.downloader = downloader;
        this.kind = kind;
    }

    @Override
    public void run() {
        SmsModuleManager module = downloader.module;
        SmsModuleManager.StateListener listener = module.listener;
        if (listener != null) {
            listener.onDownloadStarted(module.fileSize);
        }
    }
}
