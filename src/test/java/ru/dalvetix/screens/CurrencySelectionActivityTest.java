/*
 * Robolectric test that tapping the second of three currencies finishes the screen and that the
 * master, reloaded from the server, then has currency id 2.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class CurrencySelectionActivityTest extends AppTest {
    // Job: choose the currency.
    @Test
    public void choosingCurrencySavesItForTheMaster() throws Exception {
        TsvcMaster.login("currency@tpay.test");
        CurrencySelectionActivity activity = Robolectric.buildActivity(CurrencySelectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Waits until the list is filled with its three entries; position 1 is the second, which
        // the last assertion expects to carry id 2.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(2, TsvcMaster.reload().getCurrency().id);
    }
}
