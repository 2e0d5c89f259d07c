/*
 * Tests adding and removing a master's vaccination certificate. newCert opens the certificate list
 * and builds the edit screen from the intent its option button starts. pickFile stands for the
 * system file picker: it writes a file to the cache directory and returns its file Uri as the
 * picker's result. After a send or a delete, each test reads /master/certificates from the backend
 * to check what was stored.
 */
package ru.dalvetix.screens.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class VaccCertEditActivityTest extends AppTest {
    private static VaccCertEditActivity newCert() {
        VaccinationCerfsActivity list = Robolectric.buildActivity(VaccinationCerfsActivity.class).setup().get();
        // The option button starts the edit screen for a result. That intent builds it next.
        list.findViewById(R.id.option).performClick();
        Intent intent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(VaccCertEditActivity.class, intent).setup().get();
    }

    private static void pickFile(VaccCertEditActivity activity, String name) throws Exception {
        // The permission is granted before the tap, so the screen has it when it starts the
        // picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        activity.fileNameView.performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent is a chooser, with the ACTION_GET_CONTENT request held in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(activity.getCacheDir(), name);
        // Every file gets the same content, so only its name differs between the accepted and the
        // refused cases.
        Files.write(file.toPath(), "%PDF-1.4 certificate".getBytes());
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // Job: add a vaccination certificate: date and scan picked, sent; the master's certificate waits in review.
    @Test
    public void addsCertificate() throws Exception {
        TsvcMaster.loginWithPhone("79160000931");
        VaccCertEditActivity activity = newCert();
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.MARCH, 10);
        // The date is set through the screen's callback rather than a date dialog. The day is
        // fixed, and the time of day is whatever Calendar.getInstance() held.
        activity.onDateSelected(date);
        pickFile(activity, "cert.pdf");
        assertEquals("cert.pdf", activity.fileNameView.getText().toString());
        activity.verifyButton.performClick();
        assertTrue(settle(activity::isFinishing));
        JsonArray certs = JsonParser.parseString(TsvcMaster.backendGet("/master/certificates")).getAsJsonArray();
        // This phone's account holds exactly the one new certificate.
        assertEquals(1, certs.size());
        JsonObject cert = certs.get(0).getAsJsonObject();
        assertEquals("in_review", cert.get("review_status").getAsString());
        assertTrue(cert.get("vaccinated_at").getAsString().startsWith("2026-03-10"));
        // A size above 0 shows that the written file's bytes were sent with it.
        assertTrue(cert.get("file_size").getAsInt() > 0);
    }

    // Rule: only jpg, png and pdf scans are taken; another file is refused with a toast.
    @Test
    public void otherFileTypesAreRefused() throws Exception {
        TsvcMaster.loginWithPhone("79160000932");
        VaccCertEditActivity activity = newCert();
        pickFile(activity, "cert.txt");
        assertEquals(activity.getString(R.string.vaccination_edit_file_type_error), ShadowToast.getTextOfLatestToast());
        // After a refusal the file field keeps its placeholder text.
        assertEquals(activity.getString(R.string.vaccination_edit_file), activity.fileNameView.getText().toString());
    }

    // Job: attach a scan whose file name holds a percent sign: it is taken and shown by its own name.
    @Test
    public void scanNamedWithPercentIsShown() throws Exception {
        TsvcMaster.loginWithPhone("79160000934");
        VaccCertEditActivity activity = newCert();
        pickFile(activity, "cert 100%.pdf");
        assertEquals("cert 100%.pdf", activity.fileNameView.getText().toString());
    }

    // Job: remove a certificate: it is opened from the list and deleted after the confirmation.
    @Test
    public void removesCertificate() throws Exception {
        TsvcMaster.loginWithPhone("79160000933");
        VaccinationCert cert = new VaccinationCert();
        cert.vaccinated_at = new java.util.Date();
        // The certificate is saved directly through the API with no file. instanceof confirms that
        // the callback delivered a VaccinationCert.
        assertTrue(TsvcMaster.<VaccinationCert>ok(cb -> CustomerApi.getInstance().saveVaccinationCert(
                GlobalData.getInstance().getSelectedMaster().id, cert, null, cb)) instanceof VaccinationCert);

        VaccinationCerfsActivity list = Robolectric.buildActivity(VaccinationCerfsActivity.class).setup().get();
        // Waits for the list to load the one certificate from the server.
        assertTrue(settle(() -> list.certAdapter.getCount() == 1));
        // A row view is built from the adapter to pass to performItemClick, which opens the edit
        // screen for result.
        android.view.View row = list.certAdapter.getView(0, null, list.certList);
        list.certList.performItemClick(row, 0, 0);
        VaccCertEditActivity activity = Robolectric.buildActivity(VaccCertEditActivity.class,
                Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        activity.deleteButton.performClick();
        // The delete asks first. Only the dialog's positive button removes the certificate.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals(0, JsonParser.parseString(TsvcMaster.backendGet("/master/certificates")).getAsJsonArray().size());
    }
}
