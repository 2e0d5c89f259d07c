package app.paywall3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.AppTest;
import testing.TsvcMaster;

public class CurrencyFragmentHolderTest extends AppTest {
    // Job: a master on the basic tariff with a trial on offer taps a paid feature (the client mailing): the
    // trial screen opens instead of the paid-feature dialog; its button, with no card linked, reloads the master,
    // says the trial is on and closes.
    @Test
    public void paidFeatureOffersTheTrial() throws Exception {
        TsvcMaster.login("trial-offer@tpay.test");
        TsvcMaster.finishRegistration();
        // The server's offer of a trial, set by the test as paid states are.
        backend().offerTrial("trial-offer@tpay.test");
        TsvcMaster.reload();
        TsvcMaster.loadPaidStatus();
        MainActivity main = MainActivityTest.launch();
        Fragment section = MainActivityTest.open(main, R.string.dash_menu_clients);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the dashboard's hints, opened on the way
        }
        section.getView().findViewById(R.id.sms_dispatch).performClick();
        assertTrue(settle(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CurrencyFragmentHolder.class.getName(), started.getComponent().getClassName());
        CurrencyFragmentHolder trial = Robolectric.buildActivity(CurrencyFragmentHolder.class, started).setup().get();
        trial.binding.getFreeTrialText.performClick();
        assertTrue(settle(trial::isFinishing));
        assertEquals(trial.getString(R.string.paywall_tariff_trial_activated), ShadowToast.getTextOfLatestToast());
    }
}
