package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.changes.EntityChangeStore;
import app.ui4.ServiceChangeMerger;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;
import testing.AppTest;
import ui.ServiceView;
import testing.TsvcMaster;

public class ServiceCreateJobTest extends AppTest {
    // Job: add services from the services list (opened by the refused catalogue request's row "services
    // without a price"); the first asks for the master's specializations, then the
    // service's group; a name already used is refused.
    @Test
    public void addsServicesWithTheirSpecialization() throws Exception {
        TsvcMaster.login("svc-new@example.com");
        TsvcMaster.service("Brows", "0");
        ProfileServicesActivity list = ProfileServicesActivityTest.openAllFromCatalogue();
        settle();
        ServiceActivity first = fill(list, "Manicure");
        Intent kindsIntent = Shadows.shadowOf(first).getNextStartedActivity();
        SpecializationChooseActivity kinds = Robolectric.buildActivity(SpecializationChooseActivity.class, kindsIntent).setup().get();
        settle();
        ListView kindList = kinds.findViewById(R.id.choose_specialization_list);
        Shadows.shadowOf(kindList).performItemClick(0);
        Shadows.shadowOf(kindList).performItemClick(1);
        kinds.getActionBar().getCustomView().findViewById(R.id.action_bar_button_ok).performClick();
        Shadows.shadowOf(first).receiveResult(kindsIntent, Shadows.shadowOf(kinds).getResultCode(), Shadows.shadowOf(kinds).getResultIntent());
        assertEquals(2, GlobalData.getInstance().getMaster().getMasterKinds().size());
        save(list, first);
        save(list, fill(list, "Pedicure"));
        List<String> names = new ArrayList<>();
        // Saved on the phone (the services a session offers), with the group picked (Brows, there before, has none).
        for (Service service : EntityChangeStore.load(ServiceChangeMerger.INSTANCE,
                EventRepository.masterFilter(GlobalData.getInstance().getUser()), Service.class)) {
            names.add(service.name);
            assertTrue(service.name, service.name.equals("Brows") || service.getGroupId() > 0);
        }
        names.sort(null);
        assertEquals(List.of("Brows", "Manicure", "Pedicure"), names);
        // The list that the master comes back to shows them.
        assertTrue(settle(() -> rows(list).equals(List.of("Brows", "Manicure", "Pedicure"))));

        ServiceActivity again = fill(list, "Manicure");
        Shadows.shadowOf(again).getNextStartedActivity();
        again.findViewById(R.id.create_service_add).performClick();
        settle();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.create_service_alert_used_name),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The names on the list's rows, in their order. */
    private static List<String> rows(ProfileServicesActivity list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.servicesLayout.getChildCount(); i++) {
            if (list.servicesLayout.getChildAt(i) instanceof ServiceView) {
                rows.add(((ServiceView) list.servicesLayout.getChildAt(i)).titleView.getText().toString());
            }
        }
        return rows;
    }

    /** Opens a new service from the list's button (typed by hand), types its name, price and an hour, and taps its specialization. */
    private static ServiceActivity fill(ProfileServicesActivity list, String name) throws InterruptedException {
        list.findViewById(R.id.create_new).performClick();
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        if (activity.currentStep == 1) {
            // Once the master has specializations, the screen offers their services first.
            activity.findViewById(R.id.choose_service_form_base_add_manualy).performClick();
            settle();
        }
        ((EditText) activity.findViewById(R.id.create_service_name)).setText(name);
        ((EditText) activity.findViewById(R.id.create_service_cost)).setText("1500");
        activity.findViewById(R.id.create_service_time).performClick();
        settle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle();
        activity.findViewById(R.id.edit_service_speciality_layout).performClick();
        return activity;
    }

    /** Picks the first group on the group screen that the service screen opened, saves, and hands the result to the list. */
    private static void save(ProfileServicesActivity list, ServiceActivity activity) throws InterruptedException {
        Intent groupIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        ServiceSpecializationGroupActivity groups = Robolectric.buildActivity(ServiceSpecializationGroupActivity.class, groupIntent).setup().get();
        settle();
        RecyclerView rows = groups.findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_click).performClick();
        Shadows.shadowOf(groups).clickMenuItem(R.id.action_save);
        assertTrue(groups.isFinishing());
        Shadows.shadowOf(activity).receiveResult(groupIntent, Shadows.shadowOf(groups).getResultCode(), Shadows.shadowOf(groups).getResultIntent());
        settle();
        activity.findViewById(R.id.create_service_add).performClick();
        assertTrue(settle(activity::isFinishing));
        Shadows.shadowOf(list).receiveResult(activity.getIntent(), Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        settle();
    }
}
