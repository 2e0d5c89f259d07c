/*
 * Keeps a movement form's count field, total-price field and unit-price label in step with a stock
 * item's stored unit price. Prices are handled in minor units: the total is read with
 * movePointRight(2) and written back with movePointLeft(2). While the entered total equals count
 * times unit price, editing the count rewrites the total. Once the user types a different total,
 * the label shows total divided by count instead. confirmPriceUpdate gates a save: it returns true
 * to proceed, or shows a dialog and later runs the supplied Runnable.
 */
package app.stock.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;

import utils.AppUtils;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockItem;

public final class MovementPriceEditor
{
    public StockItem   item;
    public boolean     askPriceUpdate;
    public TextView    pricePerUnitLabel;
    public EditText    countInput;
    public EditText    priceInput;
    /**
     * True while the total is empty, zero or equal to count times item.price; only then do count
     * edits overwrite the total.
     */
    public boolean     priceMatches;
    /**
     * Set just before the count watcher writes priceInput, so the price watcher does not treat
     * that write as a user edit; the price watcher clears it again.
     */
    public boolean     updatingPrice   = false;
    /**
     * Set once the user answers the price dialog, so later calls skip it; reset when the save
     * fails.
     */
    public boolean     priceConfirmed  = false;

    public MovementPriceEditor(View formView, StockItem item, boolean askPriceUpdate)
    {
        this.item                   = item;
        this.askPriceUpdate         = askPriceUpdate;
        this.pricePerUnitLabel      = (TextView) formView.findViewById(R.id.price_per_unit);
        this.countInput             = (EditText) formView.findViewById(R.id.movement_number);
        this.priceInput             = (EditText) formView.findViewById(R.id.movement_price);
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (priceMatches) {
                    updatingPrice = true;
                    // Example: count 3 and item.price 1250 give 3750, which is written as "37.50".
                    priceInput.setText(getCount().multiply(item.price).movePointLeft(2).toString());
                    pricePerUnitLabel.setText(pricePerUnitLabel.getContext().getString(R.string.store_details_price_header) + ": " + AppUtils.formatPrice(item.price));
                }
            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingPrice) {
                    // A typed total of "40" with count 3 reads as 4000, which does not equal 3750,
                    // so matching stops; the label shows 4000/3 rounded half-up at scale 0, which
                    // is 1333.
                    priceMatches = isPriceConsistent();
                    pricePerUnitLabel.setText(pricePerUnitLabel.getContext().getString(R.string.store_details_price_header) + ": " + AppUtils.formatPrice(computeUnitPrice()));
                }
                updatingPrice = false;
            }
        });
        // The initial label uses the stored price if the prefilled fields agree, and the derived
        // unit price if they do not.
        priceMatches = isPriceConsistent();
        if (priceMatches)
            pricePerUnitLabel.setText(pricePerUnitLabel.getContext().getString(R.string.store_details_price_header) + ": " + AppUtils.formatPrice(item.price));
        else
            pricePerUnitLabel.setText(pricePerUnitLabel.getContext().getString(R.string.store_details_price_header) + ": " + AppUtils.formatPrice(computeUnitPrice()));
    }

    public boolean confirmPriceUpdate(final Runnable onUpdated) {
        // The dialog appears only when the total disagrees, the user has not yet answered, and the
        // caller asked for price updates.
        if (!isPriceConsistent() && !priceConfirmed && askPriceUpdate) {
            final Context context = pricePerUnitLabel.getContext();
            String messageText = context.getString(R.string.stock_movement_price_update, AppUtils.formatPrice(computeUnitPrice()), AppUtils.formatPrice(item.price));
            new AlertDialog.Builder(context,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(context.getString(R.string.stock_movement_price_update_header))
                    .setMessage(messageText)
                    .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes replaces item.price with the derived unit price and saves the
                            // item. AppUtils.setPriceUpdateEnabled(false) is called before the
                            // save goes out.
                            priceConfirmed = true;
                            final BigDecimal previousPrice = item.price;
                            item.price = computeUnitPrice();
                            AppUtils.setPriceUpdateEnabled(false);
                            CustomerApi.getInstance().saveStockItem(item, new Callback<StockItem>() {
                                @Override
                                public void success(StockItem goods, Response response) {
                                    // The context is cast to Activity, so the form must live in an
                                    // Activity; onUpdated is skipped if that Activity is
                                    // finishing.
                                    if (!((Activity)context).isFinishing() && onUpdated != null) onUpdated.run();
                                }
                                @Override
                                public void failure(RetrofitError error) {
                                    // The save's own callback shows the error. The old price is
                                    // restored, so the next save asks again.
                                    item.price = previousPrice;
                                    priceConfirmed = false;
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No keeps the stored price but still counts as answered, so the
                            // caller continues at once through onUpdated.
                            priceConfirmed = true;
                            if (onUpdated != null) onUpdated.run();
                            dialog.dismiss();
                        }
                    })
                    .show();
            // False tells the caller to stop here; it continues only when onUpdated runs.
            return false;
        }
        return true;
    }

    public boolean isPriceConsistent() {
        // A zero or empty total always counts as consistent, so a form without a price never
        // prompts.
        if (!getTotalPrice().equals(BigDecimal.ZERO))
            return this.item.price.multiply(getCount()).equals(getTotalPrice());
        else
            return true;
    }

    public BigDecimal getCount() {
        // An empty count counts as zero; any other text must parse as a number, or the BigDecimal
        // constructor throws.
        if (this.countInput.getText().length() == 0) return BigDecimal.ZERO;
        else return new BigDecimal(this.countInput.getText().toString());
    }

    // Total price is entered in major units and kept in minor units
    public BigDecimal getTotalPrice() {
        // A lone "." is what the user has typed so far of a decimal and cannot be parsed, so it is
        // read as zero.
        if (this.priceInput.getText().length() == 0 || ".".equals(this.priceInput.getText().toString())) return BigDecimal.ZERO;
        else return new BigDecimal(this.priceInput.getText().toString()).movePointRight(2);
    }

    public BigDecimal computeUnitPrice() {
        // A zero count falls back to the stored price instead of dividing by zero; otherwise the
        // quotient keeps the total's scale.
        if (getCount().equals(BigDecimal.ZERO)) return item.price;
        else return getTotalPrice().divide(getCount(), BigDecimal.ROUND_HALF_UP);
    }
}
