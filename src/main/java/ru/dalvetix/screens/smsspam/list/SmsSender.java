package ru.dalvetix.screens.smsspam.list;

import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.sms.BravaZaHolder;

import repository.EventRepository;

import com.activeandroid.query.Select;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

/**
 * Sends a mailing from the master's phone: one SMS to each chosen contact, now or at the
 * mailing's time. Its progress is stored as a BravaZaInProgress and announced on the app's event
 * bus as a BravaZaHolder after every change.
 */
public final class SmsSender {
    private static SmsSender instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    /** A dispatch time of 0 ms means "send now". */
    public void sendDispatch(final BravaZa dispatch, List<Contact> contacts) {
        final BravaZaInProgress progress = new BravaZaInProgress();
        progress.bravaZaId = dispatch.id;
        progress.id = dispatch.id;
        progress.startTime = dispatch.dispatchTime == null || dispatch.dispatchTime.getTime() == 0 ? new Date() : dispatch.dispatchTime;
        for (Contact contact : contacts) {
            progress.contactIds.add(contact.id);
            progress.contactIdsToSend.add(contact.id);
        }
        update(progress);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(progress, dispatch.body);
            }
        }, Math.max(0, progress.startTime.getTime() - System.currentTimeMillis()));
    }

    public void send(BravaZaInProgress progress, String body) {
        // A sending cancelled on the state screen is not started.
        BravaZaInProgress stored = progress.getRowId() == null ? null
                : new Select().from(BravaZaInProgress.class).where("Id=?", progress.getRowId()).executeSingle();
        if (stored != null && stored.state == BravaZaInProgress.STATE_CANCELED) {
            return;
        }
        progress.state = BravaZaInProgress.STATE_SENDING;
        update(progress);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            for (Integer id : new ArrayList<>(progress.contactIdsToSend)) {
                Contact contact = EventRepository.findContact(id);
                progress.contactIdsToSend.remove(id);
                // A contact without a phone is dropped from the queue without being counted as sent.
                if (contact != null && !TextUtils.isEmpty(contact.phone)) {
                    smsManager.sendMultipartTextMessage(contact.phone, null, smsManager.divideMessage(body), null, null);
                    progress.contactIdsSent.add(id);
                }
                update(progress);
            }
            progress.state = BravaZaInProgress.STATE_DONE;
        } catch (RuntimeException e) {
            progress.state = BravaZaInProgress.STATE_FAILED;
            progress.errorMessage = e.getMessage();
        }
        update(progress);
    }

    private static void update(BravaZaInProgress progress) {
        progress.save();
        o4.c.b().f(new BravaZaHolder(progress));
    }
}
