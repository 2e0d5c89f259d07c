/*
 * Runs the client's marketplace search against the backend. Masters are created with services,
 * slots, nicknames and coordinates, then a client registers and opens the master list. The filter
 * helper drives the filter screen and feeds its result back to the list, whose MasterListSection
 * is found among the activity's screen delegates and read through its adapter items. Masters are
 * always created before the client registers, because each masterWithService call signs in a new
 * master.
 */
package ru.dalvetix.screens.marketplace.masterlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.marketplace.map.MasterListSection;
import app.marketplace.map.MasterMapPresenter;
import app.ui5.ScreenDelegate;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.model.marketplace.MapMaster;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MasterFilterActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.SlotSelectionActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.SignedInCustomer;

public class CustomerMasterListActivityTest extends AppTest {
    /**
     * The list section is one of the activity's ScreenDelegates; the first of that type is
     * returned, and if none is found the test fails instead of getting null.
     */
    public static MasterListSection listOf(CustomerMasterListActivity activity) {
        for (ScreenDelegate d : activity.actions) {
            if (d instanceof MasterListSection) {
                return (MasterListSection) d;
            }
        }
        throw new AssertionError("no list section");
    }

    /**
     * Ids are collected in adapter order, so comparing them to a one-item list checks both what is
     * shown and that nothing else is shown.
     */
    public static List<Integer> shownIds(MasterListSection list) {
        List<Integer> ids = new ArrayList<>();
        for (MasterListSection.MasterListAdapter.ListItem item : list.adapter.items) {
            ids.add(item.master.id);
        }
        return ids;
    }

    /** A signed-in master who finished registration, with one service at the price (roubles). */
    private static Master masterWithService(String name, String price) throws Exception {
        // System.nanoTime makes each login address differ between calls, so each call signs in a
        // new master.
        TsvcMaster.login("market" + System.nanoTime() + "@salon.test");
        // The master returned is the one that finished registration, and the service is then added
        // to that signed-in master.
        Master master = TsvcMaster.finishRegistration();
        TsvcMaster.service(name, price);
        return master;
    }

    /** The signed-in master works tomorrow in these quarter-hour slots. */
    private static void worksTomorrow(Integer... slots) throws InterruptedException {
        Calendar tomorrow = Calendar.getInstance();
        // Using tomorrow keeps the slots ahead of now whatever time the test runs.
        tomorrow.add(Calendar.DATE, 1);
        // With quarter-hour slots, 40 to 43 cover 10:00 to 11:00 and 60 to 63 cover 15:00 to
        // 16:00, which are the times checked below.
        TsvcMaster.worksOn(tomorrow.getTime(), slots);
    }

