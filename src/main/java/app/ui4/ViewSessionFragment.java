/*
 * Shows one calendar session (an Event) and the actions a user can take on it. onCreate loads the
 * event from EventRepository using the "event_id" argument. onResume may ask CustomerApi for a
 * fresher copy. refresh and onResume then fill in the state label, price, loyalty and promocode
 * lines, comments, contact, services, photos, review and prepayment. updateEventState picks the
 * label colour and collects action buttons in an EventActionsView.StateBuilder, where later
 * branches can reset the buttons chosen earlier. Button taps reach OwnerHolder, and most go
 * through runIfPermitted. The reject/cancel flow runs launchRejectReason, then onActivityResult,
 * then one of two Handlers that post the event action.
 */
package app.ui4;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.calendar.sync.GoogleCalendarSync;
import app.clicks.ClickHandler;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import ru.dalvetix.screens.ContactActivity;
import app.eventcard.ContactCallHelper;
import app.features.PaidFeaturesManager;
import app.newclients.alarm.NewClientAlarmService;
import tasks.ReminderRunnable;
import app.repository.EventPhotoStore;
import repository.EventRepository;
import app.stock.sync.MovementChangeReplayer;
import utils.AppUtils;
import util.BaseImageLoadListener;
import utils.ImageUtils;
import report.ui.RunnableSpan;
import utils.LinkTextBuilder;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.EditReviewActivity;
import ru.dalvetix.screens.EventRejectReasonActivity;
import ru.dalvetix.screens.PromoDescriptionActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSessionViewActivity;
import ru.dalvetix.view.EventActionsView;
import ru.dalvetix.view.PortfolioView;
import ui.ServiceView;
import androidx.core.content.ContextCompat;

/**
 * Although it extends NetworkAwareActivity, it is driven through fragment-style callbacks
 * (getArguments, onCreateView, onDetach, getActivity), and it casts its host to SessionActivity in
 * refresh and OwnerHolder.change.
 */
