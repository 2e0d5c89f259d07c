package ru.dalvetix.screens.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ReplaceDiscountsCallback;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The master's discounts, one row per active discount of a service, named by the service; a tap
 * opens the discount's editor (request 1), the add action opens it for a new discount, and the
 * list is loaded from the server again when the editor returns.
 */
public class ActionsActivity extends BaseOfflineActivity {
    public static final class Extras {
        public static final int DEFAULT_ID = 0;

        private Extras() {
        }
    }

    public ListView listView;
    public final ArrayList<Discount> discounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.main_menu_actions));
        ensureAppStarted();
        setContentView(R.layout.activity_actions);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActionsActivity.this, EditActionActivity.class);
                intent.putExtra("EditActionActivity.EXTRA_DISCOUNT", discounts.get(position));
                startActivityForResult(intent, 1);
            }
        });
        fillList();
        loadDiscounts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_add_action, Menu.NONE, R.string.action_edit_action)
                .setIcon(R.drawable.ic_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_action) {
            Intent intent = new Intent(this, EditActionActivity.class);
            intent.putExtra("EditActionActivity.EXTRA_DISCOUNT", new Discount());
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            loadDiscounts();
        }
    }

    /** The master's discounts from the server replace the stored ones, and the list shows them. */
    public final void loadDiscounts() {
        ApiProvider.getApi().getDiscounts(CustomerApi.getInstance().getSessionKey(), new ReplaceDiscountsCallback(new Callback<Object>() {
            @Override
            public void success(Object discounts, Response response) {
                fillList();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        }));
    }

    /** Reads the discounts of the master's services and shows them. */
    public final void fillList() {
        discounts.clear();
        ArrayList<String> names = new ArrayList<>();
        User account = GlobalData.getInstance().getCurrentUser();
        if (account != null) {
            // the stored services, as the service chooser reads them
            for (Service service : EventRepository.getMasterServices(account.getId())) {
                // read again from the stored discounts
                service.active_discounts = null;
                for (Discount discount : service.getActiveDiscounts()) {
                    discounts.add(discount);
                    names.add(String.valueOf(service.name));
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
