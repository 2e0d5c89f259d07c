/*
 * Drives the customer's two date pickers reached from a master's details page: the three-day grid,
 * whose picked time goes on to the booking form, and the month calendar, whose picked day becomes
 * the details' date. Each picker is built from the intent the details page started, and its result
 * is handed back to the details page by hand.
 */
package ru.dalvetix.screens.dateselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.dalvetix.screens.discount.ActionTimeActivityTest.inDays;
import static testing.CalendarCells.dayCell;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import utils.AppUtils;

public class CustomerDatePickersTest extends AppTest {
    // Job: on a master's details the client opens all times, picks one on the three days and books it.
    @Test
    public void booksTimePickedOnThreeDays() throws Exception {
        Master master = TsvcMaster.login("threedays-customer@example.com");
        Service service = TsvcMaster.service("Маникюр", "1500");
        // Eight working slots tomorrow, 48 to 55, which the centre column must list as eight free
        // times.
        TsvcMaster.worksOn(inDays(1).getTime(), 48, 49, 50, 51, 52, 53, 54, 55);
        TsvcMaster.nickname("threedays-customer");
        SignedInCustomer.register("79161119001", "Ольга");
        CustomerMasterDetailsActivity details = SignedInCustomer.openMaster(master.id, "threedays-customer", service);
        assertTrue(settle(() -> details.master != null));
        GlobalData.getInstance().setSelectedDate(Calendar.getInstance()); // the three days open on the day last picked
        details.findViewById(R.id.all_time_button).performClick();
        Intent started = Shadows.shadowOf(details).getNextStartedActivity();
        ThreeDaysCustomerActivity days = Robolectric.buildActivity(ThreeDaysCustomerActivity.class, started).setup().get();
        // instantiateItem at the pager's current position gives the fragment shown on the open
        // page.
        DateSelectionFragment page = (DateSelectionFragment) days.pagerAdapter.instantiateItem(days.pager, days.pager.getCurrentItem());
        assertTrue(settle(() -> page.centerList != null && page.centerList.getAdapter().getItemCount() == 8));
        // Measured and laid out by hand so getChildAt has row views to click.
        page.centerList.measure(0, 0);
        page.centerList.layout(0, 0, 1000, 3000);
        page.centerList.getChildAt(1).performClick(); // tomorrow's second free time: 12:15
        assertTrue(days.isFinishing());
        // The result is forwarded by hand because the two activities are built separately; the
        // details page then starts the booking form.
        Shadows.shadowOf(details).receiveResult(started, Shadows.shadowOf(days).getResultCode(), Shadows.shadowOf(days).getResultIntent());
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class,
                Shadows.shadowOf(details).getNextStartedActivity()).setup().get();
        // The second slot, 49, comes back as startSlot 12.25, that is 49 / 4 hours, or 12:15.
        assertEquals(12.25f, form.getSession().startSlot, 0.001f);
        // Dates are compared through formatDate, so only the day counts and not the time of day.
        assertEquals(AppUtils.formatDate(inDays(1).getTime()), AppUtils.formatDate(form.getSession().date));
        assertEquals("Маникюр", form.getSession().eventServices.get(0).name);
    }

    // Job: on a master's details the client picks another day on the month calendar; the details show that day.
    @Test
    public void picksDayOnMonth() throws Exception {
        Master master = TsvcMaster.login("month-customer@example.com");
        TsvcMaster.nickname("month-customer");
        SignedInCustomer.register("79161119002", "Ольга");
        CustomerMasterDetailsActivity details = SignedInCustomer.openMaster(master.id, "month-customer", null);
        assertTrue(settle(() -> details.master != null));
        TextView date = details.findViewById(R.id.date_button);
        date.performClick();
        Intent started = Shadows.shadowOf(details).getNextStartedActivity();
        MonthCustomerActivity month = Robolectric.buildActivity(MonthCustomerActivity.class, started).setup().get();
        settle();
        // dayCell finds the calendar cell for the day three days ahead; it must be present to be
        // clicked.
        View cell = dayCell(month.findViewById(R.id.calendar), inDays(3));
        assertNotNull(cell);
        cell.performClick();
        assertTrue(settle(month::isFinishing));
        Shadows.shadowOf(details).receiveResult(started, Shadows.shadowOf(month).getResultCode(), Shadows.shadowOf(month).getResultIntent());
        // The details' date button now shows the picked day in AppUtils' date format.
        assertEquals(AppUtils.formatDate(inDays(3).getTime()), date.getText().toString());
    }
}
