/*
 * Fills the top of the session card with the client's avatar, time range, date, name and a colored
 * status badge, and drives the call and chat buttons. bind finds and styles the views.
 * onEventReady stores the event, draws the header, starts the avatar load and builds the
 * CALL_PHONE permission request that callClient relies on, so callClient needs onEventReady to
 * have run first. onSaveRequested and onEventUpdated redraw through updateHeader, and
 * onActivityResult answers the confirmation dialog (3924) with an activity refresh and request
 * 2536 by calling the client.
 */
package app.event.sections;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import events.BaseEventActivity;
import app.eventcard.ContactCallHelper;
import app.listeners2.ClickDispatcher;
import app.ui5.ViewClickHandler;
import app.kotlin.ViewUtils;

import utils.AppUtils;
import util.BaseImageLoadListener;
import utils.ImageUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.BaseOfflineActivity.PermissionRequest;
import androidx.core.content.ContextCompat;

public final class SessionHeaderSection extends SessionEditSection {

    public ImageView avatar;
    public TextView timeView;
    public TextView dateView;
    public TextView statusView;
    public TextView nameView;

    public ImageView chatButton;
    public ImageView callButton;

    public PermissionRequest callPermission;
    public Event event;

    @Override
    public final void bind(BaseEventActivity activity, View holder) {
        this.view = holder;
        this.activity = activity;
        avatar = (ImageView) findView(R.id.avatar);
        timeView = (TextView) findView(com.facebook.R.id.time);
        dateView = (TextView) findView(R.id.date);
        statusView = (TextView) findView(R.id.status);
        nameView = (TextView) findView(R.id.name);

        chatButton = (ImageView) findView(R.id.chat);
        callButton = (ImageView) findView(R.id.call);

        // Kept invisible rather than gone until updateHeader sets its text and color, so the
        // badge's space stays reserved in the layout.
        statusView.setVisibility(View.INVISIBLE);

        ViewUtils.setTypeface(null, timeView, dateView, statusView);
        ViewUtils.setTypeface(null, nameView);
    }

    public final void callClient() {
        Event event = this.event;
        // Clients with thanks_to_moiprofi set who are not yet approved get a confirmation dialog
        // first, whose OK result (3924) refreshes the activity instead of calling; every other
        // client goes straight to callPermission.runOrRequest.
        if (event.thanks_to_moiprofi && !event.isApproved()) {
            Intent intent = ConfirmationDialog.createIntent(activity, getString(R.string.new_client_call_title),
                    getString(R.string.new_client_call_text),
                    getString(R.string.new_notification_server_sms_balance_not_empty_button),
                    true);
            AbstractInfoDialog.startForResult(activity, intent, 3924);
        } else {
            callPermission.runOrRequest(activity);
        }
    }

    public final void updateHeader(Event event) {
        Contact contact = event.contact;
        // Slot values are divided by 0.25 before formatting, which multiplies them by four: a
        // startSlot of 9.5 with a remaining amount of 1.0 gives 38 and 42. The end is the start
        // plus getRemainingAmount.
        timeView.setText(activity.getString(
                R.string.new_client_from_to,
                AppUtils.formatTime(
                        (int) (getSession().startSlot / 0.25F)
                ),
                AppUtils.formatTime(
                        (int) ((getSession().startSlot + getSession().getRemainingAmount()) / 0.25F)
                )
        ));
        dateView.setText(AppUtils.formatDate(
                AppUtils.toDate(getSession().date)
        ));
        nameView.setText(contact.getName());

        statusView.setVisibility(View.VISIBLE);
        GradientDrawable statusBg = (GradientDrawable) statusView.getBackground();
        // The event's own color and title are set first and then overridden: done wins over
        // not-done, which wins over approved, and any other state keeps the event's defaults.
        statusBg.setColor(event.getStatusColor(activity));
        statusView.setText(activity.getString(event.getStatusTitle()));
        if (event.state == Event.EventState.done) {
            statusView.setText(R.string.new_client_status_done);
            statusBg.setColor(0xff6765ff);
        } else if (event.isNotDone()) {
            statusView.setText(R.string.new_client_status_not_done);
            statusBg.setColor(0xfffd4e68);
        } else if (event.isApproved()) {
            statusView.setText(R.string.new_client_status_approved);
            statusBg.setColor(0xff2da73b);
        }
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        this.event = event;
        final Contact contact = event.contact;

        updateHeader(event);

        String avUrl = contact.getAvatarUrl();
        ImageLoader loader = ImageLoader.getInstance();

        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The avatar is cached on disk only, and ic_nc_avatar is shown both for an empty URL and
        // for a failed load.
        builder.cacheOnDisk = true;
        builder.cacheInMemory = false;
        builder.emptyUriImageRes = R.drawable.ic_nc_avatar;
        builder.errorResId = R.drawable.ic_nc_avatar;
        loader.displayImage(
                avUrl,
                avatar,
                new ImageOptions(builder),
                new AvatarLoadListener()
        );

        callPermission = new PermissionRequest(
                Manifest.permission.CALL_PHONE,
                new Runnable() {
                    @Override
                    public void run() {
                        // This event is the onEventReady parameter captured when the request was
                        // built, not the field, so a later onEventUpdated does not change which
                        // client is called.
                        if (event != null) {
                            // The permission is checked again here, so the call happens only when
                            // CALL_PHONE is granted at run time.
                            if (ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.CALL_PHONE
                            ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                ContactCallHelper.callContact(activity, event);
                            }
                        }
                    }
                },
                8384
        );

        callButton.setOnClickListener(
                new ClickDispatcher(this, 21)
        );

        chatButton.setOnClickListener(
                new ViewClickHandler(this, contact, event, 3)
        );
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3924) {
                ((NewClientsSessionActivity) activity).refresh();
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2536) {
            callClient();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result; callPermission is created in onEventReady, so results
        // must not arrive before it has run.
        callPermission.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onSaveRequested() {
        // Redraws from the stored event, so it relies on onEventReady having set it.
        updateHeader(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        this.event = event;
        updateHeader(event);
    }

    /**
     * Sets the loaded bitmap as a drawable after the base handling; any exception, such as one
     * from a view that is not an ImageView, is recorded to Crashlytics instead of crashing the
     * screen.
     */
    public static final class AvatarLoadListener extends BaseImageLoadListener {
        @Override
        public final void onLoadingComplete(String imageUrl, View v, Bitmap bitmap) {
            super.onLoadingComplete(imageUrl, v, bitmap);
            try {
                ((ImageView) v).setImageDrawable(
                        ImageUtils.toDrawable(bitmap)
                );
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
