/*
 * Lets the current master pick a currency from a list fetched from the server. loadCurrencies
 * shows the progress bar and requests the list; the list callback then either fills the ListView
 * with a CurrencyAdapter or shows a retry view whose click loads again. Tapping a row sends the
 * chosen id with the session key. On success the returned currency is stored on the current master
 * in GlobalData and the screen closes; on failure the list reappears. Each callback returns early
 * when the activity is finishing, so late responses touch no views.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import network.GetCurrenciesCallback;
import network.SetCurrencyCallback;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public class CurrencySelectionActivity extends BaseOfflineActivity {

    // Колбэк на получение списка валют
    public CurrencyListCallback currenciesCallback = new CurrencyListCallback();
    // Колбэк на установление валюты мастера
    public MasterCurrencyCallback masterCurrencyCallback = new MasterCurrencyCallback();

    // Список валют
    public ListView currencyList;
    /**
     * Shown in place of the list after a failed load; clicking it runs loadCurrencies again.
     */
    public View retryView;
    // ProgressBar
    public ProgressBar progressBar;

    /**
     * Android never issues resource id 0, so a flag lookup returning 0 means there is no image,
     * and getView clears the flag.
     */
    public static final int NO_SELECTION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureAppStarted();

        setContentView(R.layout.activity_select_currency);

        progressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);
        currencyList = (ListView) findViewById(R.id.list_view);
        retryView = findViewById(R.id.retry);

        setupActionBar(getString(R.string.control_currency_choose));

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCurrencies();
            }
        });

        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Hides the list and shows progress while the save runs, so no second row can be
                // tapped until a callback brings the list back or closes the screen.
                currencyList.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Сохраняем валюту мастера
                CustomerApi customerApi = CustomerApi.getInstance();
                // Reads the id from the adapter's list at the tapped position; the adapter exists
                // only after a successful load, which is also the only time rows are shown.
                int id = ((CurrencyAdapter) currencyList.getAdapter()).currencies.get(position).id;
                ApiProvider.getApi().setMasterCurrency(
                        id,
                        customerApi.getSessionKey(),
                        new SetCurrencyCallback(masterCurrencyCallback));
            }
        });

        loadCurrencies();
    }

    /**
     * Puts the views into the loading state before every request, retries included.
     */
    public final void loadCurrencies() {
        currencyList.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        CustomerApi.getInstance();
        ApiProvider.getApi().getCurrencies(new GetCurrenciesCallback(currenciesCallback));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, consuming it; only home does anything, through the normal
        // Back path.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private class CurrencyListCallback implements Callback<ArrayList<Currency>> {
        @Override
        public final void success(ArrayList<Currency> currencies, Response response) {
            // Once the activity is finishing, all view updates are skipped.
            if (isFinishing()) {
                return;
            }

            currencyList.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Установка списка валют
            CurrencyAdapter adapter = new CurrencyAdapter(
                    CurrencySelectionActivity.this, currencies
            );

            currencyList.setAdapter(adapter);
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            if (isFinishing()) {
                return;
            }

            currencyList.setVisibility(View.INVISIBLE);
            retryView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class MasterCurrencyCallback implements Callback<Master> {
        @Override
        public final void success(Master master, Response response) {
            if (isFinishing()) {
                return;
            }

            // Stores the currency the server returned, not the tapped one, on the in-memory master
            // before closing.
            GlobalData.getInstance().getCurrentMaster().currency = master.getCurrency();
            finish();
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            if (isFinishing()) {
                return;
            }

            // Shows the unchanged list again so the user can tap another row; no error message is
            // shown here.
            currencyList.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list it was given and uses positions as row ids.
     */
    public final class CurrencyAdapter extends BaseAdapter {

        public ArrayList<Currency> currencies;
        public Context context;

        public CurrencyAdapter(Context context, ArrayList<Currency> currencies) {
            this.context = context;
            this.currencies = currencies;
        }

        @Override
        public final int getCount() {
            return currencies.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup viewGroup) {
            // Inflates only when there is no recycled row; a reused row still holds its old flag
            // and mark, which the branches below always overwrite.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_currency, viewGroup, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.currency_name);

            nameView.setText(currencies.get(position).name);

            int flagRes = Currency.getFlagResource(currencies.get(position).id);
            if (flagRes != NO_SELECTION) {
                ((ImageView) convertView.findViewById(R.id.currency_flag)).setImageResource(flagRes);
            } else {
                ((ImageView) convertView.findViewById(R.id.currency_flag)).setImageDrawable(null);
            }

            // The check mark appears only on the row whose id equals the current master's currency
            // id.
            if (GlobalData.getInstance().getCurrentMaster().getCurrency().id
                    == currencies.get(position).id) {
                convertView.findViewById(R.id.currency_selection_mark).setVisibility(View.VISIBLE);
            } else {
                // Переиспользованная строка не должна сохранять отметку
                convertView.findViewById(R.id.currency_selection_mark).setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
