/*
 * Shows outcome reports for one week, month or year at a time, with one pager page per period.
 * Page 500 of 1000 is the current period, and each page's offset from 500 moves the start that
 * many periods. The segment buttons set selectedSegment, jump back to page 500 and rebuild every
 * page, because getItemPosition reports every page as gone. Each new page gets its start and end
 * in milliseconds, and a weak reference to it is kept so onPageSelected can redraw its chart. When
 * AppLocale.instance.h() is true, onAttach also puts a clickable green text in the action bar.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.view.FontedTextView;

import app.connectivity.NetworkAwareActivity;
import pro.ProFeatures;
import utils.AppUtils;

/**
 * A fragment showing the outcome report pages.
 */
public class OutcomeReportFragment2 extends NetworkAwareActivity implements View.OnClickListener {

    public View prevDayButton;
    public View nextDayButton;
    public LinearLayout segmentContainer;
    public View weekButton;
    public View monthButton;
    public View yearButton;

    /**
     * Holds the view id of the chosen segment button, not an index; it is 0 until onViewCreated
     * calls selectSegment.
     */
    public int selectedSegment;
    public ViewPager pager;

    /**
     * Created in onViewCreated; selectSegment and the page listener both use it.
     */
    public DayPagerAdapter pagerAdapter;

    public OutcomeReportFragment2() {
        // Required empty public constructor
    }

    /**
     * Called when a fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without an action bar, onAttach returns before touching any custom view.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null)
            return;
        // The text view is built only when AppLocale.instance.h() is true, but
        // setDisplayShowCustomEnabled(true) below runs either way.
        if (androidx.lifecycle.AppLocale.instance.h()) {
            final FontedTextView textView = new FontedTextView(getActivity());

            SpannableString spanString = new SpannableString(getString(R.string.profile_pro_version));
            // The click span covers the whole text, and the LinkMovementMethod set below is what
            // lets a ClickableSpan receive taps.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Objects.requireNonNull(ProFeatures.instance);
                    AppUtils.openProScreen(getActivity());
                }
            }, 0, spanString.length(), 0);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spanString.length(), 0);
            textView.setText(spanString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Adds a 16dp right margin, converted to pixels for this activity.
            lp.setMargins(0, 0, AppUtils.dpToPx(16, getActivity()), 0);
            textView.setLayoutParams(lp);
            textView.setTextColor(getResources().getColor(R.color.main_green));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            actionBar.setCustomView(textView);
        }
        actionBar.setDisplayShowCustomEnabled(true);



    }

    /**
     * Called when a client has clicked on a particular view.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Segment buttons go to selectSegment with their own id; the prev and next buttons move
        // the pager one page with animation.
        switch (v.getId()) {

            case R.id.btn_segment_week:
            case R.id.btn_segment_month:
            case R.id.btn_segment_year: {
                selectSegment(v.getId());
                break;
            }
            case R.id.btn_prev_day: {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            }
            case R.id.btn_next_day: {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report_outcome, container, false);

        // Views are looked up here and get their listeners in onViewCreated.
        prevDayButton = view.findViewById(R.id.btn_prev_day);
        nextDayButton = view.findViewById(R.id.btn_next_day);
        segmentContainer = (LinearLayout) view.findViewById(R.id.segment_control_container);
        weekButton = view.findViewById(R.id.btn_segment_week);
        monthButton = view.findViewById(R.id.btn_segment_month);
        yearButton = view.findViewById(R.id.btn_segment_year);
        pager = (ViewPager) view.findViewById(R.id.pager);
        return view;

    }


    /**
     * Called when fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        // Hides the custom view area that onAttach turned on, while getActivity is still available
        // before super.onDetach.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowCustomEnabled(false);
        super.onDetach();
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);


        // Pages are nested fragments, so they use the child fragment manager.
        pagerAdapter = new DayPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                OutcomeReportFragment3 fragment;
                // The map may have no entry for a position, or a cleared reference; the chart is
                // redrawn from computeShares only for a live page whose consumes is non-null.
                if (pagerAdapter.fragments.get(position) == null) {
                    fragment = null;
                } else {
                    fragment = pagerAdapter.fragments.get(position).get();
                }
                if (fragment != null && fragment.consumes != null) {
                    fragment.chart.setData(fragment.computeShares(fragment.consumes));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens in week mode at the current week.
        selectSegment(R.id.btn_segment_week);

    }

    /**
     * Needs the view created, since it reads getView(). Clears every segment child, selects the
     * given button, jumps to page 500 without animation and forces all pages to be rebuilt for the
     * new segment.
     */
    public void selectSegment(int segmentId) {
        selectedSegment = segmentId;
        for (int i = 0; i < segmentContainer.getChildCount(); i++) {
            segmentContainer.getChildAt(i).setSelected(false);
        }
        View btn = getView().findViewById(segmentId);
        btn.setSelected(true);
        pager.setCurrentItem(500, false);
        pagerAdapter.notifyDataSetChanged();
    }

    public final class DayPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public HashMap<Integer, WeakReference<OutcomeReportFragment3>> fragments = new HashMap<>();

        public DayPagerAdapter(final androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // 1000 pages with 500 as the current period allow up to 500 periods back and 499
            // forward.
            return 1000;
        }

        @Override
        public Fragment getItem(final int position) {
            Calendar startCalendar = Calendar.getInstance();
            final Calendar endCalendar = Calendar.getInstance();

            // With any other selectedSegment value, including 0, no branch matches and the week
            // field is used with today as the start.
            int calendarField = Calendar.WEEK_OF_YEAR;
            if (selectedSegment == R.id.btn_segment_year) {
                // Year and month modes take the AppUtils period start and add one day before the
                // offset is applied.
                startCalendar = AppUtils.startOfYear(startCalendar);
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                calendarField = Calendar.YEAR;
            } else if (selectedSegment == R.id.btn_segment_week) {
                // With Monday as the first day of the week, setting Monday gives the Monday on
                // or before today in every locale.
                startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calendarField = Calendar.WEEK_OF_YEAR;
            } else if (selectedSegment == R.id.btn_segment_month) {
                startCalendar = AppUtils.startOfMonth(startCalendar);
                calendarField = Calendar.MONTH;
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Moves the start by position-500 periods: in week mode page 501 gives next week's
            // Monday and page 499 last week's.
            startCalendar.add(calendarField, position-500);
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            endCalendar.add(calendarField, 1);
            // The end is one period after the start minus one day, with the start's time of day: a
            // week starting Monday ends on the Sunday six days later.
            endCalendar.add(Calendar.DAY_OF_YEAR, -1);

            Fragment fragment = new OutcomeReportFragment3();
            Bundle bundle = new Bundle();
            bundle.putLong("date_millis_start", startCalendar.getTimeInMillis());
            bundle.putLong("date_millis_end", endCalendar.getTimeInMillis());
            fragment.setArguments(bundle);
            // Replaces any earlier reference kept for the same position.
            fragments.put(position, new WeakReference<>((OutcomeReportFragment3) fragment));
            return fragment;

        }

        // always recreate pages when the data set changes
        @Override
        public int getItemPosition(final Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged in selectSegment drops
            // every existing page.
            return -2;
        }

    }

}
