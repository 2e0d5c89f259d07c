package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class ReferralCodeActivityTest extends AppTest {
    // Job: share a referral code: an approved master sees the code and sends it with the share text.
    @Test
    public void sharesReferralCode() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000951");
        backend().approveForMarketplace("79160000951");
        TsvcMaster.reload();
        ReferralCodeActivity activity = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        settle();
        assertEquals("REF" + master.id, activity.codeText.getText().toString());
        assertEquals(activity.getString(R.string.bonus_code_period_not_started), activity.bonusPeriodText.getText().toString());
        activity.shareButton.performClick();
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.bonus_code_share_text, "REF" + master.id), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // A master approved since the app last loaded the profile gets the code with the share button from the server's answer.
    @Test
    public void approvalFromTheServerShowsTheShareButton() throws Exception {
        TsvcMaster.loginWithPhone("79160000953");
        backend().approveForMarketplace("79160000953");
        ReferralCodeActivity activity = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        assertTrue(settle(() -> activity.codeText.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
    }

    // Branch: a master not approved for the marketplace gets no code to share, only the requirements.
    @Test
    public void unapprovedMasterHasNoCode() throws Exception {
        TsvcMaster.loginWithPhone("79160000952");
        ReferralCodeActivity activity = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, activity.codeText.getVisibility());
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        assertEquals(activity.getString(R.string.bonus_code_no_requirements), activity.bonusPeriodText.getText().toString());
    }
}
