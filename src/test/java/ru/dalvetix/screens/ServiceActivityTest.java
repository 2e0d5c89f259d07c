/*
 * Robolectric tests drive ServiceActivity through its views. They cover creating a service, with
 * its validation alerts, and picking visibility and place of service on chooser screens. They also
 * cover editing and deleting a service opened from the services list. Each test first logs a
 * master in through TsvcMaster, then calls the inherited settle after clicks so that dialogs,
 * results and loaded rows exist before the assertions run. Results are handed back by hand: the
 * chooser's or editor's result code and intent are read from its shadow and passed to
 * receiveResult on the caller. The helpers servicesList, edit and row build and query the list
 * that the edit and delete tests start from.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.ui4.ServiceCreateFragment;
import app.ui4.ServiceEditFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import ui.ServiceView;
import testing.AppTest;
import testing.TsvcMaster;

public class ServiceActivityTest extends AppTest {
    // Job: create a service with price and duration; a specialization is required before it is saved.
    @Test
    public void refusesServiceWithoutSpecialization() throws Exception {
        TsvcMaster.login("svc-create@example.com");
        ServiceActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.create_service_name)).setText("Manicure");
        ((EditText) activity.findViewById(R.id.create_service_cost)).setText("1500");
        // The time field opens a dialog, and its fourth item (index 3) is clicked. With name, cost
        // and time filled, the alert expected after add is the one for an empty specialization.
        activity.findViewById(R.id.create_service_time).performClick();
        settle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle();
        activity.findViewById(R.id.create_service_add).performClick();
        settle();
        // A refused save must leave the screen open, so isFinishing stays false.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_service_alert_empty_spec),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Rule: a service without a name is refused with an alert.
    @Test
    public void refusesServiceWithoutName() throws Exception {
        TsvcMaster.login("svc-noname@example.com");
        ServiceActivity activity = open(null);
        // Add is pressed on an untouched form; the latest alert dialog must carry the empty-name
        // message.
        activity.findViewById(R.id.create_service_add).performClick();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_service_alert_empty_name),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Job: set a new service's visibility on the visibility screen it opens.
    @Test
    public void setsVisibilityChosenOnItsScreen() throws Exception {
        TsvcMaster.login("svc-visibility@example.com");
        ServiceActivity activity = open(null);
        activity.findViewById(R.id.edit_service_online_ordering_layout).performClick();
        // The layout click starts a separate screen. Its intent is checked and then reused to
        // build the chooser, so the chooser gets exactly the extras the service screen sent.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceVisibilitySelectionActivity.class.getName(), started.getComponent().getClassName());
        ServiceVisibilitySelectionActivity chooser = Robolectric.buildActivity(ServiceVisibilitySelectionActivity.class, started).setup().get();
        ListView list = chooser.findViewById(R.id.list_view);
        // Tapping item 1 finishes the chooser at once. Its result code and intent are then passed
        // to the service screen by hand.
        Shadows.shadowOf(list).performItemClick(1);
        assertTrue(chooser.isFinishing());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle();
        // The choice is checked twice: on the create fragment's visibility field, and in the text
        // label, which must match what ServiceEditFragment.visibilityLabel gives for the second
        // Visibility constant.
        ServiceCreateFragment fragment = (ServiceCreateFragment) activity.createServiceFragment;
        assertEquals(Service.Visibility.values()[1], fragment.visibility);
        assertEquals(ServiceEditFragment.visibilityLabel(activity, Service.Visibility.values()[1]),
                ((TextView) activity.findViewById(R.id.edit_service_online_ordering)).getText().toString());
    }

    // Job: choose where a new service is provided.
    @Test
    public void setsWhereTheServiceIsProvided() throws Exception {
        TsvcMaster.login("svc-providing@example.com");
        ServiceActivity activity = open(null);
        activity.findViewById(R.id.edit_service_providing_layout).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        ServiceProvidingAtSelectionActivity chooser = Robolectric.buildActivity(ServiceProvidingAtSelectionActivity.class, started).setup().get();
        ListView list = chooser.findViewById(R.id.list_view);
        // The row view at position 2 is built straight from the adapter and its checkbox clicked;
        // then the save menu item closes the chooser with its result.
        list.getAdapter().getView(2, null, list).findViewById(R.id.checkBox).performClick();
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_save);
        assertTrue(chooser.isFinishing());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle();
        // Position 2 checked in the chooser must show up as getProvidingAt(2) on the fragment's
        // providing params. The hint must contain the lowercase at-customer label.
        assertTrue(activity.createServiceFragment.providingParams.getProvidingAt(2));
        assertTrue(((TextView) activity.findViewById(R.id.edit_service_providing_text)).getHint().toString()
                .contains(activity.getString(R.string.create_service_provided_at_customer).toLowerCase()));
    }

    // Job: edit a service's price from the services list: the list that the master comes back to shows the new price.
    @Test
    public void editsServicePrice() throws Exception {
        // servicesList posts Manicure at 1500 and Pedicure at zero; Pedicure's editor is opened
        // from its row.
        ProfileServicesActivity list = servicesList("svc-edit@example.com");
        Intent started = edit(list, "Pedicure");
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, started).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.edit_service_cost)).setText("2500");
        // Saving goes through the OK button inside the action bar's custom view, not through a
        // menu item.
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_button_ok).performClick();
        // isFinishing is the settle condition, so the checks below run only after the save has
        // closed the screen.
        settle(activity::isFinishing);
        assertEquals(1, Shadows.shadowOf(activity).getResultCode());
        // The saved edit is looked up in the local EntityChanges table by the service id from the
        // editor's intent (0 if the extra is absent). Its changes list must hold a price entry, or
        // get() throws.
        EntityChanges change = new Select().from(EntityChanges.class).where("EntityId = ?", started.getIntExtra("service_id", 0)).executeSingle();
        EntityChanges.FieldChange price = change.changes.stream().filter(c -> c.fieldName.equals("price")).findFirst().get();
        // compareTo is used because BigDecimal.equals also compares scale: 2500 and 2500.00 are
        // equal here but not under equals.
        assertEquals(0, new BigDecimal("2500").compareTo(new BigDecimal(price.value.toString())));
        Shadows.shadowOf(list).receiveResult(started, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        // Non-digits are stripped from the row's cost text, so spacing or a currency mark do not
        // matter: a shown "2 500 r." reads as 2500.
        assertTrue(settle(() -> row(list, "Pedicure").costView.getText().toString().replaceAll("\\D", "").equals("2500")));
    }

    // Job: delete a service from the services list after confirming: the list that the master comes back to no longer shows it.
    @Test
    public void deletesServiceOnConfirm() throws Exception {
        ProfileServicesActivity list = servicesList("svc-delete@example.com");
        Intent started = edit(list, "Pedicure");
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, started).setup().get();
        settle();
        activity.findViewById(R.id.edit_service_delete).performClick();
        settle();
        // The positive button of the confirmation dialog is what carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity::isFinishing);
        // The result intent must carry back the same service_id that the list put in the editor's
        // intent.
        assertEquals(started.getIntExtra("service_id", 0), Shadows.shadowOf(activity).getResultIntent().getIntExtra("service_id", 0));
        Shadows.shadowOf(list).receiveResult(started, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        // After the result, the Pedicure row must be gone while Manicure stays. The backend's
        // /services listing must no longer name Pedicure.
        assertTrue(settle(() -> row(list, "Pedicure") == null));
        assertTrue(row(list, "Manicure") != null);
        assertFalse(TsvcMaster.backendGet("/services").contains("Pedicure"));
    }

    /**
     * The whole services list of a master with two services of group 5, Pedicure without a price (the refused
     * catalogue request's prices row opens the list).
     */
    private static ProfileServicesActivity servicesList(String login) throws Exception {
        TsvcMaster.login(login);
        for (String name : new String[] {"Manicure", "Pedicure"}) {
            Service service = new Service();
            service.name = name;
            // Pedicure gets a zero price and Manicure 1500; editsServicePrice later raises
            // Pedicure to 2500.
            service.price = name.equals("Pedicure") ? BigDecimal.ZERO : new BigDecimal("1500");
            service.duration = 1f;
            service.group_id = 5;
            // Each service is posted through CustomerApi via TsvcMaster.ok, and both are posted
            // before the list is opened.
            TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(service, cb));
        }
        // Both rows are awaited, because the list fills them after it loads.
        ProfileServicesActivity list = ProfileServicesActivityTest.openAllFromCatalogue();
        assertTrue(settle(() -> row(list, "Pedicure") != null && row(list, "Manicure") != null));
        return list;
    }

    /** Taps the edit icon of the service's row; returns the editor's intent. */
    private static Intent edit(ProfileServicesActivity list, String name) {
        // If no row has that name, row returns null and this line throws NullPointerException.
        row(list, name).editView.performClick();
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** The list's row of the service, or null. */
    private static ServiceView row(ProfileServicesActivity list, String name) {
        // Only the direct children of servicesLayout are scanned. The match is on exact title
        // text, and the first match wins.
        for (int i = 0; i < list.servicesLayout.getChildCount(); i++) {
            View child = list.servicesLayout.getChildAt(i);
            if (child instanceof ServiceView && ((ServiceView) child).titleView.getText().toString().equals(name)) {
                return (ServiceView) child;
            }
        }
        return null;
    }

    /** The service screen as the services list opens it: for a new service (null) or for the stored one. */
    private static ServiceActivity open(Service stored) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class);
        if (stored != null) {
            // Only a stored service adds service_id; open(null) leaves it out, and the tests then
            // use the create fragment.
            intent.putExtra("service_id", stored.id);
        }
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        settle();
        return activity;
    }
}
