/*
 * Runs the discount screens end to end against the test backend as a master: the discount list
 * opened from settings, the editor it starts, and the service chooser and time picker the editor
 * starts in turn. Each started screen is built from its intent and its result is forwarded by
 * hand, and each step is checked both on screen and in the backend's /discounts JSON. The helpers
 * follow one order: open the editor, pick a service, set the time, price and photo, save, then
 * return the result to the list.
 */
package ru.dalvetix.screens.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui4.SettingsFragmentScreensTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class EditActionActivityTest extends AppTest {
    /**
     * Every discount on the server, parsed from the /discounts response as a JSON array.
     */
    private static JsonArray discounts() throws Exception {
        return JsonParser.parseString(TsvcMaster.backendGet("/discounts")).getAsJsonArray();
    }

    // Job: from settings' discounts add two discounts (each service picked in the chooser, its time), see both
    // listed, edit one from the list and delete it.
    @Test
    public void createEditAndDeleteDiscount() throws Exception {
        Intent opened = SettingsFragmentScreensTest.openFromSettings("discount@tpay.test", R.id.profile_actions);
        // Both services are created before the list screen is built; chooser rows 0 and 1 then
        // hold Маникюр and Педикюр, as the list's titles show later.
        Service manicure = TsvcMaster.service("Маникюр", "1000");
        TsvcMaster.service("Педикюр", "1500");
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class, opened).setup().get();
        settle();
        assertEquals(0, actions.listView.getAdapter().getCount());
        add(actions, 0, "700");
        add(actions, 1, "900");
        settle(() -> actions.listView.getAdapter().getCount() == 2);
        assertEquals(2, actions.listView.getAdapter().getCount());
        assertEquals("Маникюр", actions.listView.getAdapter().getItem(0));
        assertEquals("Педикюр", actions.listView.getAdapter().getItem(1));
        // The first server entry is the manicure discount at 700.
        JsonObject saved = discounts().get(0).getAsJsonObject();
        assertEquals(manicure.id, saved.get("service_id").getAsInt());
        assertEquals(700.0, saved.get("price").getAsDouble(), 0.001);

        EditActionActivity edit = fromList(actions, 0);
        edit.priceInput.setText("650");
        // Each save is given an image path, here an empty temp file.
        edit.imagePath = File.createTempFile("discount", ".jpg").getPath();
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        settle(edit::isFinishing);
        assertEquals(650.0, discounts().get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
        returnTo(actions, edit);

        EditActionActivity remove = fromList(actions, 0);
        // Remove asks for confirmation; the dialog's positive button deletes the discount.
        remove.removeButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(remove::isFinishing);
        assertEquals(1, discounts().size());
        returnTo(actions, remove);
        settle(() -> actions.listView.getAdapter().getCount() == 1);
        assertEquals("Педикюр", actions.listView.getAdapter().getItem(0));
    }

    /** The list's add action opens the editor; its service is picked in the chooser at row. */
    private static EditActionActivity newDiscount(ActionsActivity actions, int row) {
        // The add action starts the editor for a result, and the editor is built from that
        // recorded intent.
        Shadows.shadowOf(actions).clickMenuItem(R.id.action_add_action);
        EditActionActivity create = Robolectric.buildActivity(EditActionActivity.class,
                Shadows.shadowOf(actions).getNextStartedActivityForResult().intent).setup().get();
        create.serviceNameView.performClick();
        Intent chooser = Shadows.shadowOf(create).getNextStartedActivity();
        ServiceChooserActivity services = Robolectric.buildActivity(ServiceChooserActivity.class, chooser).setup().get();
        // performItemClick with no view selects the chooser row by position.
        services.listView.performItemClick(null, row, 0);
        // The chooser's result code and intent go back to the editor as the result of its request.
        Shadows.shadowOf(create).receiveResult(chooser, Shadows.shadowOf(services).getResultCode(), Shadows.shadowOf(services).getResultIntent());
        return create;
    }

    /** A new discount on the service at row, for a week from tomorrow, with a price and a photo. */
    private static void add(ActionsActivity actions, int row, String price) throws Exception {
        EditActionActivity create = newDiscount(actions, row);
        create.timeButton.performClick();
        Intent time = Shadows.shadowOf(create).getNextStartedActivity();
        // The start is 86,400,000 ms, one day, from now; the end is 7 days, 604,800,000 ms, after
        // the start.
        Date start = new Date(System.currentTimeMillis() + 86_400_000L);
        Shadows.shadowOf(create).receiveResult(time, Activity.RESULT_OK, new Intent()
                .putExtra("ActionTimeActivity.EXTRA_START_TIME", start)
                .putExtra("ActionTimeActivity.EXTRA_END_TIME", new Date(start.getTime() + 7 * 86_400_000L)));
        create.priceInput.setText(price);
        create.imagePath = File.createTempFile("discount", ".jpg").getPath();
        Shadows.shadowOf(create).clickMenuItem(R.id.action_save);
        // The save is done once the editor finishes; its result code then goes back to the list.
        settle(create::isFinishing);
        returnTo(actions, create);
    }

    private static EditActionActivity fromList(ActionsActivity actions, int row) {
        actions.listView.performItemClick(null, row, 0);
        return Robolectric.buildActivity(EditActionActivity.class,
                Shadows.shadowOf(actions).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void returnTo(ActionsActivity actions, EditActionActivity editor) throws Exception {
        // A new intent for the editor class is given to receiveResult, which matches it to the
        // list's start of the editor; only the result code is passed, with no data.
        Shadows.shadowOf(actions).receiveResult(new Intent(actions, EditActionActivity.class),
                Shadows.shadowOf(editor).getResultCode(), null);
        settle();
    }

    // Rule: a discount without a time is not sent, and the list stays empty.
    @Test
    public void saveWithoutTimeIsRefused() throws Exception {
        Intent opened = SettingsFragmentScreensTest.openFromSettings("discount2@tpay.test", R.id.profile_actions);
        TsvcMaster.service("Маникюр", "1000");
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class, opened).setup().get();
        EditActionActivity create = newDiscount(actions, 0);
        create.priceInput.setText("700");
        // With a service and a price but no time, saving shows this toast and keeps the editor
        // open.
        Shadows.shadowOf(create).clickMenuItem(R.id.action_save);
        settle();
        assertEquals(create.getString(R.string.action_select_service_time), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Nothing reached the server, and the list still has no rows.
        assertEquals(0, discounts().size());
        assertEquals(0, actions.listView.getAdapter().getCount());
    }
}
