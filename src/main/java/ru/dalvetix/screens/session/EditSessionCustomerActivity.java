/*
 * Edits a booking draft passed in the launch intent. On first creation the draft gets a snapshot
 * of itself so back navigation can tell whether it changed. It is then held in a
 * ParcelableStateProperty registered as a handler. The delegates added in onReady receive
 * broadcasts from the notify methods in the order they were added. Leaving by back or home asks
 * for confirmation unless the draft is a saved booking left unchanged, while exitWithoutPrompt
 * skips that check.
 */
package ru.dalvetix.screens.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Objects;

import app.booking.draft.BookingDraft;
import app.booking.draft.EditableBookingDraft;
import app.session.BonusPromocodePresenter;
import app.session.CustomerSessionView;
import app.session.EditSessionDatePresenter;
import app.session.EditSessionPresenter;
import app.session.PriceCalculator;
import app.session.PrepaymentView;
import app.session.ServiceListPresenter;
import app.session.SessionScreen;
import app.state.ParcelableStateProperty;
import app.ui5.BaseActivity;
import app.ui5.ScreenDelegate;
import ui.dialog.DialogActionListener;
import handlers.DialogClickHandler;

import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;

/**
 * Edit screen for a booking draft. The draft lives in `presenter` and is shared by the delegates
 * added in onReady.
 */
public class EditSessionCustomerActivity extends BaseActivity {
    /**
     * Intent extra key for the draft passed by start and startForResult. KEY_MODEL below is the
     * key given to the state property.
     */
    public static final String EXTRA_MODEL = KeyBuilder.join(EditSessionCustomerActivity.class, new StringBuilder(), ".EXTRA_MODEL");
    public static final String KEY_MODEL = KeyBuilder.join(EditSessionCustomerActivity.class, new StringBuilder(), ".KEY_MODEL");

    /**
     * Valid only after onCreate has assigned presenter.
     */
    public final EditableBookingDraft getSession() {
        return presenter.value;
    }

    /**
     * Whether the master takes prepayments online; the prepayment of a new session is then worked
     * out by the server.
     */
    public final boolean hasOnlinePayment() {
        return getSession().prepaymentSettings != null && getSession().prepaymentSettings.accept;
    }

    @Override
    public final void onBackPressed() {
        EditableBookingDraft snapShot = getSession();
        // Counts as unchanged only if the draft equals its snapshot and is a saved booking
        // (eventId at least 1). A new booking shows the prompt even when nothing differs.
        boolean isChanged = !(snapShot.equals(snapShot.snapshot) && snapShot.eventId >= 1);
        if (isChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setTitle(getString(R.string.alert_dialog_exit_title));
            builder.setMessage(getString(R.string.alert_dialog_exit_msg));
            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogClickHandler(this, 3));
            builder.setNegativeButton(R.string.cancel, DialogActionListener.SHOW_HELP);
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    public ParcelableStateProperty<EditableBookingDraft> presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Read on every creation, but only checked and snapshotted when there is no saved state.
        // On recreation it is just the initial value given to the property.
        EditableBookingDraft snapShot = getIntent().getParcelableExtra(EXTRA_MODEL);
        if (savedInstanceState == null) {
            Objects.requireNonNull(snapShot);
            // This snapshot is what onBackPressed compares the edited draft against.
            snapShot.snapshot = new BookingDraft(snapShot);
        }

        // Created and registered before super.onCreate, so the property is in place when the base
        // class's onCreate runs.
        presenter = new ParcelableStateProperty<>(KEY_MODEL, snapShot);
        addHandler(presenter);

        super.onCreate(savedInstanceState);
        setTitle(R.string.session_edit_title);
        // Clears the globally selected master only on first creation, so a recreated screen keeps
        // any master chosen meanwhile.
        if (savedInstanceState == null) GlobalData.getInstance().setSelectedMaster(null);
    }

    // Leaves the screen without asking about unsaved changes.
    public static void exitWithoutPrompt(EditSessionCustomerActivity activity) {
        // A static method cannot call super, so it goes through the private helper. That helper
        // calls BaseActivity.onBackPressed and bypasses the prompt in the override.
        activity.superOnBackPressed();
    }

    public static void start(Activity activity, EditableBookingDraft model) {
        Intent intent = new Intent(activity, EditSessionCustomerActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        activity.startActivity(intent);
    }



    public static void startForResult(Activity activity, EditableBookingDraft model) {
        Intent intent = new Intent(activity, EditSessionCustomerActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        // The caller's onActivityResult receives request code 3208.
        activity.startActivityForResult(intent, 3208);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_edit_session_customer;
    }

    @Override
    public final void onReady() {
        // The order here is the order in which every notify method reaches the delegates.
        addAction(new CustomerSessionView(this));
        addAction(new ServiceListPresenter(this));
        addAction(new EditSessionDatePresenter(this));
        addAction(new PrepaymentView(this));
        addAction(new EditSessionPresenter(this));
        addAction(new PriceCalculator(this));
        addAction(new BonusPromocodePresenter(this));
    }

    public final void notifyResume() {
        // Each entry in actions is cast to SessionScreen, so every delegate added must implement
        // it or a ClassCastException is thrown.
        for (ScreenDelegate delegate : actions)
            ((SessionScreen) delegate).onDataLoaded();
    }

    public final void notifyStart() {
        for (ScreenDelegate delegate : actions)
            ((SessionScreen) delegate).onSessionSaved();
    }

    public final void notifyStop() {
        for (ScreenDelegate delegate : actions)
            ((SessionScreen) delegate).onPricesChanged();
    }

    /**
     * Passes the same list to every delegate.
     */
    public final void notifyServicesChanged(ArrayList<EventService> list) {
        for (ScreenDelegate delegate : actions)
            ((SessionScreen) delegate).onServicesChanged(list);
    }

    public final void notifyDestroy() {
        for (ScreenDelegate delegate : actions)
            ((SessionScreen) delegate).onEmployeeChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Routed through onBackPressed so the home button gets the same unsaved-changes
            // prompt, and returns true as handled.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lets exitWithoutPrompt reach the base-class back handling.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
