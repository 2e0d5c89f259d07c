package helpers;

import android.os.Handler;
import android.os.Looper;

import app.ui4.SessionEditFragment;

import stock.StockMovementsController;

/**
 * Sets up the parts of the session form that live apart from it; for now its stock section,
 * which the form reaches through stockMovements. Created while the form builds its view, so the
 * section's views are bound right after that, on the main thread.
 */
public final class FragmentHelper {
    public final SessionEditFragment fragment;

    public FragmentHelper(final SessionEditFragment fragment) {
        this.fragment = fragment;
        final StockMovementsController stock = new StockMovementsController(fragment);
        fragment.stockMovements = stock;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.getView() != null) {
                stock.bind(fragment.getView());
            }
        });
    }
}
