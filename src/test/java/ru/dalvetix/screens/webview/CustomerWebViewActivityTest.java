/*
 * Tests that the client's web view hands a custom-scheme link to the app. Its WebViewClient claims
 * the URL and starts CustomerMainActivity with the catalogue menu item as the fragment to show.
 * The web screen stays open behind it.
 */
package ru.dalvetix.screens.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;

public class CustomerWebViewActivityTest extends AppTest {
    // Job: an app link on a page of the client's web view opens the app's catalogue, and the page stays open.
    @Test
    public void appLinkOnThePageOpensTheCatalogue() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerWebViewActivity.class)
                .putExtra("url_extra", "https://salon.test/offer");
        CustomerWebViewActivity web = Robolectric.buildActivity(CustomerWebViewActivity.class, open).setup().get();
        // shouldOverrideUrlLoading is called directly. true means the web view itself does not
        // load the link.
        assertTrue(Shadows.shadowOf(web.webView).getWebViewClient()
                .shouldOverrideUrlLoading(web.webView, "salonapp://landing/{nails}"));
        Intent started = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(R.id.main_menu_catalogue, started.getIntExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, 0));
        assertFalse(web.isFinishing());
    }
}
