/*
 * Shows the session's chosen day and start time in a text view, and checks the chosen start time
 * against the server's free slots for that day, clearing the time if it is no longer free.
 * updateDateText builds the text from the session's date and startSlot. Picker results arrive
 * through handleActivityResult. loadSlotAvailability runs on every view update and every service
 * change. Only one availability request is live at a time: the stored subscription is cancelled
 * before each new request and again when the event bus is unregistered.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import rx.Subscription;
import app.subscriptions.EmptySubscription;
import keys.KeyBuilder;
import app.ui4.MultiFunction;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.ui.ClickHandler;

public final class EditSessionDatePresenter extends SessionScreen {
    public View dateLayout;
    public TextView dateView;
    public Subscription subscription = new EmptySubscription();

    public EditSessionDatePresenter(EditSessionCustomerActivity activity) {
        super(activity);
    }

    /**
     * The day and the time are joined with ", " into one label; a cleared start time shows as an
     * empty text instead.
     */
    public final void updateDateText() {
        // A negative startSlot means no time is chosen; the availability checks below set it to -1
        // when the time is rejected.
        if (getSession().startSlot < 0){
            dateView.setText("");
        } else {
            String day = AppUtils.formatDate(getSession().date);
            String time = AppUtils.formatTime(getSession().startSlot);

            String text = KeyBuilder.startBuilder(day, ", ").append(time).toString();
            dateView.setText(text);
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 9834: result of the date and time picker
        if (resultCode == Activity.RESULT_OK && requestCode == 9834) {
            // Missing extras fall back to 0, which gives the epoch date and slot 0.
            getSession().date = new Date(data.getLongExtra("date_result", 0));
            getSession().startSlot = data.getFloatExtra("time", 0);
            ((EditSessionCustomerActivity) activity).notifyDestroy();
        }
    }

    /**
     * Prefers secondaryId only when it is positive and differs from profileId. For example,
     * secondaryId 7 with profileId 3 gives 7, while secondaryId 0 or 3 gives 3.
     */
    public final int getSlotIndex(){
        return getSession().secondaryId > 0 && getSession().profileId != getSession().secondaryId  ? getSession().secondaryId : getSession().profileId;
    }

    public final void loadSlotAvailability() {
        // No request is made without services or when the duration exceeds 24; the negated form
        // also returns early for a NaN duration.
        if (getSession().eventServices.isEmpty() || !(getSession().getDuration() <= 24)) {
            return;
        }

        // A positive secondaryId (the chosen employee) takes precedence over profileId as the id sent with the request.
        int extraId = getSession().secondaryId > 0 ? getSession().secondaryId : getSession().profileId;

        // Cancelling the earlier request keeps a slow, stale response from clearing the time after
        // a newer request has started.
        subscription.unsubscribe();
        ProgressSubscriber s = new ProgressSubscriber(activity){
            @Override
            public final void onError(Throwable e) {
                super.onError(e);
                // A failed check also clears the chosen time, so the label goes blank rather than
                // showing an unverified time.
                getSession().startSlot = -1;
                updateDateText();
            }

            @Override
            public final void onNext(Object o) {
                Map<Object, Object> serviceMap = (Map<Object, Object>) o;
                // Only the first map value is read, as the list of free slot indices; the keys are
                // ignored. For example, startSlot 10.5 / 0.25 = 42, so 42 must be in the list.
                // Math.round here yields an int that is boxed to Integer, so contains matches only
                // Integer elements.
                ArrayList array = (ArrayList) serviceMap.values().iterator().next();
                // free slots are indexed in steps of a quarter of a time unit
                if (!array.contains(Math.round(getSession().startSlot / 0.25F))) {
                    getSession().startSlot = -1;
                    updateDateText();
                }
            }

            @Override
            public final void onCompleted() {
                // The progress indicator is dismissed here on normal completion; the error path
                // relies on the superclass.
                dismissProgress();
            }
        };
        s.showProgress();
        subscription = subscribeTo(SalonRepository.INSTANCE.getMasterFreeSlotsForDay(extraId, getSession().date, getSession().getDuration(), AppUtils.mapList(getSession().eventServices, MultiFunction.EVENT_SERVICE_ID)), s);
    }

    @Override
    public final void unregisterEventBus() {
        // The pending request is cancelled before the superclass unregisters, so no callback
        // touches the session afterwards.
        subscription.unsubscribe();
        super.unregisterEventBus();
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        dateLayout = findView(R.id.session_date_layout);

        dateView = (TextView) findView(R.id.session_date);

        // When the event is locked, the date row gets no click handler and its text view is
        // disabled.
        if (!isEventLocked()) {
            setClickListener(dateLayout, new ClickHandler(this, 13));
        } else {
            dateView.setEnabled(false);
        }

        // Shows any date already stored in the session before the first availability check runs.
        updateDateText();
    }

    @Override
    public final void updateViews() {
        // Each view refresh re-checks that the stored time is still free.
        loadSlotAvailability();
    }

    @Override
    public final void onServicesChanged(ArrayList<EventService> selectedServices) {
        // Changing services changes the duration and service ids sent, so availability is
        // re-checked.
        loadSlotAvailability();
    }

    @Override
    public final void onEmployeeChanged() {
        // Only the label is redrawn here; no availability request is made for the new employee.
        updateDateText();
    }
}
