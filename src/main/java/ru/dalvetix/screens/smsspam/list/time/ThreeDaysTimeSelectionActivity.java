/*
 * Hosts a pager of three-day slot pickers and returns the chosen date and time to its caller. The
 * pager adapter sets its page count from the number of days between now and AppUtils.getMaxDate.
 * Each page's fragment starts three days after the previous page's, counted from the adapter's
 * baseDate. At startup the pager opens on the page that holds the globally selected date. When a
 * fragment reports a tap, that day is saved back as the selected date, and the slot's time is
 * returned in the date_result extra before the activity finishes.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;
import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseOfflineActivity;

public class ThreeDaysTimeSelectionActivity extends BaseOfflineActivity
    implements ThreeDaysFragment2.OnTimeSelectedListener {
    public ViewPager pager;
    public DaysPagerAdapter adapter;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_three_days );
        setupActionBar( getString( R.string.title_activity_three_days ) );

        pager = (ViewPager) findViewById( R.id.container );
        adapter = new DaysPagerAdapter( getSupportFragmentManager(), pager );
        pager.setAdapter( adapter );

        Date selectedDate = GlobalData.getInstance().getSelectedDate();

        // Integer division turns a day difference into a page: a selected date 7 days after
        // baseDate gives page 2, which covers days 6 to 8.
        int pos = AppUtils.daysBetween(
            AppUtils.toCalendar( adapter.baseDate ),
            AppUtils.toCalendar( selectedDate ) ) / 3;
        pager.setCurrentItem( pos + adapter.offset );
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public final void onTimeSelected( Date date, int index ) {
        logAnalyticsEvent( "Vibor_vremeni", "Выбор времени" );

        Calendar cal = Calendar.getInstance();
        cal.setTime( date );
        // Only the column's date is stored globally; the slot time goes into the result alone.
        GlobalData.getInstance().setSelectedDate( cal );

        Intent intent = new Intent();
        // The result is the column date moved forward by index slots, so index 38 gives that day
        // plus 38 slots.
        Date res = AppUtils.addSlots( date, index );
        intent.putExtra( "date_result", res );

        // The result is set before finish, so the caller's onActivityResult receives the extra.
        setResult( RESULT_OK, intent );
        finish();
    }

    public static final int DEFAULT_SHIFT = 0;

    public final class DaysPagerAdapter extends FragmentStatePagerAdapter {
        public Date baseDate;
        public ViewPager pager;
        public int count;
        /**
         * Subtracted from the position in getItem. The constructor sets it to 0, so page 0 starts
         * at baseDate.
         */
        public int offset;

        public DaysPagerAdapter( FragmentManager fm, ViewPager pager ) {
            super( fm );
            // The time the adapter was created, used as the reference point for page dates and for
            // the starting page.
            baseDate = new Date();
            this.pager = pager;

            Calendar min = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            min.setTime( AppUtils.getMinDate() );
            max.setTime( AppUtils.getMaxDate() );
            min.setTime( new Date() );

            // Every three-day block becomes a page, and 1 or 2 leftover days get a page of their
            // own. For example, 10 days gives 4 pages.
            count = ( AppUtils.daysBetween( min, max ) + 2 ) / 3;
            offset = 0;
        }

        // Количество страниц
        @Override
        public final int getCount() {
            return count;
        }

        // Фрагмент страницы: три дня, начиная с даты страницы
        @Override
        public final Fragment getItem( int position ) {
            Calendar cal = Calendar.getInstance();
            cal.setTime( baseDate );
            // Page n starts 3n days after baseDate, so with DEFAULT_SHIFT its columns show days 3n
            // to 3n+2.
            cal.add( Calendar.DATE, ( position - offset ) * 3 );
            Date date = cal.getTime();

            AppConfig.Companion config = AppConfig.entry;
            ThreeDaysFragment2 fragment = new ThreeDaysFragment2();
            Bundle arguments = new Bundle();
            // These keys must match the ARGUMENT_ constants that ThreeDaysFragment2 reads in
            // onCreate.
            arguments.putLong( "start_date", date.getTime() );
            arguments.putInt( "shift", DEFAULT_SHIFT );
            arguments.putInt( "contact_id", 0 );
            arguments.putFloat( "duration", 0.25f );
            fragment.setArguments( arguments );
            return fragment;
        }
    }
}
