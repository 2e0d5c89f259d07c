package ru.dalvetix.screens.salons;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import employee2.EmployeeSelector;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class EmployeeSelectionActivityTest extends AppTest {
    private static Master addEmployee(String name) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("master[first_name]", name);
        return TsvcMaster.<Master>ok(cb -> ApiProvider.getApi().addMasterToSalon(params, cb));
    }

    private static EmployeeSelectionActivity pick(ShadowActivity.IntentForResult request) throws Exception {
        EmployeeSelectionActivity activity = Robolectric.buildActivity(EmployeeSelectionActivity.class, request.intent).setup().get();
        settle(() -> activity.listView.getAdapter().getCount() == 2);
        return activity;
    }

    // Job: pick one employee for a session.
    @Test
    public void singleEmployeeIsPicked() throws Exception {
        TsvcMaster.login("pick@tpay.test");
        Master employee = addEmployee("Ольга");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Master> picked = new ArrayList<>();
        EmployeeSelector selector = new EmployeeSelector(host, picked::addAll);
        selector.launchSelection();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(host).getNextStartedActivityForResult();
        EmployeeSelectionActivity activity = pick(request);
        activity.listView.performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        selector.onActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(employee.id, picked.get(0).id);
    }

    // Job: pick several employees for a report; the choice is kept for the next time.
    @Test
    public void severalEmployeesArePickedForReport() throws Exception {
        Master owner = TsvcMaster.login("report@tpay.test");
        Master employee = addEmployee("Вера");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Master> picked = new ArrayList<>();
        EmployeeSelector selector = new EmployeeSelector(host, picked::addAll, true);
        selector.launchMultipleSelection();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(host).getNextStartedActivityForResult();
        EmployeeSelectionActivity activity = pick(request);
        activity.checkAdapter.getView(1, null, activity.listView).performClick();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        selector.onActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(2, picked.size());
        assertEquals(owner.id, picked.get(0).id);
        assertEquals(employee.id, picked.get(1).id);
        assertEquals(2, EmployeeSelector.loadSelectedMasters(host, true).size());
    }
}
