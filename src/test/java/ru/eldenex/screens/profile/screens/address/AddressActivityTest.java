/*
 * Tests the master's address screen. The city comes from EvmeMexActivity started for a result, and
 * the street and house are typed in before confirming. A saved address is read back through
 * EntityChangeStore. A refused one shows a toast and leaves the screen open.
 */
package ru.eldenex.screens.profile.screens.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.changes.EntityChangeStore;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.EvmeMexActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class AddressActivityTest extends AppTest {
    /**
     * Builds a Place with only its id and name set, enough for the chooser's result and for
     * setPlaceSelected.
     */
    private static Place city(int id, String name) {
        Place place = new Place();
        place.id = id;
        place.name = name;
        return place;
    }

    // Job: set the address: pick a city in the chooser, fill street and house; the master is saved with both.
    @Test
    public void setsAddress() throws Exception {
        TsvcMaster.loginWithPhone("79160000921");
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        activity.cityInput.performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EvmeMexActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser's answer is handed back with the Place under PLACE_EXTRA_KEY.
        Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(EvmeMexActivity.PLACE_EXTRA_KEY, city(2, "Kazan")));
        assertEquals("Kazan", activity.cityInput.getText().toString());
        activity.streetInput.setText("Lenina");
        activity.buildingInput.setText("5a");
        activity.confirmView.performClick();
        // Finishing is checked right after the click with no settle, so saving ends the screen at
        // once.
        assertTrue(activity.isFinishing());
        // The change is kept as the app keeps a master's offline edits; the app reads the master through it.
        Master master = EntityChangeStore.resolveChange(GlobalData.getInstance().getMaster().id, GlobalData.getInstance().getMaster());
        // Street and house are stored joined by ", " as a single address string.
        assertEquals("Lenina, 5a", master.address);
        assertEquals("Kazan", master.place.getName());
    }

    // Rules: without a city nothing is saved; a house number without a street is refused.
    @Test
    public void cityAndStreetAreRequired() throws Exception {
        TsvcMaster.loginWithPhone("79160000922");
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // A street with no city gives the empty-field toast.
        activity.streetInput.setText("Lenina");
        activity.confirmView.performClick();
        assertEquals(activity.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // setPlaceSelected sets the city without going through the chooser.
        activity.cityInput.setPlaceSelected(city(3, "Omsk"));
        // The street is cleared so that only the house number is filled.
        activity.streetInput.setText("");
        activity.buildingInput.setText("7");
        activity.confirmView.performClick();
        assertEquals(activity.getString(R.string.dash_profile_address_enter_street), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
