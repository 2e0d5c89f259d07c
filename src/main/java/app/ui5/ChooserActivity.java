/*
 * Abstract list picker: subclasses supply a title, a message, the labels shown and a parallel list
 * of values to return. Tapping a row returns the value at the same position as an OK result under
 * RESULT_EXTRA and closes the screen, so getItems and getValues have to line up index by index.
 */
package app.ui5;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public abstract class ChooserActivity extends BaseOfflineActivity {
    /**
     * Result key made of the class name plus ".result"; callers read the chosen value under it.
     */
    public static final String RESULT_EXTRA = ChooserActivity.class.getName() + ".result";
    public TextView messageView;
    public ListView listView;

    public abstract ArrayList<String> getItems();

    public abstract String getMessage();

    public abstract String getScreenTitle();

    public abstract ArrayList<String> getValues();

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // This item closes the chooser without setting any result, and the superclass still
        // receives the item afterwards.
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String title = getScreenTitle();
        if (title != null) {
            // The action bar is set up only when a title is given.
            setupActionBar(title);
        }
        setContentView(R.layout.activity_chooser);
        this.messageView = (TextView) findViewById(com.facebook.R.id.message);
        this.listView = (ListView) findViewById(R.id.list);
        this.messageView.setText(getMessage());
        this.listView.setAdapter(new ArrayAdapter(this, R.layout.list_item_simple_text_center, getItems()));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Values are fetched again on each tap; if the list is shorter than the item list,
                // a tap on a later row throws IndexOutOfBoundsException.
                String value = getValues().get(position);
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA, value);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
