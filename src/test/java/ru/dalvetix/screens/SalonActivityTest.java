/*
 * Checks the salon's employee screens against the backend's employee list. The helpers read that
 * list as JSON and find the SalonFragment among the activity's fragments. They also build
 * EmployeeProfileActivity from an intent and return its profile presenter. The first test adds,
 * edits, sets credentials for and deletes one employee, reading the backend after each step. The
 * second test checks that a nameless employee is not sent and that mismatched passwords are
 * refused.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui4.SettingsFragmentScreensTest;
import employee.ProfilePresenter;
import employee.SalonFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.salons.EmployeeCredentialsActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class SalonActivityTest extends AppTest {
    private static JsonArray employees() throws Exception {
        // The helper fetches the backend's list and takes its employees array; the tests keep at
        // most one employee, so index 0 is the one under test.
        return JsonParser.parseString(TsvcMaster.backendGet("/master/employees")).getAsJsonObject().getAsJsonArray("employees");
    }

    private static SalonFragment salon(SalonActivity activity) {
        // The first SalonFragment is taken, and get() throws if the activity holds none.
        return (SalonFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalonFragment).findFirst().get();
    }

    private static ProfilePresenter profile(Intent intent) {
        // A bare intent opens the form for a new employee, and an intent with the master id key
        // opens an existing one.
        EmployeeProfileActivity activity = Robolectric.buildActivity(EmployeeProfileActivity.class, intent).setup().get();
        return activity.employeeInfoFragment;
    }

    // Job: open the salon, add an employee, edit the profile and credentials, remove the employee.
    @Test
    public void addEditAndRemoveEmployee() throws Exception {
        // The employees row is opened from settings for this login, and the screen is built from
        // the intent it starts.
        Intent section = SettingsFragmentScreensTest.openFromSettings("salon@tpay.test", R.id.profile_employees);
        SalonActivity activity = Robolectric.buildActivity(SalonActivity.class, section).setup().get();
        SalonFragment salon = salon(activity);
        salon.getView().findViewById(R.id.add_employee).performClick();
        Intent adding = Shadows.shadowOf(activity).getNextStartedActivity();
        ProfilePresenter added = profile(adding);
        added.firstNameField.setText("Анна");
        added.phoneField.setText("+79990001122");
        // Saving sends the employee and finishes the form, which is waited for before the backend
        // is read.
        added.getView().findViewById(R.id.btn_save).performClick();
        settle(() -> added.getActivity().isFinishing());
        assertEquals("Анна", employees().get(0).getAsJsonObject().get("first_name").getAsString());

        // The list that the master comes back to shows the new employee.
        Shadows.shadowOf(activity).receiveResult(adding, Shadows.shadowOf(added.getActivity()).getResultCode(),
                Shadows.shadowOf(added.getActivity()).getResultIntent());
        ListView list = salon.listView;
        settle(() -> list.getAdapter().getCount() == 1);
        // Clicking row 0 opens the profile of the only employee with the saved name filled in.
        list.performItemClick(null, 0, 0);
        ProfilePresenter edited = profile(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("Анна", edited.firstNameField.getText().toString());
        edited.lastNameField.setText("Петрова");
        edited.getView().findViewById(R.id.btn_save).performClick();
        settle(() -> edited.getActivity().isFinishing());
        assertEquals("Петрова", employees().get(0).getAsJsonObject().get("last_name").getAsString());

        // The profile is reopened by the employee's id to reach its credentials and delete
        // buttons.
        ProfilePresenter opened = profile(new Intent().putExtra(EmployeeProfileActivity.extraMasterIdKey, edited.master.id));
        opened.getView().findViewById(R.id.employee_credentials).performClick();
        Intent credentialsIntent = Shadows.shadowOf(opened.getActivity()).getNextStartedActivity();
        EmployeeCredentialsActivity credentials = Robolectric.buildActivity(EmployeeCredentialsActivity.class, credentialsIntent).setup().get();
        credentials.emailField.setText("anna@tpay.test");
        // Both password fields match, so the save goes through and the backend gains the email.
        credentials.passwordField.setText("pass12");
        credentials.repeatPasswordField.setText("pass12");
        credentials.saveButton.performClick();
        settle(credentials::isFinishing);
        assertEquals("anna@tpay.test", employees().get(0).getAsJsonObject().get("email").getAsString());

        opened.getView().findViewById(R.id.employee_delete).performClick();
        // Deleting needs a confirmation dialog, and only its positive button removes the employee,
        // leaving the list empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> opened.getActivity().isFinishing());
        assertEquals(0, employees().size());
    }

    // Rules: an employee without a first name is not sent; differing credentials passwords are refused.
    @Test
    public void emptyNameAndMismatchedPasswordsAreRefused() throws Exception {
        TsvcMaster.login("salon2@tpay.test");
        // A bare intent with no first name set is the empty form.
        ProfilePresenter added = profile(new Intent());
        added.getView().findViewById(R.id.btn_save).performClick();
        settle();
        // The empty-field toast appears, and the backend still has no employee.
        assertEquals(added.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, employees().size());
        added.firstNameField.setText("Ира");
        added.getView().findViewById(R.id.btn_save).performClick();
        settle(() -> added.getActivity().isFinishing());
        JsonObject employee = employees().get(0).getAsJsonObject();
        // The credentials screen is opened directly with the new employee's id from the backend.
        Intent intent = new Intent().putExtra(EmployeeCredentialsActivity.extraEmployeeIdKey, employee.get("id").getAsInt());
        EmployeeCredentialsActivity credentials = Robolectric.buildActivity(EmployeeCredentialsActivity.class, intent).setup().get();
        credentials.emailField.setText("ira@tpay.test");
        credentials.passwordField.setText("pass12");
        // The repeat password differs from the first one, so the save is refused with the mismatch
        // toast.
        credentials.repeatPasswordField.setText("pass13");
        credentials.saveButton.performClick();
        settle();
        assertEquals(credentials.getString(R.string.registration_toast_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        // The refused save sent nothing, so the employee has no email field at all.
        assertTrue(!employees().get(0).getAsJsonObject().has("email"));
    }
}
