/*
 * Test that a photo added in the client's booking form is uploaded before the booking is saved and
 * is then attached to it. The gallery's only tile opens a chooser. The chooser's result is a real
 * PNG file in the cache directory, which must appear in the gallery with a server id. Confirming
 * the booking, answering "no", finishes the form, and the next screen's intent carries the new
 * event id. The server's copy of that event must list the photo's id.
 */
package ru.dalvetix.screens.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.views.gallery.GalleryView;
import testing.AppTest;
import testing.SignedInCustomer;

public class EditSessionCustomerActivityTest extends AppTest {
    // Job: the client adds a photo in the booking form (its gallery's "add" tile, then the picker); the photo goes
    // up at once, shows in the gallery, and the saved booking carries it on the server.
    @Test
    public void photoPickedInTheBookingFormIsHeldByTheSavedBooking() throws Exception {
        // The value is below 1,000,000,000, so names and files built from it stay unique across
        // runs and short.
        long unique = System.nanoTime() % 1_000_000_000L;
        EditSessionCustomerActivity booking = SignedInCustomer.newClientOpensBooking("photo" + unique, "Стрижка", "1200");
        // Granting read access up front lets the gallery open its chooser without a permission
        // request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        GalleryView gallery = booking.findViewById(R.id.gallery);
        // The gallery's list has no child views until measured and laid out.
        gallery.recyclerView.measure(0, 0);
        gallery.recyclerView.layout(0, 0, 1000, 200);
        // The form's gallery starts with its "add" tile alone.
        assertEquals(1, gallery.recyclerView.getChildCount());
        gallery.recyclerView.getChildAt(0).performClick();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // A real 40 by 30 PNG is written, so the form receives a file it can read and upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit" + unique + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(booking).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(settle(() -> gallery.getPhotos().size() == 1));
        Photo photo = gallery.getPhotos().get(0);
        // An id above zero shows the photo was already uploaded before the booking was saved.
        assertTrue(photo.id > 0);

        booking.findViewById(R.id.confirm_button).performClick();
        // "Is this master new to you?" answered "no".
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(settle(booking::isFinishing));
        // The event id travels in an extra of the next started screen; 0 is returned if it is
        // missing.
        int eventId = Shadows.shadowOf(booking).getNextStartedActivity()
                .getIntExtra("SessionPostCreateController.EXTRA_EVENT_ID_TO_SHOW", 0);
        Event onServer = ApiProvider.getApi().getEventCustomer(eventId, CustomerApi.getInstance().getSessionKey())
                .toBlocking().first();
        assertEquals(1, onServer.images.size());
        assertEquals(photo.id, (int) onServer.images.get(0));
        // Signing out leaves the next test starting without this client.
        CustomerApi.getInstance().logout();
    }
}
