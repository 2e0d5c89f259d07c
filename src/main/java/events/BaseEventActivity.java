/*
 * Base slide-up screen that shows one event. onCreate lets the subclass build views in setupViews,
 * styles the slide-up, dispatches a DispatchingCallback to the listeners, then loads the event
 * named by the "event_id" extra. When loading succeeds, showEvent stores the event, hands it to
 * each controller and sets the title. The same controllers receive activity results, permission
 * results and a finish action on destroy. They are also polled through allListenersConsumed and
 * anyListenerHandles. Controllers added during setupViews are in place before the first dispatch.
 */
package events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.api.callbacks.CustomerApi;
import app.booking.DispatchingCallback;
import app.eventcard.BaseSessionController;
import app.sync.ActionFilters;
import app.ui2.SlideUpActivity;
import app.SalonApp;

import utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventAction;

public abstract class BaseEventActivity extends SlideUpActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Null until the first load succeeds; loadEvent compares against it to detect a switch to
     * another event.
     */
    public Event event;

    public abstract int getLayoutId();
    public abstract void setupViews();

    // List of subsequent controllers that have to be notified
    // about events and respond to it's actions
    public ArrayList<BaseSessionController> listeners = new ArrayList<>();

    @Override
    public final View createContentView(LayoutInflater inflater) {
        // The slide-up is passed only for layout parameters; the view is not attached here.
        return inflater.inflate(getLayoutId(), slideUp, false);
    }

    public void showEvent(Event e) {
        event = e;
        if (listeners != null) {
            for (BaseSessionController controller: listeners) {
                controller.onEventReady(e);
            }
        }

        // Events for which isAvito() is true get their own notification title.
        int titleRes = e.isAvito() ?
                R.string.new_client_notification_message_avito :
                R.string.new_client_notification_message;
        slideUp.setTitle(titleRes);
    }

    public final void loadEvent(int eventId) {
        // If we have loaded an event already, but need to display another one
        final boolean newEvent = event != null && event.id != eventId;
        CustomerApi.getInstance().getEvent(eventId, new Callback<Event>() {
            @Override
            public void success(Event event, Response response) {
                showEvent(event);
                if (newEvent) {
                    notifyEventSaved(event);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // onLoadFailed does nothing by default; subclasses override it to react when the
                // event cannot be fetched.
                onLoadFailed();
            }
        });
    }

    public void onLoadFailed() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        slideUp.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        slideUp.setBackgroundColor(0xFF00D4CA);
        slideUp.setOnSlideUpListener(ActionFilters.SLIDE_UP_FILTER);

        AppUtils.dispatch(listeners, new DispatchingCallback(
                this, 4));


        Intent i = getIntent();
        // If the extra is missing, 0 is used and the load is still requested with id 0.
        int eventId = i.getIntExtra("event_id", 0);
        AppUtils.setLoading(false);
        loadEvent(eventId);
        // The app-wide reference to this screen is cleared in onDestroy only if it still points
        // here.
        SalonApp.instance.activity = this;
    }

    public final void notifyEventSaved(Event e) {
        AppUtils.dispatch(listeners, new EventAction(e, 2));
    }

    public final boolean allListenersConsumed() {
        boolean consumed = true;
        for (BaseSessionController controller: listeners) {
            // canClose is called before the && so every controller is asked even after one
            // refuses; each receives the result so far. For example, answers true, false, true
            // give false, and all three are asked.
            consumed = controller.canClose(consumed) && consumed;
        }
        return consumed;
    }

    public final boolean anyListenerHandles(Event event) {
        boolean append = false;
        for (BaseSessionController controller: listeners) {
            // applyChanges is left of || so every controller applies the changes; the result is
            // true if at least one returns true.
            append = controller.applyChanges(event) || append;
        }
        return append;
    }

    @Override
    public void onDestroy() {
        // Cleared before controllers receive FINISH_ACTION, unless another screen has taken it since.
        if (SalonApp.instance.activity == this) {
            SalonApp.instance.activity = null;
        }
        // Controllers get the finish action before the activity itself is torn down by
        // super.onDestroy.
        AppUtils.dispatch(listeners, ActionFilters.FINISH_ACTION);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.dispatch(listeners, new ActivityResultCall(requestCode, resultCode, data));
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the controllers the same way as activity results, after the
        // superclass has handled them.
        AppUtils.dispatch(listeners, new com.google.android.datatransport.runtime.scheduling.jobscheduling.PermissionResultAction(
                requestCode, permissions, grantResults));
    }
}
