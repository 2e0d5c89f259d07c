/*
 * Looks up one reminder by the event id and period extras, starts WhatsApp with the message extra
 * for that reminder's phone, and records the outcome once WhatsApp returns. The reminder field
 * carries the row from onCreate to onActivityResult, where it is saved and the screen closes.
 */
package ru.dalvetix.screens.master_sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.reminder.ReminderReceiver;

import ru.dalvetix.model.ReminderNotification;

import strings.StringUtils;

/**
 * Opened from a WhatsApp reminder notification: hands the reminder's message to WhatsApp for the
 * client's phone, then records whether it was sent (used) or refused, as the reminder list does.
 */
public class WhatsAppResultActivity extends Activity {
    public static final String EXTRA_EVENT_ID = "WhatsAppResultActivity.EXTRA_EVENT_ID";
    public static final String EXTRA_PERIOD = "WhatsAppResultActivity.EXTRA_PERIOD";
    public static final String EXTRA_MESSAGE = "WhatsAppResultActivity.EXTRA_MESSAGE";
    public static final int REQUEST_WHATSAPP = 9493;

    public ReminderNotification reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches the event id, the period and the WhatsApp channel. Missing extras fall back to
        // event 0 and period -1.
        reminder = (ReminderNotification) StringUtils.selectFrom(ReminderNotification.class)
                .where("EventId = ? AND Period = ? AND Channel LIKE ?", getIntent().getIntExtra(EXTRA_EVENT_ID, 0), getIntent().getIntExtra(EXTRA_PERIOD, -1), "whatsapp")
                .executeSingle();
        // With no reminder or no phone, the screen closes without starting WhatsApp, so
        // onActivityResult never sees a null reminder.
        if (reminder == null || TextUtils.isEmpty(reminder.phone)) {
            finish();
            return;
        }
        // WhatsApp is started only on first creation. After a recreation its result still arrives
        // here, and starting it again would open it twice.
        if (savedInstanceState == null) {
            startActivityForResult(ReminderReceiver.createWhatsAppIntent(reminder.phone, getIntent().getStringExtra(EXTRA_MESSAGE)), REQUEST_WHATSAPP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WHATSAPP) {
            reminder.closed = false;
            reminder.sent = true;
            // RESULT_OK counts as used, and any other code, such as RESULT_CANCELED from Back,
            // counts as refused. Exactly one of the two flags ends up true.
            reminder.used = resultCode == RESULT_OK;
            reminder.refused = resultCode != RESULT_OK;
            reminder.save();
            o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
            finish();
        }
    }
}
