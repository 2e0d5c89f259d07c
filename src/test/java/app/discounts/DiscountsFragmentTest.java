/*
 * Robolectric tests of the client's discounts screen and the screens it opens. The tests that need
 * a discount first log in as a master, add a service priced 1000, open three slots tomorrow, and
 * save a marketplace discount at 700 through EditActionActivity, then log out. The client side is
 * then opened as CustomerMainActivity on the discounts menu item, and the fragment is found among
 * child fragments. A screen started for a result is built from its recorded intent, and its result
 * is passed back with receiveResult, since Robolectric does not run started screens.
 */
package app.discounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import app.ui.calendar.ThreeDaysCustomerFragment;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.dateselection.SlotsAdapter;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.discount.MonthDiscountActivity;
import ru.dalvetix.screens.discount.ThreeDaysDiscountActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import testing.AppTest;
import testing.CalendarCells;
import testing.TsvcMaster;
import utils.AppUtils;

public class DiscountsFragmentTest extends AppTest {
    /**
     * Set by listed to the main activity it builds; the tests read it right after listed returns,
     * so it refers to the latest call.
     */
    private static CustomerMainActivity lastMain;
    /**
     * Long enough to need more than two lines; compared trimmed with the text of the
     * full-description screen.
     */
    private static final String LONG_DESCRIPTION = "Скидка на первый визит. " + "Мастер работает с любыми длинами и формами, подберёт уход и покрытие. ".repeat(6) + "Конец описания.";

