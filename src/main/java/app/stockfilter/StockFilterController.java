/*
 * Keeps the stock report's filter as three lists of picked stocks, categories and brands.
 * showFilterDialog opens MovementFilterActivity through the report fragment, and its result comes
 * back to onFilterResult, which adds each new pick, redraws the filter line and runs onChange.
 * updateFilterLabel joins every picked name into one line and wires the line's clear button.
 * fragment must be set before showFilterDialog is called, and updateFilterLabel does nothing while
 * the fragment or its filter layout is null.
 */
package app.stockfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.click2.ViewClickHandler;
import app.dashboard.stock.StockReportFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;

/**
 * The filter of the stock report: the stocks, categories and brands picked in
 * MovementFilterActivity. Each change redraws the filter line of the report and runs onChange.
 */
public final class StockFilterController {
    /**
     * The request is sent and checked with this same code, so results of other requests that reach
     * the fragment are ignored.
     */
    public static final int REQUEST_CODE = 4127;

    public final Activity activity;
    public final Runnable onChange;
    /**
     * Set after construction; showFilterDialog dereferences it, while updateFilterLabel returns
     * early when it is null.
     */
    public StockReportFragment fragment;

    public final ArrayList<Stock> stockFilters = new ArrayList<>();
    public final ArrayList<StockCategory> categoryFilters = new ArrayList<>();
    public final ArrayList<StockBrand> brandFilters = new ArrayList<>();

    public StockFilterController(Activity activity, Runnable onChange) {
        this.activity = activity;
        this.onChange = onChange;
    }

    /** Opens the picker; its answer comes back to the report under REQUEST_CODE. */
    public final void showFilterDialog() {
        fragment.startActivityForResult(new Intent(activity, MovementFilterActivity.class), REQUEST_CODE);
    }

    /** Adds the picked stock, category or brand, each once, then redraws and reloads. */
    public final void onFilterResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result with no intent leaves the lists, the filter line and the
        // report as they were.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Stock stock = data.getParcelableExtra(MovementFilterActivity.EXTRA_STOCK);
        StockCategory category = data.getParcelableExtra(MovementFilterActivity.EXTRA_CATEGORY);
        StockBrand brand = data.getParcelableExtra(MovementFilterActivity.EXTRA_BRAND);
        // Picks are matched by id, not by object, so picking the stock with id 7 twice keeps one
        // entry; any of the three extras may be absent, and only the present ones are added.
        if (stock != null && !containsStock(stock.id)) {
            stockFilters.add(stock);
        }
        if (category != null && !containsCategory(category.id)) {
            categoryFilters.add(category);
        }
        if (brand != null && !containsBrand(brand.id)) {
            brandFilters.add(brand);
        }
        updateFilterLabel();
        onChange.run();
    }

    /**
     * Only the lists are emptied here; the filter line is not redrawn and onChange does not run.
     */
    public final void clearFilters() {
        stockFilters.clear();
        categoryFilters.clear();
        brandFilters.clear();
    }

    /** The filter line shows the picked names and a clear button, and is hidden with no filter. */
    public final void updateFilterLabel() {
        if (fragment == null || fragment.filterLayout == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (Stock stock : stockFilters) {
            names.add(stock.name);
        }
        for (StockCategory category : categoryFilters) {
            names.add(category.name);
        }
        for (StockBrand brand : brandFilters) {
            names.add(brand.name);
        }
        View layout = fragment.filterLayout;
        // With all three lists empty the line is hidden, though its text and clear handler are
        // still set below.
        layout.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) layout.findViewById(R.id.filter_text)).setText(android.text.TextUtils.join(", ", names));
        layout.findViewById(R.id.filter_clear).setOnClickListener(new ViewClickHandler(this, onChange, 14));
    }

    private boolean containsStock(int id) {
        for (Stock stock : stockFilters) {
            if (stock.id == id) return true;
        }
        return false;
    }

    private boolean containsCategory(int id) {
        for (StockCategory category : categoryFilters) {
            if (category.id == id) return true;
        }
        return false;
    }

    private boolean containsBrand(int id) {
        for (StockBrand brand : brandFilters) {
            if (brand.id == id) return true;
        }
        return false;
    }
}
