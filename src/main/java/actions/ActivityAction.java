package actions;

import android.text.TextUtils;
import android.view.View;

import java.math.BigDecimal;

import app.api.callbacks.CustomerApi;
import app.stock.details.StockItemCallback;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;

/**
 * Click action of a screen, chosen by kind. Kind 26: StockDetailsActivity's accept, which checks
 * the form, copies it into the item and saves the item.
 */
public final class ActivityAction implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 26: {
                StockDetailsActivity activity = (StockDetailsActivity) target;
                String name = activity.nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    activity.showFieldError(activity.nameView, null);
                    return;
                }
                if (activity.stockItem.stock_id == StockDetailsActivity.NO_VALUE) {
                    activity.showFieldError(activity.categoryView, null);
                    return;
                }
                StockItem item = activity.stockItem;
                item.name = name;
                item.vendor_code = activity.articleView.getText().toString().trim();
                item.description = activity.descriptionView.getText().toString().trim();
                String price = activity.priceView.getText().toString().trim();
                item.price = TextUtils.isEmpty(price) ? BigDecimal.ZERO : new BigDecimal(price).movePointRight(2);
                if (item.id == StockDetailsActivity.NO_VALUE) {
                    String remains = activity.remainsView.getText().toString().trim();
                    item.quantity = TextUtils.isEmpty(remains) ? 0 : Integer.parseInt(remains);
                } else if (item.hashCode() == activity.originalHash) {
                    // Nothing was changed.
                    activity.finish();
                    return;
                }
                CustomerApi.getInstance().saveStockItem(item, new StockItemCallback(activity));
                return;
            }
            default:
                throw new IllegalArgumentException("unknown action kind " + kind);
        }
    }
}
