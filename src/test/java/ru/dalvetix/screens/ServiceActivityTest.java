package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.changes.EntityChangeStore;
import app.ui4.ServiceCreateFragment;
import app.ui4.ServiceEditFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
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
        activity.findViewById(R.id.create_service_time).performClick();
        settle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle();
        activity.findViewById(R.id.create_service_add).performClick();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.create_service_alert_empty_spec),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Rule: a service without a name is refused with an alert.
    @Test
    public void refusesServiceWithoutName() throws Exception {
        TsvcMaster.login("svc-noname@example.com");
        ServiceActivity activity = open(null);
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
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceVisibilitySelectionActivity.class.getName(), started.getComponent().getClassName());
        ServiceVisibilitySelectionActivity chooser = Robolectric.buildActivity(ServiceVisibilitySelectionActivity.class, started).setup().get();
        ListView list = chooser.findViewById(R.id.list_view);
        Shadows.shadowOf(list).performItemClick(1);
        assertTrue(chooser.isFinishing());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle();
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
        list.getAdapter().getView(2, null, list).findViewById(R.id.checkBox).performClick();
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_save);
        assertTrue(chooser.isFinishing());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle();
        assertTrue(activity.createServiceFragment.providingParams.getProvidingAt(2));
        assertTrue(((TextView) activity.findViewById(R.id.edit_service_providing_text)).getHint().toString()
                .contains(activity.getString(R.string.create_service_provided_at_customer).toLowerCase()));
    }

    // Job: edit a service's price.
    @Test
    public void editsServicePrice() throws Exception {
        Service stored = storedService(TsvcMaster.login("svc-edit@example.com"), 7101);
        ServiceActivity activity = open(stored);
        ((EditText) activity.findViewById(R.id.edit_service_cost)).setText("2500");
        activity.getActionBar().getCustomView().findViewById(R.id.action_bar_button_ok).performClick();
        settle(activity::isFinishing);
        assertEquals(1, Shadows.shadowOf(activity).getResultCode());
        EntityChanges change = new Select().from(EntityChanges.class).where("EntityId = ?", stored.id).executeSingle();
        EntityChanges.FieldChange price = change.changes.stream().filter(c -> c.fieldName.equals("price")).findFirst().get();
        assertEquals(0, new BigDecimal("2500").compareTo(new BigDecimal(price.value.toString())));
    }

    // Job: delete a service after confirming.
    @Test
    public void deletesServiceOnConfirm() throws Exception {
        Service stored = storedService(TsvcMaster.login("svc-delete@example.com"), 7102);
        ServiceActivity activity = open(stored);
        activity.findViewById(R.id.edit_service_delete).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity::isFinishing);
        assertEquals(stored.id, Shadows.shadowOf(activity).getResultIntent().getIntExtra("service_id", 0));
        assertTrue(EntityChangeStore.resolveList(s -> s.id, Collections.singletonList(stored), Service.class).isEmpty());
    }

    /** The service screen as the services list opens it: for a new service (null) or for the stored one. */
    private static ServiceActivity open(Service stored) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class);
        if (stored != null) {
            intent.putExtra("service_id", stored.id);
        }
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Service storedService(Master master, int id) {
        Service service = new Service();
        service.id = id;
        service.name = "Pedicure " + id;
        service.price = new BigDecimal("1000");
        service.duration = 1.5f;
        service.master_id = master.id;
        service.group_id = 5;
        service.save();
        return service;
    }
}
