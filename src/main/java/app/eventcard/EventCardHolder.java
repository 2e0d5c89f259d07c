/*
 * Drives the header of an event card: time, date, coloured status badge, contact name and avatar,
 * and the call, chat and name actions. bind looks up the views and must run before onEventReady,
 * which wires the listeners, loads the avatar and, for a moved event, offers a link to the event
 * it became. onEventUpdated only redraws the texts and the status through bindEvent. Calling goes
 * through requestCall, which may first show a confirmation dialog, and then through a permission
 * request whose result arrives in onRequestPermissionsResult.
 */
package app.eventcard;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.kotlin.ViewUtils;
import app.listeners2.ClickDispatcher;
import app.ui5.ViewClickHandler;

import androidx.core.content.ContextCompat;
import repository.EventRepository;
import events.BaseEventActivity;
import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;

public final class EventCardHolder extends BaseSessionController {

    public TextView time;
    public TextView date;
    public TextView status;
    public TextView name;
    public TextView actual;
    public ImageView avatar;
    public ImageView chat;
    public ImageView call;
    /**
     * Runs the call once CALL_PHONE is granted. It is built in onEventReady, so requestCall and
     * onRequestPermissionsResult need that call to have happened first.
     */
    public BaseOfflineActivity.PermissionRequest callPermission;
    public Event event;

    public EventCardHolder() {
    }

    @Override
    public final void bind(BaseEventActivity activity, View rootView) {
        this.view = rootView;
        this.activity = activity;

        this.avatar = (ImageView) findView(R.id.avatar);
        this.time = (TextView) findView(com.facebook.R.id.time);
        this.date = (TextView) findView(R.id.date);
        this.status = (TextView) findView(R.id.status);
        this.name = (TextView) findView(R.id.name);
        this.chat = (ImageView) findView(R.id.chat);
        this.call = (ImageView) findView(R.id.call);
        this.actual = (TextView) findView(R.id.actual);

        // The badge is hidden but keeps its space until bindEvent gives it a text and a colour.
        status.setVisibility(View.INVISIBLE);

        ViewUtils.applyTypeface(null, time, date, status);
        ViewUtils.applyTypeface(null, name);
        // The actual label is optional in the layout, so every use checks it for null.
        if (actual != null) {
            ViewUtils.applyTypeface(null, actual);
        }
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);

        this.event = event;
        final Contact contact = event.contact;

        bindEvent(event);
        String photoUrl = contact.getAvatarUrl();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        ImageOptions.Builder options = new ImageOptions.Builder();
        options.cacheOnDisk = true;
        options.cacheInMemory = false;
        options.emptyUriImageRes = R.drawable.ic_nc_avatar;
        options.errorResId = R.drawable.ic_nc_avatar;

        // The avatar is cached on disk only, with the generic avatar for empty or failing URLs,
        // and AvatarLoadListener puts the bitmap into the view.
        imageLoader.displayImage(photoUrl, avatar, new ImageOptions(options), new AvatarLoadListener());

        callPermission = new BaseOfflineActivity.PermissionRequest(Manifest.permission.CALL_PHONE, new Runnable() {
            @Override
            public void run() {
                // Both conditions are checked again because the runnable may run later, after a
                // permission dialog.
                if (event != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    ContactCallHelper.callContact(activity, event);
                }
            }
        }, 8384);

        call.setOnClickListener(new ClickDispatcher(this, 18));

        chat.setOnClickListener(new ViewClickHandler(this, contact, event, 2));

        name.setOnClickListener(new app.click2.ViewClickHandler(this, contact, 6));

        // Call and chat are disabled for inactive events, although their listeners are still set.
        call.setEnabled(event.isActive());
        chat.setEnabled(event.isActive());