    /**
     * Opens the filter from the list's menu, picks the service (as the lookup screen returns it) and
     * the times of day (as the slot screen returns them, when given), sets the prices and applies.
     */
    private static void filter(CustomerMasterListActivity list, String serviceName, ArrayList<Integer> times, String min, String max) throws InterruptedException {
        ShadowActivity shadow = Shadows.shadowOf(list);
        shadow.clickMenuItem(R.id.action_catalogue_filter);
        // The filter is started for a result, so its intent is read from the for-result queue; the
        // getNextStartedActivity call that follows removes the same start from the plain queue, so
        // later checks on the list see only newer starts.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        assertEquals(MasterFilterActivity.class.getName(), started.intent.getComponent().getClassName());
        MasterFilterActivity filter = Robolectric.buildActivity(MasterFilterActivity.class, started.intent).setup().get();
        filter.findViewById(R.id.service_selection).performClick();
        Intent lookup = Shadows.shadowOf(filter).getNextStartedActivity();
        assertEquals(ServiceLookupActivity.class.getName(), lookup.getComponent().getClassName());
        // The lookup screen itself is never run; its result is faked with only the service name
        // extra.
        Intent picked = new Intent().putExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA, serviceName);
        Shadows.shadowOf(filter).receiveResult(lookup, Activity.RESULT_OK, picked);
        settle(); // the filter's clicks are at least half a second apart
        if (times != null) {
            filter.findViewById(R.id.master_filter_time_layout).performClick();
            Intent slots = Shadows.shadowOf(filter).getNextStartedActivity();
            assertEquals(SlotSelectionActivity.class.getName(), slots.getComponent().getClassName());
            Shadows.shadowOf(filter).receiveResult(slots, Activity.RESULT_OK, new Intent().putExtra(SlotSelectionActivity.slotsExtra, times));
            settle();
        }
        ((EditText) filter.findViewById(R.id.master_filter_price_min)).setText(min);
        ((EditText) filter.findViewById(R.id.master_filter_price_max)).setText(max);
        // Apply must finish the filter at once, and its result code and intent are then delivered
        // to the list by hand, as a real return would deliver them.
        filter.findViewById(R.id.apply_filter).performClick();
        assertTrue(filter.isFinishing());
        Shadows.shadowOf(list).receiveResult(started.intent, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());
    }

    // Job: a client finds masters in the marketplace by the filter (service and price).
    @Test
    public void findsMastersByServiceAndPrice() throws Exception {
        Master cheap = masterWithService("Шугаринг ног", "900");
        Master dear = masterWithService("Шугаринг рук", "3000");
        SignedInCustomer.register("79161116001", "Ирина");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection list = listOf(activity);
        // Both new masters must appear before any filter, so the later one-item result comes from
        // the filter and not from a load still under way.
        assertTrue(settle(() -> shownIds(list).contains(cheap.id) && shownIds(list).contains(dear.id)));

        // The lowercase query matches both services, so only the price cap of 1000 separates them:
        // 900 stays and 3000 is dropped.
        filter(activity, "шугаринг", null, "", "1000");
        assertTrue(settle(() -> shownIds(list).equals(List.of(cheap.id))));
        // The shown master's first service is the one created for it, with its original
        // capitalization.
        assertEquals("Шугаринг ног", list.adapter.items.get(0).master.services.get(0).name);
    }

    // The time filter keeps only the masters with a free slot at the chosen time of day.
    @Test
    public void findsMastersFreeAtTheChosenTime() throws Exception {
        Master morning = masterWithService("Стрижка машинкой", "800");
        worksTomorrow(40, 41, 42, 43);
        Master afternoon = masterWithService("Стрижка машинкой", "800");
        worksTomorrow(60, 61, 62, 63);
        SignedInCustomer.register("79161116004", "Ирина");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection list = listOf(activity);
        // The list is copied into an ArrayList because the helper and the slots extra take one;
        // slot 60 is 15:00, which only the afternoon master has free.
        filter(activity, "стрижка машинкой", new ArrayList<>(Arrays.asList(60)), "", "");
        assertTrue(settle(() -> shownIds(list).equals(List.of(afternoon.id))));
        assertEquals("15:00", list.adapter.items.get(0).master.free_slots.get(0).time);
        assertTrue(!shownIds(list).contains(morning.id));
    }

    // Rule: a search again over the empty list turns its one row into the loading row: no stale row stays past it.
    @Test
    public void searchAgainOverAnEmptyList() throws Exception {
        SignedInCustomer.register("79161116007", "Ирина");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection list = listOf(activity);
        // The first search finds nothing, and once loading ends the adapter drops its footer,
        // leaving the single row of the empty list.
        filter(activity, "нет такой услуги", null, "", "");
        assertTrue(settle(() -> !list.adapter.showFooter));
        filter(activity, "и такой нет", null, "", "");
        // Layout is forced so the RecyclerView creates its children; every child must then sit at
        // adapter position 0, which fails if a row from the earlier empty result stays beside the
        // loading row.
        list.listView.measure(0, 0);
        list.listView.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            assertEquals(0, list.listView.getChildAdapterPosition(list.listView.getChildAt(i)));
        }
    }

    // The metro row tapped before any city is chosen opens the city chooser first.
    @Test
    public void metroBeforeCityOpensTheCityChooser() throws Exception {
        SignedInCustomer.register("79161116005", "Ирина");
        ShadowActivity shadow = Shadows.shadowOf(Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get());
        shadow.clickMenuItem(R.id.action_catalogue_filter);
        // The filter is opened here without the helper, so no service, price or city has been set
        // before the metro row is tapped.
        MasterFilterActivity filter = Robolectric.buildActivity(MasterFilterActivity.class, shadow.getNextStartedActivityForResult().intent).setup().get();
        filter.findViewById(R.id.metro_selection).performClick();
        assertEquals(EvmeMexActivity.class.getName(), Shadows.shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    private static void setMasterField(String name, String value) throws InterruptedException {
        // updateMasterFieldSimple saves one field of the signed-in master, and the instanceof
        // check fails if the callback delivered anything other than a Master, including null.
        assertTrue(TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterFieldSimple(name, value, cb)) instanceof Master);
    }

    private static Marker pinOf(MasterMapPresenter map, String nickname) {
        // Pins are matched by the nickname of the MapMaster each one maps to; null is returned
        // while no pin has that nickname, and the wait below relies on that.
        for (Map.Entry<Marker, MapMaster> pin : map.markerToMaster.entrySet()) {
            if (nickname.equals(pin.getValue().moiprofi_nickname)) {
                return pin.getKey();
            }
        }
        return null;
    }

    // Job: a client finds masters on the map: a pin where the master works, its card on a tap.
    @Test
    public void showsMastersOnTheMap() throws Exception {
        masterWithService("Наращивание ресниц", "2500");
        setMasterField("moiprofi_nickname", "map-lashes");
        setMasterField("lat", "55.75");
        setMasterField("lon", "37.62");
        SignedInCustomer.register("79161116002", "Ирина");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        // The map menu item switches the same activity to the map: the map layout is shown and the
        // list's RecyclerView is gone.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_catalogue_map);
        MasterMapPresenter map = activity.catalogueViews;
        assertEquals(View.VISIBLE, map.mapLayout.getVisibility());
        assertEquals(View.GONE, map.recyclerView.getVisibility());
        // The pins and the list's page both redraw the map (hiding the card); the tap comes once both
        // loads have ended, not just once the list's page has drawn the pin with its details.
        assertTrue(settle(() -> activity.subscriptions.stream().allMatch(rx.Subscription::isUnsubscribed)
                && pinOf(map, "map-lashes") != null
                && map.loadedMasters.get(map.markerToMaster.get(pinOf(map, "map-lashes"))) != null));
        // The pin's master holds its position as one lat,lon string that matches the two fields
        // saved above.
        assertEquals("55.75,37.62", map.markerToMaster.get(pinOf(map, "map-lashes")).lat_lon);

        // GoogleMap has no public call that taps a marker, so the listener the screen set is read
        // from the markerClickListener field by reflection and called with the pin.
        Field tap = GoogleMap.class.getDeclaredField("markerClickListener");
        tap.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) tap.get(map.googleMap)).onMarkerClick(pinOf(map, "map-lashes"));
        assertTrue(settle(() -> map.markerDetailsLayout.getVisibility() == View.VISIBLE));
        // The card's service line holds the service name followed by a comma.
        assertEquals("Наращивание ресниц,", ((TextView) map.markerDetailsLayout.findViewById(R.id.service_name)).getText().toString());
    }

    // Job: a client books a master's service on a free slot from the list (the first still ahead, none already past):
    // the booking form opens with that slot and service.
    @Test
    public void booksServiceOnFreeSlot() throws Exception {
        Master master = masterWithService("Окрашивание бровей", "1200");
        setMasterField("moiprofi_nickname", "brows-one");
        // Slot 0 today has already passed when the test runs, so the first slot shown must be
        // tomorrow's slot 40, which is 10:00.
        TsvcMaster.worksOn(new Date(), 0);
        worksTomorrow(40, 41, 42, 43);
        SignedInCustomer.register("79161116003", "Ирина");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection list = listOf(activity);
        filter(activity, "окрашивание бровей", null, "", "");
        assertTrue(settle(() -> shownIds(list).equals(List.of(master.id))));
        list.listView.measure(0, 0);
        list.listView.layout(0, 0, 1000, 2000);
        // After layout, position 0 is the only master's row; slot1 is its first slot button, and
        // that button's second child holds the time.
        View row = list.listView.getLayoutManager().findViewByPosition(0);
        TextView time = (TextView) ((ViewGroup) row.findViewById(R.id.slot1)).getChildAt(1);
        assertEquals("10:00", time.getText().toString());
        row.findViewById(R.id.slot1).performClick();
        // The booking screen starts only after a load, so the wait peeks without removing the
        // intent, and the next line takes it.
        assertTrue(settle(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent booking = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSessionCustomerActivity.class.getName(), booking.getComponent().getClassName());
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class, booking).setup().get();
        // The form's startSlot counts hours, so the 10:00 slot, which is quarter-hour slot 40 in
        // the list, arrives as 10.
        assertEquals(10f, form.getSession().startSlot, 0.001f);
        assertEquals("Окрашивание бровей", form.getSession().eventServices.get(0).name);
        assertEquals(master.id, form.getSession().profileId);
    }

    // Job: with no masters found for a service, a client adds their own master by phone from the empty list; an empty
    // number is refused, an unknown one is offered an invitation, the master's own is added.
    @Test
    public void addsOwnMasterByPhone() throws Exception {
        // This master is created with a known phone, so adding that number later finds a
        // registered master, while 9160000000 matches no one and gets the invitation.
        TsvcMaster.loginWithPhone("79165550101");
        SignedInCustomer.register("79161118101", "Ольга");
        CustomerMasterListActivity activity = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        filter(activity, "лазерная эпиляция", null, "", "");
        View list = activity.findViewById(android.R.id.content);
        // add_master is searched for in the whole content view, and it appears only once the empty
        // result has loaded.
        assertTrue(settle(() -> list.findViewById(R.id.add_master) != null));
        list.findViewById(R.id.add_master).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        MasterAddActivity add = Robolectric.buildActivity(MasterAddActivity.class, started).setup().get();
        // The first tap comes with no number entered, so the screen refuses it with a toast.
        add.findButton.performClick();
        assertEquals(add.getString(R.string.add_master_code_empty), ShadowToast.getTextOfLatestToast());
        add.countryPhoneView.phoneNumberView.setText("9160000000");
        // The button takes one tap in half a second.
        Thread.sleep(600);
        add.findButton.performClick();
        String invite = add.getString(R.string.alert_dialog_add_master_msg);
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && invite.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // Dismissing the invitation returns to the form for the next number.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The number is entered without its country code and must resolve to 79165550101, the
        // phone the master was created with.
        add.countryPhoneView.phoneNumberView.setText("9165550101");
        Thread.sleep(600);
        add.findButton.performClick();
        assertTrue(settle(add::isFinishing));
        assertEquals(add.getString(R.string.toast_master_added), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        settle();
        // After the add result arrives, the list starts the client's main screen.
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), home.getComponent().getClassName());
        // The client's contacts on the backend now hold the master under the name Master followed
        // by its phone.
        assertTrue(TsvcMaster.backendGet("/contacts").contains("Master 79165550101"));
    }
}
