/*
 * Runs the master's services flow against the test server. A master logs in, the specialization
 * kinds and service groups are loaded, the master is given some kinds, and the profile's services
 * row opens SpecializationScreen. From there the test walks to ServiceSpecializationActivity and
 * then ServiceEditActivity. Each child is built from the intent its parent started, and its result
 * goes back through receiveResult, after which settle lets the parent refresh. The first test adds
 * two services, edits one price and checks the counts and the local repository. The second adds a
 * photo to a new service and removes it.
 */
package specialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.service.edit.ServiceEditActivity;
import app.service.edit.ServiceSpecializationActivity;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;
import testing.AppTest;
import testing.TsvcMaster;

public class SpecializationScreenTest extends AppTest {
    // Job: the profile's services row lists the master's specializations with their services; a specialization's
    // group adds a service from its template and one typed by hand (an empty name is refused), and a saved service's
    // row edits its price; the counts and rows follow.
    @Test
    public void addsServicesBySpecialization() throws Exception {
        TsvcMaster.login("spec-screen@tpay.test");
        // What registration leaves on the phone: the kinds, the groups of services, and the master's two kinds.
        List<MasterKind> kinds = TsvcMaster.<List<MasterKind>>ok(cb -> CustomerApi.getInstance().getMasterKinds(cb));
        // The fetched kinds are stored locally before any screen reads them from the repository.
        EventRepository.saveMasterKinds(kinds);
        TsvcMaster.<List<ProfGroup>>ok(cb -> CustomerApi.getInstance().getMasterKindsGroups(cb));
        Master me = GlobalData.getInstance().getMaster();
        // The master gets only the first two kinds, so kinds.get(2) remains one the master lacks;
        // the account is then saved to the server.
        me.master_kinds = new ArrayList<>(kinds.subList(0, 2));
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().updateCustomerAccount(me, cb));
        MainActivity main = ProfileServicesActivityTest.openProfileFromCatalogue().get();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.db_services).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SpecializationScreen.class.getName(), opened.getComponent().getClassName());
        SpecializationScreen screen = Robolectric.buildActivity(SpecializationScreen.class, opened).setup().get();
        settle();
        // Three rows with count 0, ordered kinds 1, 0, 2; the first row, kinds.get(1), is the one
        // tapped below.
        assertEquals(List.of(kinds.get(1).name + " 0", kinds.get(0).name + " 0", kinds.get(2).name + " 0"), rows(screen.container));

        View kindRow = screen.container.getChildAt(0);
        kindRow.performClick();
        Intent groupIntent = Shadows.shadowOf(screen).getNextStartedActivity();
        ServiceSpecializationActivity group = Robolectric.buildActivity(ServiceSpecializationActivity.class, groupIntent).setup().get();
        settle();
        // These rows carry no service_count view, so rows returns bare names: two templates.
        assertEquals(List.of("Маникюр", "Стрижка"), rows(group.specsContainer));

        // Template 0 opens a pre-filled editor that is saved without typing; createButton then
        // opens an empty editor that needs a typed name.
        group.specsContainer.getChildAt(0).performClick();
        save(group, null);
        group.createButton.performClick();
        save(group, "Укладка");
        // The saved services come first; the template taken is no longer offered.
        assertEquals(List.of("Маникюр", "Укладка", "Стрижка"), rows(group.specsContainer));

        // A saved service's row opens its editor; the list that the master comes back to shows the new price.
        group.specsContainer.getChildAt(0).performClick();
        Intent editIntent = Shadows.shadowOf(group).getNextStartedActivity();
        ServiceEditActivity edit = Robolectric.buildActivity(ServiceEditActivity.class, editIntent).setup().get();
        settle();
        assertEquals("Маникюр", edit.nameField.getText().toString());
        // The editor opened from row 0 shows the saved template's name; only the cost is changed.
        edit.costField.setText("2000");
        edit.findViewById(R.id.save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // The editor's result goes back with no data, so the new cost can only reach the row by
        // the group reloading it.
        Shadows.shadowOf(group).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), null);
        settle();
        TextView cost = group.specsContainer.getChildAt(0).findViewById(R.id.cost);
        // Non-digits are stripped, so a formatted price such as "2 000" with a currency sign still
        // compares as 2000.
        assertEquals("2000", cost.getText().toString().replaceAll("\\D", ""));

        // Handing the group's result to the top screen must raise the tapped kind's count from 0
        // to 2.
        Shadows.shadowOf(screen).receiveResult(groupIntent, Shadows.shadowOf(group).getResultCode(), null);
        assertEquals(kinds.get(1).name + " 2", rows(screen.container).get(0));
        List<String> names = new ArrayList<>();
        // Services are read back from the local repository as name plus group_id, and sorting with
        // null uses natural order, so storage order does not matter.
        for (Service service : EventRepository.getServicesForMaster(GlobalData.getInstance().getMaster())) {
            names.add(service.name + " " + service.group_id);
        }
        names.sort(null);
        // Both services must carry the group id held in the tapped kind row's tag.
        assertEquals(List.of("Маникюр " + kindRow.getTag(), "Укладка " + kindRow.getTag()), names);
    }

    // A photo picked for a new service and then removed leaves the empty portfolio's placeholder in its place, and is not uploaded.
    @Test
    public void removingOnlyPhotoShowsPlaceholder() throws Exception {
        TsvcMaster.login("spec-photo@tpay.test");
        List<MasterKind> kinds = TsvcMaster.<List<MasterKind>>ok(cb -> CustomerApi.getInstance().getMasterKinds(cb));
        EventRepository.saveMasterKinds(kinds);
        TsvcMaster.<List<ProfGroup>>ok(cb -> CustomerApi.getInstance().getMasterKindsGroups(cb));
        Master me = GlobalData.getInstance().getMaster();
        // One kind is enough here, since only the first row's group is used.
        me.master_kinds = new ArrayList<>(kinds.subList(0, 1));
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().updateCustomerAccount(me, cb));
        MainActivity main = ProfileServicesActivityTest.openProfileFromCatalogue().get();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.db_services).performClick();
        // The drawer goes (it stops following the signed-in user) before the next test signs in.
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        SpecializationScreen screen = Robolectric.buildActivity(SpecializationScreen.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        screen.container.getChildAt(0).performClick();
        ServiceSpecializationActivity group = Robolectric.buildActivity(ServiceSpecializationActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        group.createButton.performClick();
        ServiceEditActivity edit = Robolectric.buildActivity(ServiceEditActivity.class, Shadows.shadowOf(group).getNextStartedActivity()).setup().get();
        settle();

        edit.portfolioView.emptyView.performClick();
        Intent picker = Shadows.shadowOf(edit).getNextStartedActivity();
        // A real 40 by 40 PNG is written to the cache dir so the picked URI points to a readable
        // image.
        File image = new File(edit.getCacheDir(), "service.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Picking must start a crop step, whose result is a CropImage.ActivityResult under the key
        // shown, with the file's URI in both arguments.
        Intent crop = Shadows.shadowOf(edit).getNextStartedActivity();
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(image), Uri.fromFile(image))));
        assertEquals(View.GONE, edit.portfolioView.emptyView.getVisibility());

        // The added photo is expected at child 1 of the portfolio container.
        PortfolioImageView photo = (PortfolioImageView) edit.portfolioView.container.getChildAt(1);
        // The remove button becomes visible later, so settle polls for it before the tap.
        assertTrue(settle(() -> photo.removeButton.getVisibility() == View.VISIBLE));
        photo.removeButton.performClick();
        // Removal asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, edit.portfolioView.emptyView.getVisibility());
        // An empty pendingPhotos means the removed photo is no longer queued for upload.
        assertTrue(edit.pendingPhotos.isEmpty());
    }

    /** Opens the editor the group started, gives an hour, saves (a typed name after the empty one is refused), and hands the result back. */
    private static void save(ServiceSpecializationActivity group, String typedName) throws Exception {
        // Takes the last intent the group started, so this must be called right after the tap that
        // opens an editor.
        Intent editIntent = Shadows.shadowOf(group).getNextStartedActivity();
        ServiceEditActivity edit = Robolectric.buildActivity(ServiceEditActivity.class, editIntent).setup().get();
        settle();
        // Every call fills a cost and a one-hour duration; the duration sheet is taken to be the
        // editor's first fragment.
        edit.costField.setText("1500");
        edit.durationField.performClick();
        settle();
        sheets.DurationFragment sheet = (sheets.DurationFragment) edit.getSupportFragmentManager().getFragments().get(0);
        ((android.widget.NumberPicker) sheet.getView().findViewById(R.id.custom_time_picker_hours)).setValue(1);
        sheet.getView().findViewById(R.id.save).performClick();
        settle();
        // With a typed name, the first save is made while the name is still empty; it must show
        // the empty-name alert and keep the editor open.
        if (typedName != null) {
            edit.findViewById(R.id.save).performClick();
            assertEquals(edit.getString(R.string.create_service_alert_empty_name),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(edit.isFinishing());
            edit.nameField.setText(typedName);
        }
        edit.findViewById(R.id.save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // The result goes back with no data, and settle then lets the group refresh its rows.
        Shadows.shadowOf(group).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), null);
        settle();
    }

    private static List<String> rows(ViewGroup container) {
        // Each row becomes its name, plus a space and the digits of its service_count when it has
        // one; a kind row counting "2 services" gives "name 2", while a template row gives the
        // bare name.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView count = container.getChildAt(i).findViewById(R.id.service_count);
            rows.add(((TextView) container.getChildAt(i).findViewById(R.id.name)).getText()
                    + (count == null ? "" : " " + count.getText().toString().replaceAll("\\D", "")));
        }
        return rows;
    }
}
