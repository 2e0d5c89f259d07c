/*
 * Exercises the master's portfolio end to end: photos picked from the profile are uploaded, listed
 * in the gallery screen, opened in the image viewer and deleted through selection mode. The image
 * helper writes a small PNG into the app cache for the picker's answer, and gallery reads the
 * master's photos from the test backend as a JSON array. The dashboard hint started over the main
 * screen is closed first; afterwards the test waits on both the backend and the screens' lists,
 * since uploads and deletes complete in the background.
 */
package app.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;


import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class PortfolioGalleryActivityTest extends AppTest {
    /**
     * Writes a 40 by 30 ARGB bitmap as PNG under the given name in the cache dir and returns its
     * file URI; reusing a name overwrites the earlier file.
     */
    private static Uri image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Expects a top-level JSON array; Gson's getAsJsonArray throws if the body parses to anything
     * else.
     */
    private static JsonArray gallery() throws Exception {
        return JsonParser.parseString(TsvcMaster.backendGet("/master/gallery")).getAsJsonArray();
    }

    // Job: the portfolio: two photos picked on the profile go up, the gallery shows them, one opens in the viewer, one is removed.
    @Test
    public void addsViewsAndRemovesPortfolioPhotos() throws Exception {
        TsvcMaster.loginWithPhone("79160000981");
        MainActivity host = ProfileServicesActivityTest.openProfileFromCatalogue().get();
        ProfileFragment profile = (ProfileFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        // The dashboard's hint, shown over the main screen at its start, is closed with its button.
        ShadowActivity.IntentForResult hint = Shadows.shadowOf(host).getNextStartedActivityForResult();
        // Each pass takes the next activity queued for a result, skipping others until the hint
        // screen, so the hint must be among the queued ones.
        while (!DBProfileHintDialogActivity.class.getName().equals(hint.intent.getComponent().getClassName())) {
            hint = Shadows.shadowOf(host).getNextStartedActivityForResult();
        }
        DBProfileHintDialogActivity hintScreen = Robolectric.buildActivity(DBProfileHintDialogActivity.class, hint.intent).setup().get();
        hintScreen.actionButton.performClick();
        assertTrue(settle(hintScreen::isFinishing));
        // The hint's result code is handed back to the host, as when a real dismissal returns to
        // the main screen.
        Shadows.shadowOf(host).receiveResult(hint.intent, Shadows.shadowOf(hintScreen).getResultCode(), null);
        // With no photos yet, the empty view is the add target; tapping it starts a chooser.
        profile.portfolioController.portfolio.emptyView.performClick();
        Intent chooser = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The picker answers with two images.
        Intent picked = new Intent();
        // newRawUri holds the first image and addItem the second, so the result carries two items
        // as a multi-select pick does.
        ClipData clip = ClipData.newRawUri("photos", image("one.png"));
        clip.addItem(new ClipData.Item(image("two.png")));
        picked.setClipData(clip);
        Shadows.shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, picked);
        // gallery throws checked exceptions, which a lambda here cannot, so they are wrapped in
        // AssertionError and fail the test.
        assertTrue(settle(() -> {
            try {
                return gallery().size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // Placeholders all carry id 0 (Photo.equals compares ids), so the first answer takes the front one's place: wait for none left.
        assertTrue(settle(() -> profile.portfolioController.portfolio.pictures.size() == 2
                && profile.portfolioController.portfolio.pictures.stream().allMatch(photo -> photo.id > 0)));

        // Built only after both uploads have landed, so it lists both photos.
        PortfolioGalleryActivity galleryScreen = Robolectric.buildActivity(PortfolioGalleryActivity.class).setup().get();
        assertEquals(2, galleryScreen.photos.size());
        // Measure and layout with a 1000 by 1000 box make the RecyclerView create its child views
        // before getChildAt is called.
        galleryScreen.recyclerView.measure(0, 0);
        galleryScreen.recyclerView.layout(0, 0, 1000, 1000);
        galleryScreen.recyclerView.getChildAt(0).performClick();
        Intent viewer = Shadows.shadowOf(galleryScreen).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every gallery URI, not only the tapped one, so it pages through both
        // photos.
        assertEquals(2, viewer.getStringArrayListExtra("uri").size());
        ImageViewerActivity shown = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals(2, shown.viewPager.getAdapter().getCount());
        // The list is laid out again before the long click so child 0 is a current view.
        galleryScreen.recyclerView.measure(0, 0);
        galleryScreen.recyclerView.layout(0, 0, 1000, 1000);

        // A long click enters selection mode with the first photo selected; the option item then
        // deletes the selection.
        galleryScreen.recyclerView.getChildAt(0).performLongClick();
        assertTrue(galleryScreen.adapter.selectionMode);
        galleryScreen.findViewById(R.id.option).performClick();
        assertTrue(settle(() -> {
            try {
                return gallery().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // Waits for both the screen's own list to shrink and selection mode to end after the
        // delete.
        assertTrue(settle(() -> galleryScreen.photos.size() == 1 && !galleryScreen.adapter.selectionMode));
    }
}