public class ViewSessionFragment extends NetworkAwareActivity
        implements View.OnClickListener {
    public static final int NO_FLAGS = 0;
    public static final int SCREEN_ID = 0;

    /**
     * The session on screen. onCreate loads it from EventRepository, and refresh hands it back to
     * SessionActivity. Many methods here return early when it is null, but runIfPermitted, refresh
     * and launchRejectReason use it without a check.
     */
    public Event event;
    public TextView dateText;
    public TextView sumText;
    public TextView moneyText;
    public TextView commentText;
    public TextView statusText;
    public TextView loyaltyText;
    public TextView promocodeText;
    public TextView prepaymentText;
    public View promoInfoView;
    public View promocodeLayout;
    public TextView clientNameText;
    public TextView stateText;
    public TextView newClientStatusText;
    public ImageView avatarView;
    public ImageView backView;
    public LinearLayout servicesContainer;
    public LinearLayout commentsContainer;
    public LinearLayout commentContainer;
    public LinearLayout moneyContainer;
    public LinearLayout reviewContainer;
    public LinearLayout hostEmployeeLayout;
    public RatingBar reviewRating;
    public TextView reviewText;
    public RelativeLayout clientBackLayout;
    public TextView hostEmployeeName;
    public View openChatView;
    public EventActionsView actionsView;

    /**
     * Set by launchRejectReason before the reason screen opens. onActivityResult reads it: true
     * selects messageHandler (rejected_event, action 2), and false selects a new
     * SessionMessageHandler (canceled_event, action 3).
     */
    public boolean sessionLive;
    /**
     * The first review returned by getEventReviews. onCreate only requests reviews while this is
     * still null.
     */
    public Review review;
    /**
     * Set to true in OwnerHolder.onAccept just before the approval is posted.
     */
    public boolean reviewRequested = false;

    /**
     * Built in onCreate for CALL_PHONE with request code 8384. onClick triggers it, and
     * onRequestPermissionsResult feeds it the system's answer.
     */
    public BaseOfflineActivity.PermissionRequest callPermission;
    /**
     * Holds the fragment through a WeakReference, so a message still queued does not keep a
     * finished fragment in memory. onActivityResult creates a new one for each reason-screen
     * result when sessionLive is false.
     */
    public static final class SessionMessageHandler extends Handler{
        public final WeakReference<ViewSessionFragment> activityRef;
        public SessionMessageHandler(ViewSessionFragment fragment){
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            ViewSessionFragment fragment = activityRef.get();
            // The fragment may already be collected when the message arrives, so the action is
            // only posted while both the fragment and its event still exist.
            if (msg.what == 1 && fragment != null && fragment.event != null) {
                CustomerApi.getInstance().postEventAction(fragment.event, new EventStateCallback(fragment, NotificationSetting.Type.canceled_event), 3);
            }
        }
    }
    /**
     * An anonymous inner Handler, so it reaches event through the enclosing instance. It posts the
     * same kind of request as SessionMessageHandler, but with rejected_event and action code 2.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1 && event != null) {
                CustomerApi.getInstance().postEventAction(event, new EventStateCallback(ViewSessionFragment.this, NotificationSetting.Type.rejected_event), 2);
            }
        }
    };

    public PortfolioView portfolioView;
    public TextView photosTitleText;

    /**
     * Passed into every action runnable that updateEventState creates, so those runnables act on
     * this fragment's event.
     */
    public OwnerHolder actionsListener = new OwnerHolder();

    /**
     * The session the action buttons work on, seen from the action runnables.
     */
    public abstract class EventActionsCallback implements EventActionsView.ActionListener {
        /**
         * Gives code that holds only the callback a way back to the enclosing fragment.
         */
        public final ViewSessionFragment outer = ViewSessionFragment.this;
    }

    /**
     * Receives the actionsView callbacks. onAction1 to onAction5 each wrap their task in
     * runIfPermitted, while cancel and reject run their EventActionRunnable directly without that
     * check.
     */
    public final class OwnerHolder extends EventActionsCallback {
        public final ViewSessionFragment fragment = ViewSessionFragment.this;

        /**
         * Marks that a review was requested, then posts action code 1 for the current event with
         * an EventApproveCallback bound to this holder.
         */
        public final void onAccept() {
            reviewRequested = true;
            CustomerApi.getInstance().postEventAction(event, new EventApproveCallback(this), 1);
        }

        public final void cancel() {
            // Runs synchronously on the caller's thread; no owner or paid-feature check happens on
            // this path.
            new EventActionRunnable(this, 0).run();
        }

        public final void reject() {
            new EventActionRunnable(this, 1).run();
        }

        /** Shows the session again (the retry buttons). */
        public final void refresh() {
            fragment.refresh();
        }

        /** The primary button of a waiting session: it is accepted, which closes the request. */
        public final void close() {
            onAccept();
        }

        /**
         * Throws ClassCastException if the host is not a SessionActivity. The current event is
         * copied to the activity first so that the edit screen opens on this session.
         */
        public final void change() {
            SessionActivity activity = (SessionActivity) getActivity();
            activity.event = event;
            activity.showEditSession();
        }

        @Override
        public final void onAction1() {
            // Each numbered action is a different task object, but all share the same gate: the
            // owner or the "can_be_employer" feature.
            runIfPermitted(new ListenerActionRunnable(this, 0));
        }

        @Override
        public final void onAction2() {
            runIfPermitted(new SessionChoiceTask(this, 0));
        }

        @Override
        public final void onAction3() {
            runIfPermitted(new SessionActionTask(this, 0));
        }

        @Override
        public final void onAction4() {
            runIfPermitted(new androidx.activity.ScreenTask(this, 23));
        }

        @Override
        public final void onAction5() {
            runIfPermitted(new ListenerActionRunnable(this, 1));
        }
    }

    public View stockList;

    /**
     * Static helper that records the flag in sessionLive before starting the reason screen,
     * because onActivityResult reads it to choose the handler. Request code 7428 must match the
     * check in onActivityResult, and event must be non-null.
     */
    public static void launchRejectReason(ViewSessionFragment viewSessionFragment, boolean action) {
        viewSessionFragment.sessionLive = action;
        EventRejectReasonActivity.startForResult(viewSessionFragment, viewSessionFragment.event.id, 7428);
    }

    /**
     * Skips the request when there is no event, when isOffline() is false, when the id is 0 or
     * negative, or when the session belongs to another master. On success, only the first review
     * is shown. An empty or null list leaves the current review and views untouched, and failures
     * are ignored.
     */
    public final void loadReview() {
        if (event == null || !isOffline() || event.id <= 0 || isOwnedByOther(event)) {
            return;
        }
        CustomerApi.getInstance().getEventReviews(event.id, new Callback<List<Review>>() {
            @Override
            public void success(List<Review> result, Response response) {
                if (result != null && !result.isEmpty()) {
                    review = result.get(0);
                    reviewRating.setRating(review.rating);
                    reviewText.setText(review.body);
                    updateReviewVisibility();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        }, false);
    }

    /**
     * True only when owner_id is positive, differs from the current user's id, and the event type
     * is not busy. For example, owner 17 and user 17 gives false; owner 17, user 5 and a normal
     * type gives true; the same with type busy gives false.
     */
    public final boolean isOwnedByOther(Event event) {
        return event.owner_id > 0 && event.owner_id != GlobalData.getInstance().getUser().id &&
                event.getEventType() != Event.EventType.busy;
    }

    /**
     * Shows the hint toast once per app data. The "event_viewed" flag in "salon_preferences" is
     * written with apply(), which saves in the background.
     */
    public final void showViewedHint() {
        SharedPreferences prefs = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("event_viewed", false)) {
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.alert_message_viewed_session),
                    Toast.LENGTH_LONG).show();
            prefs.edit().putBoolean("event_viewed", true).apply();
        }
    }

    /**
     * Repaints the state label, stock list, chat button, action buttons, time, price, loyalty,
     * promocode, comments and status message from event. It is called from refresh, onResume and
     * on connectivity changes.
     */
    public final void updateEventState() {
        // stateText is null before onCreateView and after onDestroyView, so the method does
        // nothing while no view exists.
        if (stateText == null) {
            return;
        }
        // Hidden before the null check so that a missing event, or an event without a promocode,
        // does not leave an earlier label or code on screen.
        stateText.setVisibility(View.INVISIBLE);
        promocodeText.setVisibility(View.GONE);

        if(event == null) {
            return;
        }

        // The list is passed to MovementChangeReplayer inside an EventPhotoStore, and the server's
        // event.stock_movements are appended afterwards. The stock row is shown only when the
        // combined list is non-empty and the "storage" paid feature is allowed.
        ArrayList<MovementItem> movements = new ArrayList<>();
        MovementChangeReplayer.replayCalendarEventMovements(event.id, new EventPhotoStore(movements, 5));
        if (event.stock_movements != null) {
            movements.addAll(event.stock_movements);
        }

        if (movements.isEmpty() || !PaidFeaturesManager.isAllowed(getActivity(), "storage")) {
            stockList.setVisibility(View.GONE);
        } else {
            stockList.setVisibility(View.VISIBLE);
            // The click handler gets the same combined list that decided the row's visibility.
            stockList.setOnClickListener(new ClickHandler(this, movements, 3));
        }

        updateReviewVisibility();
        // The chat button needs a contact that exists, is not hidden and allows chat, and chat
        // must also be available globally.
        openChatView.setVisibility(event.contact != null && !event.contact.isHidden() && event.contact.isChatAllowed()
                && GlobalData.getInstance().isChatAvailable(getContext())? View.VISIBLE : View.GONE);

        // Buttons are collected here and built once near the end. Any branch below that calls
        // reset discards everything added before it.
        EventActionsView.StateBuilder builder = new EventActionsView.StateBuilder();
        // Both views must have a GradientDrawable background, or the casts throw. setColor changes
        // these shapes directly, and both always receive the same colour.
        GradientDrawable bgShape = (GradientDrawable)stateText.getBackground();
        GradientDrawable statusShape = (GradientDrawable) newClientStatusText.getBackground();
        stateText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the flag is false.
        newClientStatusText.setVisibility(event.thanks_to_moiprofi ? View.VISIBLE : View.INVISIBLE);

        // With a null state, the label keeps its previous text and colour, and no buttons come
        // from this switch.
        if (event.state != null) {
            switch (event.state) {
                case accepted:
                    // An accepted session whose start is already past gets a purple label with
                    // "do" as primary and "retry" as secondary. A future one gets a green label
                    // with change, cancel and retry.
                    if (event.getStartDate().before(new Date())) {
                        stateText.setText(R.string.session_state_accepted_past);
                        bgShape.setColor(getResources().getColor(R.color.event_bg_purple));
                        statusShape.setColor(getResources().getColor(R.color.event_bg_purple));
                        builder.addPrimary(R.string.view_session_do, new EventActionRunnable(actionsListener, 2));
                        builder.addSecondary(R.string.view_session_retry, new ActionRunnable(actionsListener, 3));
                    } else {
                        builder.addSecondary(R.string.view_session_change, new StateActionRunnable(actionsListener, 3));
                        builder.addSecondary(R.string.view_session_cancel, new ButtonActionRunnable(actionsListener, 3));
                        builder.addSecondary(R.string.view_session_retry, new EventActionRunnable(actionsListener, 3));
                        stateText.setText(R.string.session_state_accepted);
                        bgShape.setColor(getResources().getColor(R.color.event_bg_green));
                        statusShape.setColor(getResources().getColor(R.color.event_bg_green));
                    }
                    break;
                case waiting:
                    // A confirmed waiting session is yellow: retry plus "do" if its start is past,
                    // otherwise change and cancel. An unconfirmed one is red, with accept as
                    // primary and reject as secondary.
                    if (event.isConfirmed()) {
                        stateText.setText(R.string.session_state_waiting);
                        bgShape.setColor(getResources().getColor(R.color.event_bg_yellow));
                        statusShape.setColor(getResources().getColor(R.color.event_bg_yellow));
                        if (event.getStartDate().before(new Date())) {
                            builder.addSecondary(R.string.view_session_retry, new ButtonActionRunnable(actionsListener, 4));
                            builder.addPrimary(R.string.view_session_do, new EventActionRunnable(actionsListener, 4));
                        } else {
                            builder.addSecondary(R.string.view_session_change, new StateActionRunnable(actionsListener, 0));
                            builder.addSecondary(R.string.view_session_cancel, new ButtonActionRunnable(actionsListener, 0));
                            if (!event.getStartDate().before(new Date())) {
                                builder.addSecondary(R.string.view_session_cancel, new EventActionRunnable(actionsListener, 0));
                            }
                        }
                    } else {
                        builder.addPrimary(R.string.view_session_accept, new ActionRunnable(actionsListener, 4));
                        builder.addSecondary(R.string.view_session_reject, new StateActionRunnable(actionsListener, 4));
                        stateText.setText(R.string.session_state_accept_required);
                        bgShape.setColor(getResources().getColor(R.color.event_bg_red));
                        statusShape.setColor(getResources().getColor(R.color.event_bg_red));
                    }
                    break;
                case rejected:
                    stateText.setText(R.string.session_state_rejected);
                    bgShape.setColor(getResources().getColor(R.color.event_bg_red));
                    statusShape.setColor(getResources().getColor(R.color.event_bg_red));
                    break;
                case canceled:
                    stateText.setText(R.string.session_state_canceled);
                    bgShape.setColor(getResources().getColor(R.color.event_bg_red));
                    statusShape.setColor(getResources().getColor(R.color.event_bg_red));
                    builder.addSecondary(R.string.view_session_retry, new ActionRunnable(actionsListener, 0));
                    break;
                // A done session always offers change, and adds retry only when its start date
                // lies in the past.
                case done:
                    stateText.setText(R.string.session_state_done);
                    bgShape.setColor(getResources().getColor(R.color.event_bg_blue));
                    statusShape.setColor(getResources().getColor(R.color.event_bg_blue));
                    if (event.getStartDate().before(new Date()))
                        builder.addSecondary(R.string.view_session_retry, new StateActionRunnable(actionsListener, 1));
                    builder.addSecondary(R.string.view_session_change, new ButtonActionRunnable(actionsListener, 1));
                    break;
                case not_sync:
                    stateText.setText(R.string.session_state_not_sync);
                    bgShape.setColor(getResources().getColor(R.color.event_bg_purple));
                    statusShape.setColor(getResources().getColor(R.color.event_bg_purple));
                    break;
                case moved:
                    stateText.setText(R.string.session_state_moved);
                    bgShape.setColor(getResources().getColor(R.color.event_bg_red));
                    statusShape.setColor(getResources().getColor(R.color.event_bg_red));
                    break;
            }
        }
        stateText.setBackground(bgShape);

        newClientStatusText.setBackground(statusShape);
        // For a moved session, follows getMovedToEvent from each target's id until it reaches a
        // non-moved event or null. Example: A moved to B, B moved to C, C accepted gives a button
        // for C. A rejected or canceled session enters this branch but adds nothing, which also
        // keeps the flag-based branches below from running.
        Event traversedEvent = event;
        if (traversedEvent.state == Event.EventState.moved || traversedEvent.state == Event.EventState.rejected || traversedEvent.state == Event.EventState.canceled) {
            if (traversedEvent.state == Event.EventState.moved) {
                while (true) {
                    traversedEvent = EventRepository.getMovedToEvent(traversedEvent.id);
                    if (traversedEvent != null) {
                        if (traversedEvent.state != Event.EventState.moved) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // The "actual session" button is added only when the chain ends at a session that
                // is itself still active.
                if (traversedEvent != null &&
                        traversedEvent.state != Event.EventState.moved &&
                        traversedEvent.state != Event.EventState.rejected &&
                        traversedEvent.state != Event.EventState.canceled) {
                    builder.addSecondary(R.string.view_session_moved_actual,
                            new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(this, traversedEvent, 6));
                }
            }
        } else if (event.thanks_to_moiprofi && !event.isConfirmed()) {
            builder.reset();
            builder.addSecondary(R.string.view_session_accept, new EventActionRunnable(actionsListener, 1));
            builder.addSecondary(R.string.view_session_reject, new ActionRunnable(actionsListener, 1));
        } else if (event.thanks_to_moiprofi && event.isConfirmed() && !event.isFinished()) {
            builder.reset();
            builder.addSecondary(R.string.view_session_cancel, new StateActionRunnable(actionsListener, 2));
        } else if (event.thanks_to_moiprofi && event.isConfirmed() && !event.isFinished()) {
            builder.reset();
            builder.addSecondary(R.string.view_session_do, new ButtonActionRunnable(actionsListener, 2));
            builder.addSecondary(R.string.view_session_retry, new ActionRunnable(actionsListener, 2));
        }

        // The end time is start_slot plus duration, both formatted by AppUtils.formatTime. For
        // example, start_slot 600 and duration 90 give the bounds 600 and 690.
        String timeText = getActivity().getString(R.string.interval,
                AppUtils.formatTime(event.start_slot),
                AppUtils.formatTime(event.start_slot + event.duration));
        dateText.setText(AppUtils.formatDate(event.date) + " " + timeText);
        sumText.setText(AppUtils.formatPrice(event.getPrice(), getCurrencyCode(event)));

        // Loyalty and promocode lines apply only to sessions that are not free. Nothing here hides
        // loyaltyText, so otherwise its visibility comes from the layout.
        if (!event.isFreeSession()) {
            if (event.getPriceModifierType() == Event.PriceModifierType.bonus_points) {
                loyaltyText.setVisibility(View.VISIBLE);
                // With bonus points, the text shows the difference between the two totals. For
                // example, total_price 1000 and total_price_with_discount 850 give 150.
                loyaltyText.setText(getString(R.string.view_session_bonus_discount, AppUtils.formatPrice(event.total_price.subtract(event.total_price_with_discount), event.getCurrency())));
            } else if (event.getLoyaltyDiscount() == 0) {
                if (event.participates_in_loyalty_program) {
                    loyaltyText.setVisibility(View.VISIBLE);
                    loyaltyText.setText(getString(R.string.view_session_loyalty_affected));
                }
            } else {
                loyaltyText.setVisibility(View.VISIBLE);
                loyaltyText.setText(getString(R.string.view_session_loyalty_discount, event.getLoyaltyDiscount(), AppUtils.formatPrice(event.getPrice(), getCurrencyCode(event))));
            }

            // The discount line is appended only when promocode_discount is positive. The info
            // button appears only when a description exists to show.
            if (!TextUtils.isEmpty(event.promocode)) {
                promocodeLayout.setVisibility(View.VISIBLE);
                promocodeText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.view_session_promocode, event.promocode));
                if (event.promocode_discount > 0) {
                    sb.append('\n');
                    sb.append(getString(R.string.view_session_promocode_discount, event.promocode_discount));
                }
                promocodeText.setText(sb.toString());
                promoInfoView.setVisibility(TextUtils.isEmpty(event.promocode_description) ? View.GONE : View.VISIBLE);
            }
        }
        // The outer block is shown when either part exists. compareTo is used because a BigDecimal
        // such as 0.00 is not equal() to ZERO but compares as zero.
        boolean hasComment = event.getComment() != null && event.getComment().length() != 0;
        boolean hasMoney = event.getMoneyAmount().compareTo(BigDecimal.ZERO) != 0;
        commentsContainer.setVisibility(hasComment || hasMoney ? View.VISIBLE : View.GONE);
        moneyContainer.setVisibility(hasMoney ? View.VISIBLE : View.GONE);
        commentContainer.setVisibility(hasComment ? View.VISIBLE : View.GONE);
        // The amount text is set even when its container is hidden, so it is ready if the
        // container becomes visible later.
        moneyText.setText(AppUtils.formatPrice(event.getMoneyAmount(), getCurrencyCode(event)));
        if (hasComment) {
            commentText.setText(event.getComment());
        }
        // When isOffline() is false or the id is negative, every non-terminal session ends up with
        // a single button: reject while unconfirmed, cancel once confirmed. This overrides all the
        // button choices made above.
        if (!isOffline() || event.id < 0) {
            if (event.state != Event.EventState.canceled && event.state != Event.EventState.rejected && event.state != Event.EventState.moved) {
                if (!event.isConfirmed()) {
                    builder.reset();
                    builder.addSecondary(R.string.view_session_reject, new androidx.activity.ScreenTask(this, 22));
                } else if (event.isConfirmed()) {
                    builder.reset();
                    builder.addSecondary(R.string.view_session_cancel, new ReminderRunnable(this, 15));
                }
            }
        }

        // The builder is built only here, so the last reset in the branches above decides which
        // buttons are shown.
        actionsView.setState(builder.build());
        if (event != null && event.thanks_to_moiprofi) {
            statusText.setVisibility(View.VISIBLE);
            // The status message is chosen by whether the start time is before the current time.
            // Only past sessions with a paid conversion get the tappable payment link.
            long startMillis = event.getStartCalendar().getTimeInMillis();
            long now = System.currentTimeMillis();
            if (startMillis < now) {
                if (!event.is_paid_conversion) {
                    statusText.setText(R.string.view_session_status_message_past_no_comission);
                } else {
                    statusText.setText(R.string.view_session_status_message_past);

                    // Searches the built text case-insensitively for the profile_commission_pay
                    // string. Both setSpan casts require the builder to return a SpannableString.
                    LinkTextBuilder ltb = new LinkTextBuilder(getActivity());
                    Spannable statusSpannable = ltb.build(statusText);

                    String linkText = getString(R.string.profile_commission_pay);
                    int start = statusSpannable.toString().toLowerCase().indexOf(linkText.toLowerCase());
                    // indexOf gives -1 when there is no match, and a match at index 0 is also left
                    // unlinked because the test is start > 0. For example, a match at 20 with a
                    // 14-character link spans 20 to 34.
                    if (start > 0) {
                        int end = start + linkText.length();
                        RunnableSpan linkSpan = new RunnableSpan(new androidx.activity.DeferredTaskRunner(this, 18));
                        ((SpannableString) statusSpannable).setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((SpannableString) statusSpannable).setSpan(new ForegroundColorSpan(ltb.context.getResources().getColor(R.color.main_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Without LinkMovementMethod the TextView ignores taps on the RunnableSpan.
                        statusText.setMovementMethod(LinkMovementMethod.getInstance());
                        // Set again after the spans are added so that the TextView shows the
                        // clickable version.
                        statusText.setText(statusSpannable);
                    }
                }
            } else if (event.state == Event.EventState.waiting && !event.isConfirmed()) {
                if (!event.is_paid_conversion) {
                    statusText.setText(R.string.view_session_status_message_waiting_no_commission);
                } else {
                    statusText.setText(R.string.view_session_status_message_waiting);
                }
            } else {
                statusText.setText(R.string.view_session_status_message_confirmed);
            }
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Depends only on isOffline(), not on whether a review was actually loaded.
     */
    public final void updateReviewVisibility() {
        reviewContainer.setVisibility(isOffline() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        switch (state) {
        }
        getActivity().invalidateOptionsMenu();
        updateEventState();
    }

    @Override
    public void onClick(View view) {
        if (view == null || event == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.view_session_review_container: {
                Intent intent = new Intent(getActivity(), EditReviewActivity.class);
                intent.putExtra(EditReviewActivity.EVENT_ID_EXTRA, event.id);
                startActivityForResult(intent, 1);
                return;
            }
            case R.id.view_session_prepayment: {
                Intent intent = new Intent(getActivity(), PrepaymentSessionViewActivity.class);
                intent.putExtra("event_id", event.id);
                startActivityForResult(intent, 9422);
                return;
            }
            case R.id.view_session_promo_info: {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, PromoDescriptionActivity.class);
                intent.putExtra(PromoDescriptionActivity.DESCRIPTION_EXTRA_KEY, event.promocode_description);
                activity.startActivity(intent);
                return;
            }
            case R.id.view_session_call:
                // A flagged, unconfirmed session whose calls are not allowed opens the chat with
                // the client instead of placing a call.
                if (event.thanks_to_moiprofi && !event.isConfirmed() && !event.isCallAllowed()) {
                    CustomerApi.getInstance().getChatWithUser(event.contact.getChatId(), new ConversationCallback(this));
                    return;
                }
                // Calls at once if CALL_PHONE is already granted. Otherwise the permission is
                // requested, and onRequestPermissionsResult continues the flow.
                callPermission.runOrRequest(this);
                return;
            case R.id.client_open_chat:
                ChatActivity.startChatAllowingCall(getActivity(), event.contact.getChatId(), event.contact.getName());
                return;
            case R.id.view_session_client_name:
                if (event != null && event.contact != null && getActivity() != null) {
                    ComponentActivity activity = getActivity();
                    Intent intent = new Intent(activity, ContactActivity.class);
                    intent.putExtra("contact_id", event.contact.id);
                    activity.startActivityForResult(intent, 123);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (event == null)
            return;
        if (event.state != Event.EventState.accepted || !event.getStartDate().before(new Date())) {
            if (event.state != Event.EventState.waiting || event.isConfirmed()) {
                if (event.state != Event.EventState.done) {
                    return;
                }
            }
        }
        if (isOffline()) {
            inflater.inflate(R.menu.view_session_menu, menu);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up all views and sends their clicks to onClick. Fields not assigned here stay
        // null, and updateEventState and bindContact assume the ones they use exist.
        View fragmentView = inflater.inflate(R.layout.fragment_view_session,
                container, false);
        dateText = fragmentView.findViewById(R.id.view_session_date);
        sumText = fragmentView.findViewById(R.id.view_session_sum);
        clientNameText = fragmentView.findViewById(R.id.view_session_client_name);
        clientNameText.setOnClickListener(this);
        fragmentView.findViewById(R.id.view_session_call).setOnClickListener(this);

        stateText = fragmentView.findViewById(R.id.view_session_state);
        newClientStatusText = fragmentView.findViewById(R.id.view_new_client_status);
        promocodeText = fragmentView.findViewById(R.id.view_session_promocode);
        promoInfoView = fragmentView.findViewById(R.id.view_session_promo_info);
        promocodeLayout = fragmentView.findViewById(R.id.view_session_promocode_layout);
        promoInfoView.setOnClickListener(this);
        avatarView = fragmentView.findViewById(R.id.view_session_contact_avatar);
        backView = fragmentView.findViewById(R.id.view_session_back);
        clientBackLayout = fragmentView.findViewById(R.id.view_session_client_back);
        servicesContainer = fragmentView.findViewById(R.id.view_session_services_container);
        commentsContainer = fragmentView.findViewById(R.id.view_session_comments_container);
        commentContainer = fragmentView.findViewById(R.id.view_session_comment_container);
        moneyContainer = fragmentView.findViewById(R.id.view_session_money_container);
        reviewContainer = fragmentView.findViewById(R.id.view_session_review_container);
        hostEmployeeLayout = (LinearLayout) fragmentView.findViewById(R.id.host_employee_layout);
        moneyText = fragmentView.findViewById(R.id.view_session_money);
        commentText = fragmentView.findViewById(R.id.view_session_comment);
        hostEmployeeName = fragmentView.findViewById(R.id.host_employee_name);
        prepaymentText = fragmentView.findViewById(R.id.view_session_prepayment);
        prepaymentText.setOnClickListener(this);
        openChatView = fragmentView.findViewById(R.id.client_open_chat);
        openChatView.setOnClickListener(this);

        reviewContainer.setOnClickListener(this);
        portfolioView = fragmentView.findViewById(R.id.session_view_portfolio);
        // Both photo views start hidden; bindPhotos shows them only when it finds photos.
        portfolioView.setType(3);
        portfolioView.setVisibility(View.GONE);
        photosTitleText = fragmentView.findViewById(R.id.view_session_photos_title);
        photosTitleText.setVisibility(View.GONE);
        // The rating and text are looked up inside reviewContainer, so loadReview fills the
        // container that onClick opens.
        reviewRating = reviewContainer.findViewById(R.id.view_session_review_rating);
        reviewText = reviewContainer.findViewById(R.id.view_session_review_text);
        statusText = fragmentView.findViewById(R.id.view_session_status_text);
        loyaltyText = fragmentView.findViewById(R.id.view_session_loyalty_affected);
        actionsView = fragmentView.findViewById(R.id.view_session_state_buttons_block);
        stockList = fragmentView.findViewById(R.id.stock_list);
        return fragmentView;
    }

    @Override
    public final void onDetach() {
        Context context = SalonApp.instance;
        Intent intent = new Intent("ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_CHECK_SHOW_NOTIFICATION");
        intent.setComponent(new ComponentName(context.getPackageName(), NewClientAlarmService.class.getName()));
        context.startService(intent);
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Bundle arguments = getArguments();
        if (arguments != null) {
            int eventId = arguments.getInt("event_id");
            if (isOffline() && eventId > 0) {
                if (event == null || event.contact == null) {
                    AppUtils.showProgress(true);
                }
                CustomerApi.getInstance().getEvent(eventId, new EventLoadCallback2(this));
            }

            // The employee line is shown when the session belongs to another master and that
            // master is found locally. If the master is missing, the line keeps whatever
            // visibility it had.
            if (event != null && isOwnedByOther(event)) {
                Master masterEvent = EventRepository.findMaster(event.owner_id);
                if (masterEvent != null) {
                    hostEmployeeLayout.setVisibility(View.VISIBLE);
                    hostEmployeeName.setText(getString(R.string.salon_session_for_employee, masterEvent.getName()));
                }
            } else {
                hostEmployeeLayout.setVisibility(View.GONE);
            }
        }

        Contact eventContact = event != null && event.contact != null ? EventRepository.findContactByProfileId(event.contact.profile_id) : null;
        if (eventContact != null) {
            updateEventState();
            showViewedHint();
            bindContact();
            bindServices();
            bindPhotos();
        }
    }

    /**
     * Runs the task at once for the session's master or when the "can_be_employer" feature is
     * allowed. Otherwise requestPermission receives a wrapper that holds the task. event must be
     * non-null here.
     */
    public final void runIfPermitted(Runnable runnable) {
        if (event.master_id == GlobalData.getInstance().getUser().id ||
                PaidFeaturesManager.isAllowed(getActivity(), "can_be_employer")) {
            runnable.run();
        }else {
            requestPermission("can_be_employer",
                    new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(this, runnable, 7), null);
        }
    }

    /**
     * A null name is shown as empty. The call button is made visible when a phone exists or calls
     * are allowed, and is never hidden here. Avatars are cached on disk but not in memory, and the
     * profile icon stands in for an empty address, an error or loading.
     */
    public final void bindContact() {
        if (event == null || event.contact == null || getView() == null)
            return;
        String contactName = event.contact.getName();
        if (contactName == null)
            contactName = "";
        clientNameText.setText(contactName);
        if (!TextUtils.isEmpty(event.contact.getPhone()) || event.isCallAllowed())
            getView().findViewById(R.id.view_session_call).setVisibility(View.VISIBLE);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheOnDisk = true;
        builder.cacheInMemory = false;
        builder.emptyUriImageRes = R.drawable.ic_profile;
        builder.errorResId = R.drawable.ic_profile;
        builder.stubResId = R.drawable.ic_profile;
        final BaseImageLoadListener imageListener = new BaseImageLoadListener() {
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap finalBitmap) {
                super.onLoadingComplete(imageUri, view, finalBitmap);
                // onDestroyView nulls avatarView, backView and clientBackLayout together, so
                // checking avatarView stops a load that finishes late from touching destroyed
                // views.
                if (finalBitmap != null && avatarView != null) {
                    final Drawable drawable = ImageUtils.toDrawable(finalBitmap);
                    ((ImageView) view).setImageDrawable(drawable);
                    avatarView.setImageDrawable(drawable);
                    backView.setImageBitmap(finalBitmap);
                    clientBackLayout.setBackgroundColor(getResources().getColor(R.color.client_background_blure));
                }
            }
        };
        ImageLoader.getInstance().displayImage(
                event.contact.getPhotoUrl(),
                avatarView,
                builder.build(),
                imageListener);
    }


    /**
     * Removes the old rows first, so repeated refreshes do not duplicate services. Each service
     * gets one ServiceView, whose discount flag is true when discount_id is positive.
     * event_services must be non-null.
     */
    public final void bindServices() {
        if (event == null)
            return;
        servicesContainer.removeAllViews();
        for (EventService eventService : event.event_services) {
            ServiceView serviceView = new ServiceView(getActivity(), eventService, eventService.discount_id > 0, null);
            servicesContainer.addView(serviceView);
        }
    }

    /**
     * Does nothing while detached. Otherwise it pushes event to SessionActivity and reruns all the
     * bindings, then handles prepayment. That step stops when the user has prepayment disabled, or
     * when the prepayment is missing, not accepted, without an amount, or zero.
     */
    public final void refresh() {
        if(getActivity() == null){
            return ;
        }

        getActivity().invalidateOptionsMenu();
        ((SessionActivity) getActivity()).event = event;
        updateEventState();
        showViewedHint();
        bindContact();
        bindServices();
        bindPhotos();
        if(!GlobalData.getInstance().getUser().isPrepaymentEnabled()){
            return;
        }
        if(event.prepayment == null || !event.prepayment.accept ||
                event.prepayment.amount == null || event.prepayment.amount.signum() == 0){
            return;
        }
        // When isOffline() is false or the session belongs to another master, the view is only
        // made visible with its current text and no payments are fetched. At this point prepayment
        // is known to be non-null.
        if (!isOffline() || isOwnedByOther(event)) {
            prepaymentText.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
            return ;
        }

        CustomerApi.getInstance().getEventPayments(event.id, new Callback<PaymentAmount>() {
            @Override
            public void success(PaymentAmount paymentAmount, Response response) {
                // The response can arrive after the fragment has detached, when getContext()
                // returns null and the strings cannot be loaded.
                if (getContext() == null){
                    return ;
                }

                prepaymentText.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
                // A remaining amount of zero or less counts as received. The amount is divided by
                // 100 with movePointLeft(2), so 150000 is shown as 1500.00.
                if(BigDecimal.ZERO.compareTo(paymentAmount.getRemainingAmount(event.prepayment)) >= 0) {
                    prepaymentText.setText(getContext().getString(R.string.prepayment_received,
                            AppUtils.formatPrice(event.prepayment.amount.movePointLeft(2), event.getCurrency())));
                }else{
                    prepaymentText.setText(getContext().getString(R.string.prepayment_waiting_for,
                            AppUtils.formatPrice(event.prepayment.amount.movePointLeft(2), event.getCurrency())));

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the view is still shown, but with its current text.
                prepaymentText.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns without touching the views when the event has no images, so they keep their hidden
     * state from onCreateView. An empty result from getEventPhotos hides both the title and the
     * portfolio.
     */
    public final void bindPhotos() {
        if (event == null)
            return ;
        if (event.images == null || event.images.isEmpty())
            return ;

        ArrayList<Photo> photos = EventRepository.getEventPhotos(event);
        if (event == null)
            return ;
        int visibility;
        if (photos.size() == 0) {
            visibility = View.GONE;
        } else {
            portfolioView.setPicturesList(photos);
            visibility = View.VISIBLE;
        }
        photosTitleText.setVisibility(visibility);
        portfolioView.setVisibility(visibility);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps only the low 16 bits, so a request code carrying extra high bits still compares
        // equal to 1 or 7428.
        int code = requestCode & 0x0000FFFF;
        if (code == 1 && resultCode == Activity.RESULT_OK) {
            loadReview();
        }

        if (code == 7428 && resultCode == Activity.RESULT_OK) {
            // The message has what = 1, the only value either handler acts on. sessionLive, set in
            // launchRejectReason, decides which handler and which action is posted.
            Handler handler = sessionLive ? messageHandler : new SessionMessageHandler(this);
            handler.sendMessage(Message.obtain(null, 1, 0));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int eventId = arguments.getInt("event_id");
            event = EventRepository.loadEvent(eventId);
            if (event != null && review == null) {
                loadReview();
            }
        }
        setHasOptionsMenu(true);

        // The stored runnable checks the host and the permission again before calling, because it
        // may run after the user answers the system dialog.
        callPermission = new BaseOfflineActivity.PermissionRequest(Manifest.permission.CALL_PHONE, new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    ContactCallHelper.callContact(getActivity(), event);
                }
            }
        }, 8384);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        dateText = null;
        sumText = null;
        clientNameText = null;
        stateText = null;
        newClientStatusText = null;
        backView = null;
        clientBackLayout = null;
        avatarView = null;
        servicesContainer = null;
        commentsContainer = null;
        commentContainer = null;
        moneyContainer = null;
        moneyText = null;
        commentText = null;
        portfolioView = null;
        photosTitleText = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem sessionEvent) {
        switch (sessionEvent.getItemId()) {
            case R.id.action_edit:
                runIfPermitted(new androidx.activity.ActivityTaskRunner(this, 19));
                return true;
            default:
                return super.onOptionsItemSelected(sessionEvent);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to callPermission, which was created with request code 8384.
        callPermission.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads the currency from the event passed in, not from the event field.
     */
    public final String getCurrencyCode(Event event) {
        return event.getCurrency();
    }
}
