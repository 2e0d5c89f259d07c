/*
 * Handles the reply to saving the chosen currency. On success the cached master takes the dialog's
 * selectedCurrency, not a value from the reply, and the dialog closes. A failure leaves both
 * unchanged and keeps the dialog open.
 */
package app.currency;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class CurrencySaveCallback implements Callback<Master> {
    public final CurrencySelectionFragment dialog;

    public CurrencySaveCallback(CurrencySelectionFragment currencySelectionFragment) {
        this.dialog = currencySelectionFragment;
    }

    @Override
    public final void success(Master master, Response response) {
        GlobalData.getInstance().getMaster().currency = this.dialog.selectedCurrency;
        this.dialog.dismiss();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
