/*
 * Builds a ViewPager in code, gives it a generated id, and places it in the toolbar activity's
 * content container. PagesAdapter serves the fragments from its pages list. That list starts
 * empty, so the pager shows nothing until pages are added to it.
 */
package ru.dalvetix.screens.reports.stock;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.stockfilter.StockPageFragment;
import app.ui.base.ToolbarActivity;

/**
 * The stock report: its pages side by side in a pager. A deferred task reloads the page shown
 * (ActionRunnable 2).
 */
public class StockReportActivity extends ToolbarActivity {
    public static final int DEFAULT_VALUE = 0;

    public ViewPager viewPager;
    public PagesAdapter pagerAdapter;

    @Override
    public int getContentLayoutId() {
        // There is no layout resource; onCreate builds the content in code.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        // The fragment pager adapter attaches each page to a container found by view id, so the
        // pager needs an id. A generated id cannot clash with one from resources.
        viewPager.setId(View.generateViewId());
        pagerAdapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        contentContainer.addView(viewPager);
    }

    /** The report's pages, in pager order. */
    public static final class PagesAdapter extends FragmentStatePagerAdapter {
        /**
         * Pager position i shows pages.get(i).
         */
        public final List<StockPageFragment> pages = new ArrayList<>();

        public PagesAdapter(FragmentManager fragmentManager) {
            // Only the page on screen is resumed; the others stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /** The page at position, or null when there is none. */
        public StockPageFragment getPage(int position) {
            // Checks the bounds, unlike getItem, so callers can ask for any position.
            return position >= 0 && position < pages.size() ? pages.get(position) : null;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so no bounds check is needed here.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
