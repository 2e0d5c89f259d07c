/*
 * One test checks the personal site screen of a master signed in by phone. The expected link is
 * the backend's base URL, "/masters/", and the master's id. Tapping share starts a chooser
 * wrapping an ACTION_SEND intent whose text is the profile share string with that link. Tapping
 * the link opens WebViewActivity with the link as "url_extra".
 */
package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.WebViewActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfileMasterPersonalSiteActivityTest extends AppTest {
    // Job: the personal site: its link is shown, shared as the profile text, and opened in the app.
    @Test
    public void showsSharesAndOpensPersonalSite() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000941");
        String url = backend().url() + "/masters/" + master.id;
        ProfileMasterPersonalSiteActivity activity = Robolectric.buildActivity(ProfileMasterPersonalSiteActivity.class).setup().get();
        assertEquals(url, activity.linkView.getText().toString());

        activity.shareView.performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.profile_share_text, url), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.linkView.performClick();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url_extra"));
    }
}
