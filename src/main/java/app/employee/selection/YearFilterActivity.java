/*
 * Shows a year picker for a report period and returns a ReportPeriod for the chosen year when
 * saved. onCreate requires the incoming period and builds the year labels newest first. A shared
 * SearchTextState carries the picked index from YearSelectorCallback, which stores it, to
 * YearSaveListener, which turns it back into a year. The Calendar created here is also handed to
 * the save listener and modified there.
 */
package app.employee.selection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.clients.ClickHandler;

import keys.KeyBuilder;

import app.kotlin.ViewUtils;

import support.SearchTextState;

import java.util.ArrayList;
import java.util.Calendar;

import report.ui.ReportPeriod;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class YearFilterActivity extends BaseOfflineActivity {

    public static String intervalExtra = KeyBuilder.build(YearFilterActivity.class, new StringBuilder(), ".EXTRA_INTERVAL");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_year_filter);

        Intent intent = getIntent();
        Parcelable extra = intent.getParcelableExtra(intervalExtra);
        ViewUtils.requireNotNull(extra);

        final ReportPeriod reportPeriod = (ReportPeriod) extra;
        View rootView = findView(R.id.root);
        ViewUtils.applyToTextViews(rootView, EmptyTextAction.INSTANCE);

        View yearView = findView(R.id.year);
        HorizontalSelectorView horizontalSelectorView = (HorizontalSelectorView) yearView;

        // years from the current one down to 2015
        final ArrayList<String> years = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        // Inserting at 0 reverses the loop order: with a current year of 2025 the list is 2025,
        // 2024, …, 2015, eleven entries, and index i stands for the current year minus i.
        for (int i = 2015; i <= calendar.get(Calendar.YEAR); i = i + 1) {
            years.add(0, String.valueOf(i));
        }

        final SearchTextState searchTextState = new SearchTextState();
        horizontalSelectorView.withItems(years);
        horizontalSelectorView.withListener(new YearSelectorCallback(years, reportPeriod, searchTextState));
        rootView.setOnClickListener(new ClickHandler(this, 13));
        rootView.findViewById(R.id.save).setOnClickListener(new YearSaveListener(calendar, years, searchTextState, this));
    }

    @Override
    public final void onBackPressed() {
        // The save listener also closes through this method after setResult, so both ways out use
        // the fast fade transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slideshow_fadein_fast, R.anim.slideshow_fadeout_fast);
    }

}
