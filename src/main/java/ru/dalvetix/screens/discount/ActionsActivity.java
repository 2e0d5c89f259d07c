package ru.dalvetix.screens.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The master's discounts, one row per active discount of a service, named by the service; a tap
 * opens the discount's editor (request 1), and the list is read again when it returns.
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            fillList();
        }
    }

    /** Reads the discounts of the master's services and shows them. */
    public final void fillList() {
        discounts.clear();
        ArrayList<String> names = new ArrayList<>();
        Master account = GlobalData.getInstance().getAccount();
        if (account != null) {
            for (Service service : account.getServices()) {
                for (Discount discount : service.getActiveDiscounts()) {
                    discounts.add(discount);
                    names.add(String.valueOf(service.name));
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
