package app.stockfilter;

import androidx.fragment.app.Fragment;

/**
 * One page of the stock report pager (StockReportActivity); the screen asks the page on show to
 * load its report again.
 */
public abstract class StockPageFragment extends Fragment {

    /** Loads the page's report again. */
    public abstract void reload();
}