        final Event.EventState moved = Event.EventState.moved;
        if (event.state == moved && actual != null) {
            int id = event.id;
            // Follows the chain of moves to the event that is current now
            Event stored = EventRepository.getEvent(id);
            if (stored != null && stored.state == moved) {
                Event next;
                // Each step asks for the event this one was moved to, and stops at the first event
                // that is not moved or when there is none. For example, event 10 moved to 11,
                // which moved to 12 and is now done, gives id 12. If the chain runs out with no
                // event, id stays 10 and no link is shown.
                for (next = EventRepository.getMovedToEvent(id); next != null && next.state == moved; next = EventRepository.getMovedToEvent(next.id)) {
                }
                if (next != null) {
                    id = next.id;
                }
            }
            // Only when a different current event was found is the confirmation block hidden and
            // the actual label made into a link that opens that event.
            if (event.id != id) {
                findView(R.id.confirmation_layout).setVisibility(View.GONE);

                actual.setVisibility(View.VISIBLE);
                actual.setOnClickListener(new ActionClickListener(this, id, 0));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This is the result of the confirmation dialog started by requestCall, and it
                // refreshes the screen instead of calling.
                case 3924: {
                    ((NewClientsSessionActivity) activity).refresh();
                }
                break;
                // An OK result with code 2536 starts the call flow again.
                case 2536: {
                    requestCall();
                }
                break;
            }
        }
    }

    public final void requestCall() {
        // Unapproved events with this flag set need the confirmation dialog first. Otherwise the
        // call runs now, or after the permission prompt.
        if (event.thanks_to_moiprofi && !event.isApproved()) {
            final Intent intent = ConfirmationDialog.createIntent(
                    activity,
                    getString(R.string.new_client_call_title),
                    getString(R.string.new_client_call_text),
                    getString(R.string.new_notification_server_sms_balance_not_empty_button),
                    true);
            AbstractInfoDialog.startForResult(activity, intent, 3924);
        } else {
            callPermission.runOrRequest(activity);
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        // The result is passed on whole, and callPermission was created with request code 8384.
        callPermission.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventUpdated(Event event) {
        this.event = event;
        bindEvent(event);
    }

    /**
     * Sets the default status text and colour from the event state, then overrides them for
     * specific cases.
     */
    public final void bindEvent(Event event) {
        final Contact contact = event.contact;

        time.setText(activity.getString(R.string.new_client_from_to, AppUtils.formatTime(event.getStart().getTime()), AppUtils.formatTime(event.getEnd().getTime())));
        date.setText(AppUtils.formatDate(AppUtils.parseDate(event.date)));
        name.setText(contact.getName());

        status.setVisibility(View.VISIBLE);


        // The badge background must be a GradientDrawable, because its colour is changed in place.
        final GradientDrawable drawable = (GradientDrawable) status.getBackground();
        drawable.setColor(event.getStateColor(activity));
        status.setText(activity.getString(event.getStateTitle()));

        // The checks run in order, so the explicit states done, rejected, canceled and moved win
        // over isNotDone and isApproved; a done event that is also approved shows done. If no case
        // matches, the defaults from getStateColor and getStateTitle stay.
        if (event.state == Event.EventState.done) {
            status.setText(R.string.new_client_status_done);
            drawable.setColor(0xFF6765FF);
        } else if (event.state == Event.EventState.rejected) {
            status.setText(R.string.new_client_status_rejected);
            drawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
        } else if (event.state == Event.EventState.canceled) {
            drawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
            status.setText(R.string.new_client_status_cancelled);
        } else if (event.state == Event.EventState.moved) {
            drawable.setColor(activity.getResources().getColor(R.color.event_bg_purple));
            status.setText(R.string.new_client_status_moved);
        } else if (event.isNotDone()) {
            status.setText(R.string.new_client_status_not_done);
            drawable.setColor(0xFFFD4E68);
        } else if (event.isApproved()) {
            status.setText(R.string.new_client_status_approved);
            drawable.setColor(0xFF2DA73B);
        }
    }
}
