/*
 * Receives the currency list from a Retrofit call and opens the currency selection screen with it.
 * On success the list is stored under ARG_CURRENCIES. The new fragment then replaces the content
 * of R.id.root with tag currency_fragment. A failure does nothing.
 */
package app.currency;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ui.base.BaseActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Currency;

public final class CurrencyListCallback implements Callback<ArrayList<Currency>> {
    public final BaseActivity activity;

    public CurrencyListCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void success(ArrayList<Currency> currencies, Response response) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ARG_CURRENCIES", currencies);
        CurrencySelectionFragment currencySelectionFragment = new CurrencySelectionFragment();
        currencySelectionFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.root, currencySelectionFragment, "currency_fragment");
        // The back stack entry lets Back remove the selection screen and restore the previous
        // content.
        transaction.addToBackStack("currency");
        transaction.commit();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
