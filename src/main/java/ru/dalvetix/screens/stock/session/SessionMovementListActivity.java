/*
 * Lists the stock movements of one session and lets the user add, edit or remove them. The list
 * starts from EXTRA_MOVEMENTS. Adding goes through the stock item picker (REQUEST_STOCK_SELECTION)
 * and then the operation screen (REQUEST_CODE), while tapping a row opens the operation screen for
 * that movement. onActivityResult applies the operation screen's result: with EXTRA_SAVE_ONLINE
 * and a positive event id it goes to the server through callbacks given this screen, otherwise the
 * adapter is changed here. tapped links a result back to the row it started from, and leaving by
 * up or accept returns the current rows.
 */
package ru.dalvetix.screens.stock.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import app.session.DispatchRunnable;
import app.stock.session.MovementAddCallback;
import app.stock.session.MovementInsertCallback;
import app.stock.session.MovementRemoveCallback;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import strings.StringUtils;

/**
 * The stock used in one session: its write-offs and sales. New ones are picked by operation type
 * and stock item; a tap edits or removes one. For a saved session every change goes to the server
 * at once; otherwise the list comes back to the caller under EXTRA_MOVEMENTS.
 */
public class SessionMovementListActivity extends BaseOfflineActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_MOVEMENTS = "SessionMovementListActivity.EXTRA_MOVEMENTS";
    public static final String EXTRA_EVENT_ID = "SessionMovementListActivity.EXTRA_EVENT_ID";
    public static final String EXTRA_OPEN_ADD = "SessionMovementListActivity.EXTRA_OPEN_ADD";
    public static final String EXTRA_SAVE_ONLINE = "SessionMovementListActivity.EXTRA_SAVE_ONLINE";
    /** Request code of the operation screen. */
    public static final int REQUEST_CODE = 4384;
    /** Request code of the stock item picker, as OutcomeTypeDialogListener sends it. */
    public static final int REQUEST_STOCK_SELECTION = 4382;

    public ArrayAdapter<MovementItem> adapter;
    public TextView emptyView;
    public int eventId;
    public boolean saveOnline;
    /** The movement last tapped for editing; null while a new one is being added. */
    private MovementItem tapped;

    /**
     * movements may be null, in which case onCreate starts with an empty list. requestCode belongs
     * to the caller and comes back with the result.
     */
    public static void startForResult(Fragment from, ArrayList movements, int eventId, boolean openAdd, boolean saveOnline, int requestCode) {
        Intent intent = new Intent(from.getActivity(), SessionMovementListActivity.class);
        intent.putExtra(EXTRA_MOVEMENTS, movements);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_OPEN_ADD, openAdd);
        intent.putExtra(EXTRA_SAVE_ONLINE, saveOnline);
        from.startActivityForResult(intent, requestCode);
    }

    /** Shows the list as it is now, with the empty hint when it has no movement. */
    public static void reload(SessionMovementListActivity activity) {
        activity.adapter.notifyDataSetChanged();
        // isEmpty is read after notifyDataSetChanged, so the hint follows the list's current
        // content.
        activity.emptyView.setVisibility(activity.adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.title_stock));
        ensureAppStarted();
        setContentView(R.layout.activity_category_list);
        Intent intent = getIntent();
        eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0);
        saveOnline = intent.getBooleanExtra(EXTRA_SAVE_ONLINE, false);
        ArrayList<MovementItem> movements = intent.getParcelableArrayListExtra(EXTRA_MOVEMENTS);
        // Each row reads as the stock item name and quantity, for example "name: 2".
        adapter = new ArrayAdapter<MovementItem>(this, android.R.layout.simple_list_item_1,
                movements != null ? movements : new ArrayList<MovementItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MovementItem item = getItem(position);
                view.setText(item.stock_item_name + ": " + item.quantity);
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.list_empty_view);
        emptyView.setText(R.string.store_movement_empty_hint);
        reload(this);
        // Opening the add flow only when there is no saved state keeps it from starting again when
        // the screen is recreated, for example after a rotation.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_OPEN_ADD, false)) {
            new DispatchRunnable(this, 8).run();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MovementItem movement = adapter.getItem(position);
        tapped = movement;
        // The operation screen needs the full stock item, so it is looked up in local storage by
        // the movement's stock item id.
        StockItem stockItem = StringUtils.selectFrom(StockItem.class)
                .where("StockItemId=?", movement.stock_item_id).executeSingle();
        StockSessionOperationActivity.start(this, stockItem, movement.operation_type, movement, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returned no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_STOCK_SELECTION) {
            StockItem stockItem = data.getParcelableExtra(StockSelectionActivity.EXTRA_STOCK_ITEM);
            // Clearing tapped marks the coming operation result as a new movement rather than an
            // edit of the last tapped row.
            tapped = null;
            StockSessionOperationActivity.start(this, stockItem,
                    StockSelectionActivity.getOperationType(data), null, REQUEST_CODE);
        } else if (requestCode == REQUEST_CODE) {
            MovementItem movement = data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            boolean removed = data.getBooleanExtra("StockOperationActivity.EXTRA_REMOVED", false);
            // A movement without an id is matched to the row it was opened from, which is null
            // when it is new; a stored movement is matched by id. For example, an edited movement
            // with id 17 replaces the row with id 17, while a new one has id 0 and tapped null, so
            // shown is null.
            MovementItem shown = movement.id == 0 ? tapped : find(movement.id);
            // Online, removing a shown row deletes it on the server and hands the row to the
            // callback. Editing a shown row takes the old row off the list and saves the movement.
            // A result with no shown row that is not a removal is created under this event. A
            // removal with no shown row sends nothing.
            if (saveOnline && eventId > 0) {
                if (removed && shown != null) {
                    CustomerApi.getInstance().deleteMovement(movement.id, new MovementRemoveCallback(this, shown));
                } else if (shown != null) {
                    adapter.remove(shown);
                    CustomerApi.getInstance().saveMovement(movement, new MovementInsertCallback(this));
                } else if (!removed) {
                    CustomerApi.getInstance().saveStockMovement(movement.operation_type, movement.stock_item_id,
                            movement.quantity, movement.total_price, movement.description, movement.date,
                            null, eventId, new MovementAddCallback(this));
                }
            } else {
                // Offline, an edit is a remove plus an add, so the edited movement moves to the
                // end of the list; a removal only drops the row.
                if (shown != null) {
                    adapter.remove(shown);
                }
                if (!removed) {
                    adapter.add(movement);
                }
                reload(this);
            }
        }
    }

    /** The shown movement with this id; a new movement (id 0) is never found. */
    private MovementItem find(int id) {
        // The id != 0 test ends the loop at once for a new movement, so it can't match another
        // unsaved row that also has id 0.
        for (int i = 0; id != 0 && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).id == id) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.session_movements_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_movement) {
            new DispatchRunnable(this, 8).run();
            return true;
        }
        // Up and accept both return the rows with RESULT_OK, so leaving by the up button keeps the
        // changes too.
        if (item.getItemId() == R.id.action_stock_accept || item.getItemId() == android.R.id.home) {
            ArrayList<MovementItem> movements = new ArrayList<>();
            // The rows are copied in list order into a new list that goes back under
            // EXTRA_MOVEMENTS.
            for (int i = 0; i < adapter.getCount(); i++) {
                movements.add(adapter.getItem(i));
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_MOVEMENTS, movements);
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