    /** A master with a service at 1000, three free slots tomorrow, and a discount at 700 put on the marketplace with the time that timeResult gives. */
    private static void masterWithDiscount(String email, String serviceName, Intent timeResult) throws Exception {
        TsvcMaster.login(email);
        // The nickname is the part of the email before the at sign.
        TsvcMaster.nickname(email.substring(0, email.indexOf('@')));
        Service service = new Service();
        service.name = serviceName;
        service.price = new BigDecimal("1000");
        Service saved = call(cb -> CustomerApi.getInstance().postService(service, cb));
        // Opens slots 40, 41 and 42 tomorrow, that is 10:00, 10:15 and 10:30 in quarter hours; the
        // booking later picks 10f.
        TsvcMaster.worksOn(tomorrow().getTime(), 40, 41, 42);

        Discount discount = new Discount();
        discount.service_id = saved.id;
        EditActionActivity edit = Robolectric.buildActivity(EditActionActivity.class,
                new Intent().putExtra("EditActionActivity.EXTRA_DISCOUNT", discount)).setup().get();
        // The catalog switch puts the discount on the marketplace, where the client's list finds
        // it.
        edit.catalogSwitch.setChecked(true);
        settle();
        edit.timeButton.performClick();
        // The time screen that the button started is not run; its result is replaced by
        // timeResult, which carries the discount's period.
        Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK, timeResult);
        edit.priceInput.setText("700");
        edit.descriptionInput.setText(LONG_DESCRIPTION);
        // A temporary file is given as the image so saving has an image path.
        edit.imagePath = java.io.File.createTempFile("discount", ".jpg").getPath();
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        settle(edit::isFinishing);
        app.api.callbacks.CustomerApiTest.initFacebook();
        // Logs out so the discounts are then read as a client without the master's session.
        CustomerApi.getInstance().logout();
    }

    private static Calendar tomorrow() {
        // Starts from midnight today and adds a day; adding to DAY_OF_YEAR rolls over the month
        // and year.
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DAY_OF_YEAR, 1);
        return day;
    }

    /** The discount on the named service, as the client's discounts screen (opened from the main menu with a saved place) lists it. */
    private static CatalogDiscount listed(String serviceName) throws InterruptedException {
        Place place = new Place();
        place.id = 77;
        place.name = "Москва";
        // A place is saved first, so the discounts open on their list and not on the place
        // chooser.
        CustomerMasterListActivity.savePlace(RuntimeEnvironment.getApplication(), place);
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                        .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_actions)).setup().get();
        lastMain = main;
        AtomicReference<CatalogDiscount> found = new AtomicReference<>();
        // Polls until the fragment's view exists and its adapter holds a discount for the service;
        // when several match, the last one is kept.
        settle(() -> {
            DiscountsFragment fragment = discounts(main);
            if (fragment != null) {
                for (CatalogDiscount discount : fragment.discountList.adapter.discounts) {
                    if (serviceName.equals(discount.service.name)) {
                        found.set(discount);
                    }
                }
            }
            return found.get() != null;
        });
        assertNotNull(found.get());
        return found.get();
    }

    // Job: a discount that a master puts on the marketplace shows in the clients' discounts, with its price and the master's free slots in its period, and opens its details.
    @Test
    public void marketplaceDiscountShowsWithItsFreeSlots() throws Exception {
        Date start = new Date();
        masterWithDiscount("mpdiscount@tpay.test", "Педикюр", new Intent()
                .putExtra("ActionTimeActivity.EXTRA_START_TIME", start)
                .putExtra("ActionTimeActivity.EXTRA_END_TIME", new Date(start.getTime() + 7 * 86_400_000L)));
        CatalogDiscount discount = listed("Педикюр");
        // Prices come back in kopeks: 700 times 100 is 70000.
        assertEquals(70000, discount.price_kopeks.intValue());
        // All three slots opened tomorrow lie in the discount's week.
        assertEquals(3, discount.discounted_free_slots.size());

        DiscountsFragment fragment = discounts(lastMain);
        androidx.recyclerview.widget.RecyclerView rows = fragment.discountList.recyclerView;
        // Measuring and laying out the RecyclerView makes it create view holders; without this,
        // findViewHolderForAdapterPosition finds none.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        int position = fragment.discountList.adapter.discounts.indexOf(discount);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent details = Shadows.shadowOf(lastMain).getNextStartedActivity();
        assertEquals(ru.dalvetix.screens.discount.details.DiscountDetailsActivity.class.getName(), details.getComponent().getClassName());
        android.app.Activity shown = Robolectric.buildActivity(ru.dalvetix.screens.discount.details.DiscountDetailsActivity.class, details).setup().get();
        // The third slot is shown on the details screen, one for each free slot.
        assertEquals(android.view.View.VISIBLE, shown.findViewById(R.id.slot3).getVisibility());
        bookAtAnotherTime(shown);
    }

    // Job: a discount's description is cut to two lines with a "more" link, which opens the whole description.
    // Native graphics: only a real text layout ellipsizes the second line.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discountDescriptionMoreOpensTheWholeText() throws Exception {
        masterWithDiscount("mpdiscount4@tpay.test", "Стрижка", new Intent()
                .putExtra("ActionTimeActivity.EXTRA_START_TIME", new Date())
                .putExtra("ActionTimeActivity.EXTRA_END_TIME", new Date(System.currentTimeMillis() + 7 * 86_400_000L)));
        CatalogDiscount discount = listed("Стрижка");
        DiscountsFragment fragment = discounts(lastMain);
        androidx.recyclerview.widget.RecyclerView rows = fragment.discountList.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        rows.findViewHolderForAdapterPosition(fragment.discountList.adapter.discounts.indexOf(discount)).itemView.performClick();
        android.app.Activity shown = Robolectric.buildActivity(ru.dalvetix.screens.discount.details.DiscountDetailsActivity.class,
                Shadows.shadowOf(lastMain).getNextStartedActivity()).setup().get();
        android.widget.TextView description = shown.findViewById(R.id.description);
        String more = shown.getString(R.string.catalogue_profile_about_more);
        // Waits until the description has been cut and given the "more" link, which happens after
        // the text is laid out.
        settle(() -> description.getText().toString().endsWith(more));
        assertTrue(description.getText().toString(), description.getText().toString().endsWith("… " + more));
        description.performClick();
        Intent opened = Shadows.shadowOf(shown).getNextStartedActivity();
        android.app.Activity whole = Robolectric.buildActivity(ru.dalvetix.screens.discount.details.DescriptionActivity.class, opened).setup().get();
        assertEquals(LONG_DESCRIPTION.trim(), ((android.widget.TextView) whole.findViewById(R.id.text)).getText().toString());
    }

    // Job: narrow the discounts to a service: the header's title opens the service lookup; a profession, then its
    // service, picked there become the list's filter.
    @Test
    public void filtersDiscountsByAServicePickedInTheLookup() throws Exception {
        masterWithDiscount("mpdiscount3@tpay.test", "Маникюр", new Intent()
                .putExtra("ActionTimeActivity.EXTRA_START_TIME", new Date())
                .putExtra("ActionTimeActivity.EXTRA_END_TIME", new Date(System.currentTimeMillis() + 7 * 86_400_000L)));
        listed("Маникюр");
        DiscountsFragment fragment = discounts(lastMain);
        // The filter header is one of the fragment's actions and is found by type.
        app.catalogue.CatalogueFilterHeader header = (app.catalogue.CatalogueFilterHeader) fragment.actions.stream()
                .filter(a -> a instanceof app.catalogue.CatalogueFilterHeader).findFirst().get();
        header.titleView.performClick();
        ShadowActivity.IntentForResult lookup = started(lastMain, ServiceLookupDiscountActivity.class);
        ServiceLookupDiscountActivity services = Robolectric.buildActivity(ServiceLookupDiscountActivity.class, lookup.intent).setup().get();
        settle(() -> services.adapter.getCount() > 0);
        String profession = ((ServiceLookupDiscountActivity.Item) services.adapter.getItem(0)).name;
        // Position 1 of the list view is the adapter's item 0, as the names read before each click
        // show. The first click picks a profession and loads its services; the second picks a
        // service and finishes the lookup.
        services.listView.performItemClick(null, 1, 1);
        ServiceLookupDiscountActivity.Item service = (ServiceLookupDiscountActivity.Item) services.adapter.getItem(0);
        services.listView.performItemClick(null, 1, 1);
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(services).getResultCode());
        Shadows.shadowOf(lastMain).receiveResult(lookup.intent, android.app.Activity.RESULT_OK, Shadows.shadowOf(services).getResultIntent());
        assertEquals(profession, header.titleView.getText().toString());
        assertEquals(service.name, fragment.paramsHolder.value.serviceName);
    }

    // Rule: with no place known the discounts open on the place chooser; a search that finds no server takes the
    // spinner away and shows the list again.
    @Test
    public void failedPlaceSearchShowsTheListAgain() throws Exception {
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                        .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_actions)).setup().get();
        AtomicReference<EvmeMexFragment> chooser = new AtomicReference<>();
        assertTrue(settle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // A non-null place input means the chooser's view has been built.
                    if (child instanceof EvmeMexFragment && ((EvmeMexFragment) child).placeInput != null) {
                        chooser.set((EvmeMexFragment) child);
                    }
                }
            }
            return chooser.get() != null;
        }));
        EvmeMexFragment places = chooser.get();
        String served = app.config.AppConstants.baseUrl;
        ru.dalvetix.api.SalonsAPI api = app.api.ApiProvider.api;
        // The base URL is pointed at a port where no server answers, and the cached API is cleared
        // so the search does not use the old one. Both are restored in finally so later tests
        // reach the server again.
        app.config.AppConstants.baseUrl = "http://127.0.0.1:1";
        app.api.ApiProvider.api = null;
        try {
            places.placeInput.setText("Мос");
            // the search runs 400 ms after the last keystroke and shows the spinner until its answer
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            settle(() -> places.progressBar.getVisibility() != android.view.View.VISIBLE);
        } finally {
            app.config.AppConstants.baseUrl = served;
            app.api.ApiProvider.api = api;
        }
        assertEquals(android.view.View.GONE, places.progressBar.getVisibility());
        assertEquals(android.view.View.VISIBLE, places.placeList.getVisibility());
    }

    /** The last screen started for a result, once the earlier ones in the queue are passed. */
    private static ShadowActivity.IntentForResult started(android.app.Activity from, Class<?> screen) {
        // Skips queued intents that have no component or start another screen, and fails if none
        // matches.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        while (next != null && (next.intent.getComponent() == null || !screen.getName().equals(next.intent.getComponent().getClassName()))) {
            next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull(next);
        return next;
    }

    /** "All times" opens the discount's days; the month view picks a day, and a slot of tomorrow opens the booking at it. */
    private static void bookAtAnotherTime(android.app.Activity details) throws InterruptedException {
        settle();
        details.findViewById(R.id.all_time_button).performClick();
        ShadowActivity.IntentForResult choosing = started(details, ThreeDaysDiscountActivity.class);
        ThreeDaysDiscountActivity days = Robolectric.buildActivity(ThreeDaysDiscountActivity.class, choosing.intent).setup().get();

        // The month view is opened from the days screen's menu to jump to a day.
        Shadows.shadowOf(days).clickMenuItem(R.id.action_month);
        ShadowActivity.IntentForResult month = started(days, MonthDiscountActivity.class);
        MonthDiscountActivity monthView = Robolectric.buildActivity(MonthDiscountActivity.class, month.intent).setup().get();
        settle();
        // Clicking tomorrow's cell finishes the month view with that day as its result.
        CalendarCells.dayCell(monthView.calendarFragment.calendarView, tomorrow()).performClick();
        settle(monthView::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(monthView).getResultCode());
        Shadows.shadowOf(days).receiveResult(month.intent, android.app.Activity.RESULT_OK, Shadows.shadowOf(monthView).getResultIntent());

        // Takes the current page fragment from the pager; pending transactions are run so it is
        // attached before its lists are read.
        ThreeDaysCustomerFragment page = (ThreeDaysCustomerFragment) days.pagerAdapter.instantiateItem(days.pager, days.pager.getCurrentItem());
        days.getSupportFragmentManager().executePendingTransactions();
        // Depending on the page, tomorrow is the left or the centre column, so the column is
        // chosen by comparing the left adapter's date.
        androidx.recyclerview.widget.RecyclerView column = page.leftAdapter.date.equals(tomorrow().getTime()) ? page.leftList : page.centerList;
        // Waits until the column has rows and its adapter has stopped loading.
        settle(() -> column.getAdapter().getItemCount() > 0 && !((SlotsAdapter) column.getAdapter()).loading);
        column.measure(0, 0);
        column.layout(0, 0, 160, 1600);
        column.getChildAt(0).performClick();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(days).getResultCode());
        Intent picked = Shadows.shadowOf(days).getResultIntent();
        // The first free slot, 40 in quarter hours, comes back as 10f hours.
        assertEquals(10f, picked.getFloatExtra("time", 0), 0f);
        Shadows.shadowOf(details).receiveResult(choosing.intent, android.app.Activity.RESULT_OK, picked);
        // With the time picked, the details screen goes straight on to the booking screen.
        Intent booking = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ru.dalvetix.screens.session.EditSessionCustomerActivity.class.getName(), booking.getComponent().getClassName());
    }

    /**
     * Searches the child fragments of each top-level fragment and returns the discounts fragment
     * only once its list is built; otherwise it returns null, which lets callers poll.
     */
    static DiscountsFragment discounts(CustomerMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof DiscountsFragment && ((DiscountsFragment) child).discountList != null) {
                    return (DiscountsFragment) child;
                }
            }
        }
        return null;
    }
}
