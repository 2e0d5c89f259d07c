/*
 * Runs the working-hours settings screen: a weekly regular schedule, a month calendar for a
 * flexible schedule, break and share cards, and an employee picker. onCreate checks each required
 * view, builds the binding and creates the regular, flex and employee controllers.
 * onActivityResult and onDestroy later require these controllers. Results from other screens
 * reload the weekly rows or the shown month, and every result is then passed to the employee
 * selector. A scroll listener opens a hint once scrolling passes a marker view. The activity stays
 * registered in SalonApp.instance.activity while it is alive.
 */
package app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.SalonApp;
import app.base.BaseMasterActivity;
import app.clients.ClickHandler;
import ui.ClickDispatcher;
import app.employee.selection.EmployeeSelector;
import app.schedule2.ScheduleCalendar;
import app.schedule2.WeekScheduleAdapter;
import app.session.DispatchRunnable;
import strings.StringUtils;

import kotlin.jvm.functions.Function1;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import kotlin.jvm.internal.Lambda;

import databinding.ScheduleBinding;

import java.util.Objects;

import app.kotlin.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import registration3.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.view.CustomScrollView;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;

import androidx.viewbinding.ViewBindings;

public final class ScheduleSettingsActivity extends BaseMasterActivity {
    public static final Companion companion = new Companion();
    /**
     * This and the two controllers below are created in onCreate. onActivityResult and onDestroy
     * throw if they are still null.
     */
    public WeekScheduleAdapter regularController;
    public ScheduleCalendar flexController;
    public EmployeeSelector employeeSelectionController;
    /**
     * Cleared the first time scrolling passes the hint point, so the hint check runs at most once
     * per activity instance.
     */
    public boolean hintEnabled = true;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_schedule_settings;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle3(getString(R.string.profile_operation_time));
        // Registered as the app's current activity. onActivityResult sets it again, and onDestroy
        // clears it only if it still points here.
        SalonApp.instance.activity = this;
        // The root must be a CustomScrollView, because it is cast to that type below.
        View view = findViewById(R.id.root);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.root)");
        // Look up every required view; a missing one ends in the exception below
        int i = R.id.calendarView;
        MaterialCalendarView materialCalendarView = (MaterialCalendarView) ViewBindings.findChildViewById(view, R.id.calendarView);
        if (materialCalendarView != null) {
            i = R.id.custom_schedule_month;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.custom_schedule_month);
            if (textView != null) {
                i = R.id.custom_schedule_month_left;
                if (((ImageView) ViewBindings.findChildViewById(view, R.id.custom_schedule_month_left)) != null) {
                    i = R.id.custom_schedule_month_right;
                    if (((ImageView) ViewBindings.findChildViewById(view, R.id.custom_schedule_month_right)) != null) {
                        i = R.id.custom_schedule_title;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.custom_schedule_title);
                        if (textView2 != null) {
                            i = R.id.flex_schedule_container;
                            if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.flex_schedule_container)) != null) {
                                i = R.id.hint_point;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.hint_point);
                                if (textView3 != null) {
                                    i = R.id.regular_break_caption;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.regular_break_caption);
                                    if (textView4 != null) {
                                        i = R.id.regular_break_card;
                                        CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.regular_break_card);
                                        if (cardView != null) {
                                            i = R.id.regular_break_title;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.regular_break_title);
                                            if (textView5 != null) {
                                                i = R.id.regular_schedule_container;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.regular_schedule_container);
                                                if (linearLayout != null) {
                                                    i = R.id.regular_schedule_title;
                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.regular_schedule_title);
                                                    if (textView6 != null) {
                                                        i = R.id.regular_share_caption;
                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.regular_share_caption);
                                                        if (textView7 != null) {
                                                            i = R.id.regular_share_card;
                                                            CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, R.id.regular_share_card);
                                                            if (cardView2 != null) {
                                                                i = R.id.regular_share_title;
                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.regular_share_title);
                                                                if (textView8 != null) {
                                                                    CustomScrollView customScrollView = (CustomScrollView) view;
                                                                    ScheduleBinding scheduleBinding = new ScheduleBinding(materialCalendarView, textView, textView2, textView3, textView4, cardView, textView5, linearLayout, textView6, textView7, cardView2, textView8, customScrollView);
                                                                    // Runs MonthTitleSetter on each TextView under the
                                                                    // root. Its invoke only compares the view with
                                                                    // regularBreakTitle, so no view is changed.
                                                                    ViewUtils.forEachTextView(view, new MonthTitleSetter(scheduleBinding));
                                                                    // Applies a typeface, given as null, to the share
                                                                    // and break titles.
                                                                    ViewUtils.applyTypeface(null, textView8, textView5);
                                                                    // The weekly controller fills the regular schedule
                                                                    // container, while the flex controller gets the
                                                                    // whole root view.
                                                                    this.regularController = new WeekScheduleAdapter(linearLayout, this);
                                                                    this.flexController = new ScheduleCalendar(view, this);
                                                                    WeekScheduleAdapter weekScheduleAdapter = this.regularController;
                                                                    // regularController was just assigned, so both
                                                                    // checks pass and setup continues.
                                                                    if (weekScheduleAdapter != null) {
                                                                        if (weekScheduleAdapter != null) {
                                                                            weekScheduleAdapter.onReloadListener = new DispatchRunnable(this, 16);
                                                                            // Employee choices are delivered to
                                                                            // MultiPurposeCallback.onSelected, which holds this
                                                                            // activity and the binding.
                                                                            this.employeeSelectionController = new EmployeeSelector(this, new MultiPurposeCallback(this, scheduleBinding, 9)::onSelected);
                                                                            // The employee selection icon is added only when
                                                                            // StringUtils.isFeatureEnabled() returns true.
                                                                            if (StringUtils.isFeatureEnabled()) {
                                                                                setOptionIcon(R.drawable.ic_dash_employee_selection, new ActionRunnable(this, 19));
                                                                            }
                                                                            cardView.setOnClickListener(new ClickDispatcher(this, 23));
                                                                            cardView2.setOnClickListener(new ClickHandler(this, 15));
                                                                            // The listener keeps the binding so it can read the
                                                                            // hint_point view's position on each scroll.
                                                                            customScrollView.setOnScrollViewListener(new HintScrollListener(scheduleBinding, this));
                                                                            return;
                                                                        }
                                                                        Intrinsics.throwUninitializedPropertyAccessException("controllerRegular");
                                                                        throw null;
                                                                    }
                                                                    Intrinsics.throwUninitializedPropertyAccessException("controllerRegular");
                                                                    throw null;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. The message names the resource in i, for example the
        // one for custom_schedule_title.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers this activity again on its return from another screen.
        SalonApp.instance.activity = this;
        // Both controllers must exist before any result is handled; a null one throws
        // UninitializedPropertyAccessException.
        if (this.regularController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controllerRegular");
            throw null;
        }
        // Request 8383 with RESULT_OK rebuilds the weekly rows. Any other code or result skips
        // this.
        if (resultCode == RESULT_OK && requestCode == 8383) {
            this.regularController.buildRows();
        }
        if (this.flexController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controllerFlex");
            throw null;
        }
        if (resultCode == RESULT_OK && requestCode == 9843) {
            // The day's holiday or schedule has changed, so the cached month goes before it loads again.
            app.report.period.MasterPeriodFetcher.getInstance().clear();
            app.master.schedule.ScheduleLoader.getInstance().clear();
            // Reloads whichever month the calendar currently shows, after both caches are cleared.
            this.flexController.loadMonth(this.flexController.calendarView.getCurrentDate().toDate());
        }
        EmployeeSelector employeeSelector = this.employeeSelectionController;
        if (employeeSelector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("employeeSelectionController");
            throw null;
        }
        // Every result, whether handled above or not, also goes to the employee selector.
        employeeSelector.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the app-wide reference only if it still points here, so another activity that
     * registered itself later keeps its entry.
     */
    @Override
    public final void onDestroy() {
        if (SalonApp.instance.activity == this) {
            SalonApp.instance.activity = null;
        }
        // requireNonNull only checks that the controllers exist. A missing one throws before
        // super.onDestroy runs.
        WeekScheduleAdapter weekScheduleAdapter = this.regularController;
        if (weekScheduleAdapter != null) {
            Objects.requireNonNull(weekScheduleAdapter);
            ScheduleCalendar scheduleCalendar = this.flexController;
            if (scheduleCalendar != null) {
                Objects.requireNonNull(scheduleCalendar);
                super.onDestroy();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("controllerFlex");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controllerRegular");
        throw null;
    }

    public static final class Companion {
    }

    /**
     * Holds the binding for reading the marker view and the activity for its flag, preferences and
     * startActivityForResult.
     */
    public static final class HintScrollListener implements CustomScrollView.OnScrollViewListener {
        public final ScheduleBinding binding;
        public final ScheduleSettingsActivity activity;

        // Opens the flex schedule hint once, when scrolled past the hint point and not shown before
        @Override
        public final void onScrollChanged(CustomScrollView customScrollView, int i) {
            // Compares the scroll offset with the marker's Y. For example, with Y at 800, offset
            // 801 passes and offset 800 does not.
            if (((float) i) > this.binding.hintPoint.getY()) {
                ScheduleSettingsActivity activity = this.activity;
                if (activity.hintEnabled) {
                    // The hint opens only while salon_preferences, opened in mode 0 (private), has
                    // no KEY_SHOWN_DATES entry.
                    if (!activity.getSharedPreferences("salon_preferences", 0).contains("FlexScheduleHintActivity.KEY_SHOWN_DATES")) {
                        Intent newIntent = AbstractInfoDialog.newIntent(this.activity, FlexScheduleHintActivity.class, "", this.activity.getString(R.string.dash_flex_hint_dates_text));
                        newIntent.putExtra("FlexScheduleHintActivity.EXTRA_MODE", 2);
                        // onActivityResult has no branch for request 123, so this result only
                        // reaches the employee selector.
                        this.activity.startActivityForResult(newIntent, 123);
                    }
                    // Cleared whether or not the hint opened, so later scrolls skip the preference
                    // read.
                    this.activity.hintEnabled = false;
                }
            }
        }

        public HintScrollListener(ScheduleBinding scheduleBinding, ScheduleSettingsActivity scheduleSettingsActivity) {
            this.binding = scheduleBinding;
            this.activity = scheduleSettingsActivity;
        }
    }

    /**
     * Function passed to forEachTextView. invoke compares each view with regularBreakTitle,
     * discards the result and returns null.
     */
    public static final class MonthTitleSetter extends Lambda implements Function1 {
        public final ScheduleBinding binding;

        @Override
        public final Object invoke(Object obj) {
            Intrinsics.areEqual((TextView) obj, this.binding.regularBreakTitle);
            return null;
        }

        public MonthTitleSetter(ScheduleBinding scheduleBinding) {
            // super(1) declares the lambda's arity as one argument.
            super(1);
            this.binding = scheduleBinding;
        }
    }
}
