/*
 * Zips the app's log directory into log.zip in the external cache and offers it as an email
 * attachment. A non-cancelable progress dialog covers the work: zipping runs on the io scheduler,
 * results come back on the main thread, and each outcome dismisses the dialog. Only a successful
 * zip leads to the email intent.
 */
package app.screens;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import utils.AppUtils;
import common.LogArchiver;
import keys.KeyBuilder;
import logging.AppLogger;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ru.dalvetix.client.R;

public final class LogSender {
    public LogSender(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    public FragmentActivity activity;


    public final void sendLogs() {
        final ProgressDialog pdialog = new ProgressDialog(this.activity, 5);
        pdialog.setTitle(R.string.log_send_title);
        pdialog.setMessage(this.activity.getString(R.string.log_send_title));
        pdialog.setCancelable(false);
        pdialog.show();

        // The archive is built on subscription, not when this chain is created.
        Observable.create(new Observable.OnSubscribe<File>() {
            public void call(Subscriber<? super File> sub) {
                File logPath = new File(AppLogger.getLogDirPath(activity));
                File logFile = new File(activity.getExternalCacheDir(), "log.zip");
                logFile.setReadable(true, false);
                try {
                    LogArchiver.zip(logPath.getPath(), logFile.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    // onNext is skipped after an error, so no email is offered.
                    sub.onError(e);
                    return;
                }
                sub.onNext(logFile);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new nh.BaseSubscriber() {
            public void onCompleted() {
                pdialog.dismiss();
            }

            public void onError(Throwable emitSyncException) {
                pdialog.dismiss();
            }

            public void onNext(Object value) {
                File logFile = (File) value;
                pdialog.dismiss();

                // An empty slug adds nothing to the body; otherwise it is combined with a space by
                // KeyBuilder.concat and appended.
                String slug = AppUtils.getSlug(activity);
                if (TextUtils.isEmpty(slug))
                    slug = "";
                else
                    slug = KeyBuilder.concat(" ", slug);

                // The authority is the package name plus a fixed suffix and must match a
                // FileProvider declared for the app, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".managers.file.AppFileProvider", logFile);

                Intent email = new Intent("android.intent.action.SEND");
                email.setType("plain/text");
                email.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                email.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.log_send_title));
                String body = activity.getString(R.string.log_send_mail_message);
                email.putExtra("android.intent.extra.TEXT", body + slug);
                email.putExtra(Intent.EXTRA_STREAM, uri);

                // Lets the receiving mail app open the content URI of the attachment.
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(email);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessage(activity, activity.getString(R.string.no_activity_for_intent));
                }
            }
        });
    }
}
