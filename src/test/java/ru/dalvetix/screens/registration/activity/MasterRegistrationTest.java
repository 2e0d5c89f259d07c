/*
 * Walks a new master through the step-by-step registration flow activity under Robolectric,
 * against the test backend. The helpers find views in the current activity, fill text fields,
 * locate the bottom sheet that holds a view, choose a city through the search picker and feed a
 * picked and cropped photo back as activity results. One test goes from e-mail and password to a
 * finished registration and then checks the master the backend stores. The others start from a set
 * step via openAtStep, or from a filled name step, to check the photo on the last step, the slot
 * dialog of a short working day, and the city rule and phone handling around the code step.
 */
package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class MasterRegistrationTest extends AppTest {
    /**
     * Looks up from the activity, so a view in any attached fragment or sheet can be found, and
     * returns null when none is shown.
     */
    private static View find(RegistrationFlowActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void typeText(RegistrationFlowActivity activity, int id, String text) {
        ((TextView) find(activity, id)).setText(text);
    }

    /**
     * Several sheets have their own R.id.save button. This returns the view of the first fragment
     * in the manager's list that contains the given id, so a click reaches that sheet's save and
     * no other, and it returns null when no fragment holds the id.
     */
    private static View sheetWith(RegistrationFlowActivity activity, int id) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Opens the city picker from the city field, types part of a name, waits for the city among
     * the picker's results, saves, and then checks that the field shows the city.
     */
    private static void chooseCity(RegistrationFlowActivity activity, String typed, String city) throws Exception {
        find(activity, R.id.frag_reg_city).performClick();
        assertTrue(settle(() -> find(activity, R.id.place_input) != null));
        typeText(activity, R.id.place_input, typed);
        // the search runs 400 ms after the last keystroke
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(settle(() -> Views.withText(find(activity, R.id.picker), city) != null));
        find(activity, R.id.save).performClick();
        assertTrue(settle(() -> city.equals(((TextView) find(activity, R.id.frag_reg_city)).getText().toString())));
    }

    // Job: register a new master step by step, from e-mail and password up to a finished registration.
    @Test
    public void registersNewMasterUpToFinish() throws Exception {
        // e-mail and password create the account (the e-mail kept in lower case); name, phone and city
        RegistrationFlowActivity activity = fillNameStep("Steps1@Example.com", "9161234567");
        assertTrue(CustomerApi.getInstance().hasSession());
        assertTrue(activity.hasPreviousStep());
        // The saved e-mail is read from the "salon_preferences" file (mode 0 is MODE_PRIVATE),
        // with an empty string as the default when the key is missing.
        assertEquals("steps1@example.com", activity.getSharedPreferences("salon_preferences", 0).getString("last_user_email", ""));
        typeText(activity, R.id.frag_reg_street, "Тверская");
        typeText(activity, R.id.frag_reg_building, "5");
        chooseCity(activity, "Каз", "Казань");
        // The continue button is enabled only now that a city has been chosen; the city test
        // checks it disabled before.
        assertTrue(find(activity, R.id.btn_reg_continue).isEnabled());
        find(activity, R.id.btn_reg_continue).performClick();
        // the code sent by SMS to the phone: a wrong one is refused with a word; "send again" sends a new one
        assertTrue(settle(() -> find(activity, R.id.code) != null));
        String phone = GlobalData.getInstance().getMaster().phone;
        String sent = backend().smsCodeFor(phone);
        // Enters a code certain to be wrong: "0000", or "1111" when "0000" is the code the backend
        // sent.
        typeText(activity, R.id.code, "0000".equals(sent) ? "1111" : "0000");
        find(activity, R.id.btn_reg_continue).performClick();
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Неверный код подтверждения", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the error dialog is closed, the code field is still on screen, so the flow has not
        // moved on.
        assertTrue(find(activity, R.id.code).isShown());
        // Moves the main looper's clock ten minutes ahead before the resend link is used, so tasks
        // delayed on it have run.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        find(activity, R.id.resend_code).performClick();
        // A resend counts as done only once the backend reports a code different from the first
        // one.
        assertTrue(settle(() -> !sent.equals(backend().smsCodeFor(phone))));
        typeText(activity, R.id.code, backend().smsCodeFor(phone));
        find(activity, R.id.btn_reg_continue).performClick();
        // specializations
        assertTrue(settle(() -> find(activity, R.id.spec_container) != null
                && Views.withText(find(activity, R.id.spec_container), "Парикмахер") != null));
        Views.withText(find(activity, R.id.spec_container), "Парикмахер").performClick();
        find(activity, R.id.btn_reg_continue).performClick();
        // services: one added by hand, with its duration
        String addService = activity.getString(R.string.choose_service_from_base_add_service);
        assertTrue(settle(() -> find(activity, R.id.list_view) != null
                && Views.withText(find(activity, R.id.list_view), addService) != null));
        View row = Views.withText(find(activity, R.id.list_view), addService);
        // The matched view is the text inside a row, so the loop climbs to the list's direct child
        // and clicks the row itself.
        while (row.getParent() != find(activity, R.id.list_view)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(settle(() -> find(activity, R.id.reg_srv_duration) != null));
        typeText(activity, R.id.name, "Стрижка");
        typeText(activity, R.id.price, "1500");
        find(activity, R.id.reg_srv_duration).performClick();
        assertTrue(settle(() -> find(activity, R.id.custom_time_picker_hours) != null));
        ((android.widget.NumberPicker) find(activity, R.id.custom_time_picker_hours)).setValue(1);
        View durationSheet = sheetWith(activity, R.id.custom_time_picker_hours);
        // The duration sheet is closed first, then the service sheet's own save adds the row; both
        // buttons share the id R.id.save, hence sheetWith.
        durationSheet.findViewById(R.id.save).performClick();
        assertTrue(settle(() -> find(activity, R.id.custom_time_picker_hours) == null));
        sheetWith(activity, R.id.reg_srv_duration).findViewById(R.id.save).performClick();
        assertTrue(settle(() -> Views.withText(find(activity, R.id.list_view), "Стрижка") != null));
        find(activity, R.id.btn_reg_continue).performClick();
        // schedule: Monday from the default 10:00 to 22:30
        assertTrue(settle(() -> find(activity, R.id.schedule_container) != null
                && ((ViewGroup) find(activity, R.id.schedule_container)).getChildCount() > 1));
        // Child 0 of the schedule container is not a day, so Monday is taken at index 1.
        View monday = ((ViewGroup) find(activity, R.id.schedule_container)).getChildAt(1);
        monday.findViewById(R.id.add_remove_button).performClick();
        assertTrue(settle(() -> find(activity, R.id.start) != null));
        // Saving the start sheet unchanged keeps the default times, which the row then shows as
        // "10:00 - 22:30".
        sheetWith(activity, R.id.start).findViewById(R.id.save).performClick();
        assertTrue(settle(() -> "10:00 - 22:30".equals(((TextView) monday.findViewById(com.facebook.R.id.time)).getText().toString())));
        find(activity, R.id.btn_reg_continue).performClick();
        // photo and about
        assertTrue(settle(() -> find(activity, R.id.about_text) != null));
        typeText(activity, R.id.about_text, "Стрижки и укладки");
        find(activity, R.id.btn_reg_continue).performClick();
        assertTrue(settle(activity::isFinishing));
        // the main screen opens with the onboarding course above it, which opens and closes
        Intent course = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingStageActivity.class.getName(), course.getComponent().getClassName());
        Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must stay open once built from its intent, and the course screen must
        // close itself on its close button.
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
        OnboardingStageActivity stage = Robolectric.buildActivity(OnboardingStageActivity.class, course).setup().get();
        assertFalse(stage.isFinishing());
        stage.findViewById(R.id.close).performClick();
        assertTrue(stage.isFinishing());
        // the backend holds the finished master as entered
        Master master = TsvcMaster.reload();
        assertEquals("finished", master.registration_status);
        assertEquals("Ольга", master.first_name);
        assertEquals("Казань", master.place.getName());
        assertEquals("Тверская, 5", master.address);
        assertTrue(master.is_phone_verified);
        assertEquals("Парикмахер", master.getMasterKinds().get(0).name);
        assertEquals("Стрижки и укладки", master.about);
        assertEquals("Стрижка", master.services.get(0).name);
        assertEquals(1.0f, master.services.get(0).duration, 0.001f);
        // The work slots are fetched from the backend, and day index 2 must hold exactly one
        // entry.
        assertEquals(1, TsvcMaster.<ru.dalvetix.model.WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlots(cb)).getDaySlots(2).size());
    }

    /** A new master whose registration stands at the given step, its flow open there. */
    public static RegistrationFlowActivity openAtStep(String email, String step) throws Exception {
        // Clears any session, signs in a new master, stores the wanted registration_status and
        // reloads before the flow is built, so the flow opens at the stored step.
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login(email);
        TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterFieldSimple("registration_status", step, cb));
        TsvcMaster.reload();
        return Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
    }

    private static RegistrationFlowActivity fillNameStep(String email, String phone) throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        // With no session and no own master, the flow opens at the e-mail and password step.
        GlobalData.getInstance().setOwnMaster(null);
        RegistrationFlowActivity activity = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        assertTrue(settle(() -> find(activity, R.id.frag_reg_ed_email) != null));
        typeText(activity, R.id.frag_reg_ed_email, email);
        typeText(activity, R.id.frag_reg_ed_pass, "secret1");
        typeText(activity, R.id.frag_reg_ed_pass_repeat, "secret1");
        // Continue on the e-mail step creates the account; the name step's fields appear only
        // after that.
        find(activity, R.id.btn_reg_continue).performClick();
        assertTrue(settle(() -> find(activity, R.id.frag_reg_first_name) != null));
        typeText(activity, R.id.frag_reg_first_name, "Ольга");
        typeText(activity, R.id.frag_reg_last_name, "Петрова");
        ((RegistrationCountryPhoneView) find(activity, R.id.country_phone)).setPhone(phone, "RU");
        return activity;
    }

    /** Picks a photo as the gallery and the crop screen would: a tap on the view, a picked image, the crop's "done". */
    private static void pickPhoto(RegistrationFlowActivity activity, int viewId) throws Exception {
        // Tapping the view starts the gallery picker; its intent is captured so that the result
        // can be answered for it.
        find(activity, viewId).performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        java.io.File image = new java.io.File(activity.getCacheDir(), "picked.png");
        // Writes a 40 by 40 PNG into the cache directory; try-with-resources closes the stream
        // before the file's Uri is handed back.
        try (java.io.OutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(image)));
        // The picked image leads to the crop activity, which is built and confirmed with its OK
        // button; its result then goes back to the flow as the crop's answer.
        Intent crop = Shadows.shadowOf(activity).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Views.withText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        Shadows.shadowOf(activity).receiveResult(crop, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
    }

    // Finishing with a photo picked on the last step sends it with the profile and opens the main screen.
    @Test
    public void finishesWithPhoto() throws Exception {
        // Status "6" opens the flow at the photo and about step, shown by the about text.
        RegistrationFlowActivity activity = openAtStep("photo1@example.com", "6");
        assertTrue(settle(() -> find(activity, R.id.about_text) != null));
        pickPhoto(activity, R.id.photo_image);
        // Once a photo is picked, the placeholder is hidden.
        assertEquals(View.GONE, find(activity, R.id.placeholder_photo).getVisibility());
        find(activity, R.id.btn_reg_continue).performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Master master = TsvcMaster.reload();
        assertEquals("finished", master.registration_status);
        // Only the presence of a cover photo on the stored master is checked.
        assertTrue(master.cover_photo != null);
    }

    // A working day that ends before 13:00 offers in its slot dialog only the times up to its end.
    @Test
    public void slotDialogEndsWithTheWorkingDay() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("slots1@example.com");
        // Saves a short week on the backend, which the Monday row shows as "10:00 - 12:00", and
        // status "5" opens the schedule step.
        TsvcMaster.saveWeek(40, 48);
        TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterFieldSimple("registration_status", "5", cb));
        TsvcMaster.reload();
        RegistrationFlowActivity activity = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        assertTrue(settle(() -> find(activity, R.id.schedule_container) != null
                && ((ViewGroup) find(activity, R.id.schedule_container)).getChildCount() > 1));
        View monday = ((ViewGroup) find(activity, R.id.schedule_container)).getChildAt(1);
        assertTrue(settle(() -> "10:00 - 12:00".equals(((TextView) monday.findViewById(com.facebook.R.id.time)).getText().toString())));
        monday.findViewById(R.id.schedule_button).performClick();
        assertTrue(settle(() -> find(activity, R.id.reg_slots_morning) != null));
        ViewGroup morning = (ViewGroup) find(activity, R.id.reg_slots_morning);
        // 10:00 to 11:45 in quarters of an hour
        assertEquals(8, morning.getChildCount());
        assertEquals("11:45", ((TextView) morning.getChildAt(7)).getText().toString());
        // The day section stays empty, because the working day ends before 13:00.
        assertEquals(0, ((ViewGroup) find(activity, R.id.reg_slots_day)).getChildCount());
    }

    // The name step waits for a city and sends the avatar picked there; back from the code step it shows the phone as entered, and a new phone gets its own code.
    @Test
    public void cityIsRequiredAndBackFromCodeKeepsPhone() throws Exception {
        RegistrationFlowActivity activity = fillNameStep("steps2@example.com", "9161230020");
        // Without a city, continue stays disabled even with name and phone filled.
        assertFalse(find(activity, R.id.btn_reg_continue).isEnabled());
        chooseCity(activity, "Моск", "Москва");
        pickPhoto(activity, R.id.avatar);
        assertTrue(find(activity, R.id.btn_reg_continue).isEnabled());
        find(activity, R.id.btn_reg_continue).performClick();
        assertTrue(settle(() -> find(activity, R.id.code) != null));
        // The code is looked up under the number with a leading 7, although 9161230020 was typed.
        assertTrue(backend().smsCodeFor("79161230020") != null);
        assertTrue(GlobalData.getInstance().getMaster().avatar != null);
        // Going back from the code step must show the name step with the same phone and city.
        activity.onBackPressed();
        assertTrue(settle(() -> find(activity, R.id.frag_reg_first_name) != null));
        RegistrationCountryPhoneView phone = (RegistrationCountryPhoneView) find(activity, R.id.country_phone);
        assertEquals("9161230020", phone.getPhone());
        assertEquals("Москва", ((TextView) find(activity, R.id.frag_reg_city)).getText().toString());
        phone.setPhone("9161230021", "RU");
        find(activity, R.id.btn_reg_continue).performClick();
        // After the phone is changed, a separate code must exist for the new number before the
        // step counts as reached.
        assertTrue(settle(() -> find(activity, R.id.code) != null && backend().smsCodeFor("79161230021") != null));
        // The master's stored registration status reads "2" once the second code is requested.
        assertEquals("2", GlobalData.getInstance().getMaster().registration_status);
    }
}
