package app.clients;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ClickDispatcher;
import app.ui.base.ToolbarActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * The client groups, as stored on this device, and the button that opens the editor of a new
 * group. The list is read again each time the screen comes back; the client list reloads its
 * groups when this screen closes.
 */
public final class ClientPickerActivity extends ToolbarActivity {

    public ListView listView;
    public ArrayAdapter<String> adapter;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_client_picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.title_clients));
        listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        findViewById(R.id.add_button).setOnClickListener(new ClickDispatcher(this, 8));
    }

    @Override
    public void onResume() {
        super.onResume();
        List<CustomerGroup> groups = new Select().from(CustomerGroup.class).execute();
        adapter.clear();
        for (CustomerGroup group : groups) {
            adapter.add(group.name);
        }
        adapter.notifyDataSetChanged();
    }
}
