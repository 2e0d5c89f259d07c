package ru.dalvetix.screens.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class EditActionActivityTest extends AppTest {
    private static EditActionActivity open(Discount discount) {
        Intent intent = new Intent().putExtra("EditActionActivity.EXTRA_DISCOUNT", discount);
        return Robolectric.buildActivity(EditActionActivity.class, intent).setup().get();
    }

    private static JsonArray discounts() throws Exception {
        return JsonParser.parseString(TsvcMaster.backendGet("/discounts")).getAsJsonArray();
    }

    // Job: create a discount (its service picked in the chooser, its time), edit and delete it.
    @Test
    public void createEditAndDeleteDiscount() throws Exception {
        TsvcMaster.login("discount@tpay.test");
        Service service = TsvcMaster.service("Маникюр", "1000");
        EditActionActivity create = open(new Discount());
        create.serviceNameView.performClick();
        Intent chooser = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(ServiceChooserActivity.class.getName(), chooser.getComponent().getClassName());
        ServiceChooserActivity services = Robolectric.buildActivity(ServiceChooserActivity.class, chooser).setup().get();
        assertEquals(1, services.adapter.getCount());
        services.listView.performItemClick(null, 0, 0);
        Shadows.shadowOf(create).receiveResult(chooser, Shadows.shadowOf(services).getResultCode(), Shadows.shadowOf(services).getResultIntent());
        create.timeButton.performClick();
        Intent time = Shadows.shadowOf(create).getNextStartedActivity();
        Date start = new Date(System.currentTimeMillis() + 86_400_000L);
        Date end = new Date(start.getTime() + 7 * 86_400_000L);
        Shadows.shadowOf(create).receiveResult(time, Activity.RESULT_OK, new Intent()
                .putExtra("ActionTimeActivity.EXTRA_START_TIME", start).putExtra("ActionTimeActivity.EXTRA_END_TIME", end));
        create.priceInput.setText("700");
        File photo = File.createTempFile("discount", ".jpg");
        create.imagePath = photo.getPath();
        Shadows.shadowOf(create).clickMenuItem(R.id.action_save);
        settle(create::isFinishing);
        JsonObject saved = discounts().get(0).getAsJsonObject();
        assertEquals(service.id, saved.get("service_id").getAsInt());
        assertEquals(700.0, saved.get("price").getAsDouble(), 0.001);

        Discount existing = new Discount();
        existing.id = saved.get("id").getAsInt();
        existing.service_id = service.id;
        existing.begins_at = start;
        existing.ends_at = end;
        EditActionActivity edit = open(existing);
        edit.priceInput.setText("650");
        edit.imagePath = photo.getPath();
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        settle(edit::isFinishing);
        assertEquals(650.0, discounts().get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);

        EditActionActivity remove = open(existing);
        remove.removeButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(remove::isFinishing);
        assertTrue(remove.isFinishing());
        assertEquals(0, discounts().size());
    }

    // Rule: a discount without a time is not sent.
    @Test
    public void saveWithoutTimeIsRefused() throws Exception {
        TsvcMaster.login("discount2@tpay.test");
        Discount discount = new Discount();
        discount.service_id = TsvcMaster.service("Маникюр", "1000").id;
        EditActionActivity create = open(discount);
        create.priceInput.setText("700");
        Shadows.shadowOf(create).clickMenuItem(R.id.action_save);
        settle();
        assertEquals(create.getString(R.string.action_select_service_time), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, discounts().size());
    }
}
