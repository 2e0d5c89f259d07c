package app.sessionview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.ui5.BaseActivity2;

/**
 * Head of the customer's session screen: the state line and the buttons that act on the session.
 * A session the master has not confirmed can be confirmed by the customer; an open session can be
 * rebooked (edited) or cancelled with a reason; a moved one opens its actual session.
 */
public class ProfilePresenter extends SessionSection {

    /**
     * What the dialogs opened from the header work with.
     */
    public static final class DialogHolder {
        public ProfilePresenter presenter;
        public Activity activity;
        public Context context;
        public AlertDialog dialog;
        public Runnable callback;

        public DialogHolder(ProfilePresenter presenter, Runnable callback) {
            this.presenter = presenter;
            this.activity = presenter.activity;
            this.context = presenter.activity;
            this.callback = callback;
        }
    }

    public TextView stateView;
    public View acceptButton;
    public View editButton;
    public View cancelButton;

    public ProfilePresenter(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        stateView = findView(R.id.session_header_state);
        acceptButton = findView(R.id.session_header_accept);
        editButton = findView(R.id.session_header_edit);
        cancelButton = findView(R.id.session_header_cancel);
    }

    @Override
    public void bindEvent(Event event) {
        Event.EventState state = event.state;
        boolean open = state == Event.EventState.waiting || state == Event.EventState.accepted;
        boolean future = event.getStartDate().after(new java.util.Date());
        stateView.setText(stateText(state));
        acceptButton.setVisibility(state == Event.EventState.waiting && !event.isCustomerConfirmed() ? View.VISIBLE : View.GONE);
        setClickListener(acceptButton, new PaymentClickListener(this, event, 0));
        if (state == Event.EventState.moved) {
            // a moved session is shown through its actual session
            editButton.setVisibility(View.VISIBLE);
            setClickListener(editButton, new SessionClickListener(this, event, 1));
        } else {
            editButton.setVisibility(open && future ? View.VISIBLE : View.GONE);
            setClickListener(editButton, new app.clicks.ClickHandler(this, event, 10));
        }
        cancelButton.setVisibility(open && future ? View.VISIBLE : View.GONE);
        setClickListener(cancelButton, v -> showCancelDialog(event));
    }

    public static int stateText(Event.EventState state) {
        if (state == null) return R.string.session_state_not_sync;
        switch (state) {
            case accepted: return R.string.session_state_accepted;
            case rejected: return R.string.session_state_rejected;
            case canceled: return R.string.session_state_canceled;
            case moved: return R.string.session_state_moved;
            case done: return R.string.session_state_done;
            default: return R.string.session_state_waiting;
        }
    }

    /**
     * Asks for a reason; the positive button stays off until one is checked (DialogShowListener).
     */
    public final void showCancelDialog(Event event) {
        String[] reasons = activity.getResources().getStringArray(R.array.session_cancel_reasons);
        DialogHolder holder = new DialogHolder(this, this::onCancelled);
        holder.dialog = new AlertDialog.Builder(activity, 5).setTitle(R.string.view_session_cancel)
                .setSingleChoiceItems(reasons, -1, (d, which) -> holder.dialog.getButton(-1).setEnabled(true))
                .setPositiveButton(R.string.view_session_cancel, null)
                .setNegativeButton(R.string.alert_dialog_no, null).create();
        holder.dialog.setOnShowListener(new DialogShowListener(holder, event, reasons));
        holder.dialog.show();
    }

    public final void onCancelled() {
        ((SessionViewActivity) activity).notifyRefresh();
    }

    /**
     * Loads the employer before the booking draft is built from it.
     */
    public final <T> void fetchEmployer(rx.Observable<T> request, rx.functions.Action1<T> action) {
        subscribeWith(request, action);
    }
}
