package ru.eldenex.screens.reports.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import keys.KeyBuilder;

import app.kotlin.ViewUtils;
import app.ui.base.ToolbarActivity;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ContactActivity;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

/**
 * Read-only list of contacts handed in by the caller along with a title. Tapping a row opens that
 * contact. It reuses the employee-selection layout and hides the apply button.
 */
public class DBContactListActivity extends ToolbarActivity {

    /**
     * Activity extra
     */
    public static final String TAG = "DBContactListActivity";
    public static final String contactsExtra = KeyBuilder.appendWithSuffix(DBContactListActivity.class,
            new StringBuilder(), ".EXTRA_CONTACTS");
    /**
     * Activity extra
     */
    public static final String titleExtra = KeyBuilder.appendWithSuffix(DBContactListActivity.class,
            new StringBuilder(), ".EXTRA_TITLE");
    public View applyButton;
    public ListView listView;

    /**
     * Starts {@link DBContactListActivity}
     *
     * @param activity Request activity
     */
    public static void start(Activity activity, ArrayList<Contact> contacts, String title) {
        // Contacts are passed as a parcelable list, so Contact must stay Parcelable. A null list
        // is accepted and shows the empty label.
        Intent intent = new Intent(activity, DBContactListActivity.class);
        intent.putParcelableArrayListExtra(contactsExtra, contacts);
        intent.putExtra(titleExtra, title);
        activity.startActivity(intent);
    }

    /**
     * @return The layout resource id
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_db_select_employee;
    }

    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate activity's UI,
     * using {@link #findViewById} to programmatically interact with widgets in
     * the UI, calling
     * {@link #managedQuery(android.net.Uri, String[], String, String[], String)} to retrieve cursors for data
     * being displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * order to stop the activity and not lets its {@link #onResume()}
     * called.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState(Bundle)}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart()
     * @see #onSaveInstanceState(Bundle)
     * @see #onResume()
     * @see android.content.ContentProvider
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureInitialized();
        // Without a current master the screen closes before any view work is done.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }
        setTitle3(getIntent().getStringExtra(titleExtra));
        listView = (ListView) findViewById(R.id.list_view);

        applyButton = findViewById(R.id.apply);
        applyButton.setVisibility(View.GONE);

        // This may be null when the extra is missing. The adapter below treats null as zero rows.
        List<Contact> contacts = getIntent().getParcelableArrayListExtra(contactsExtra);

        // The adapter is still attached when the list is empty; only the empty label is added on
        // top.
        if (contacts == null || contacts.isEmpty()) {
            TextView textView = (TextView) findViewById(R.id.empty);
            textView.setVisibility(View.VISIBLE);
            ViewUtils.applyStyle(null, textView);
        }

        ContactListAdapter adapter = new ContactListAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions come from an adapter over this same list, so the index is always in
                // range. No click can happen when the list is null, because the adapter then
                // reports no rows.
                Contact contact = contacts.get(position);
                Intent intent = new Intent(DBContactListActivity.this, ContactActivity.class);
                // ContactActivity reads the id under the literal key "contact_id".
                intent.putExtra("contact_id", contact.id);
                DBContactListActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    public static final class ContactListAdapter extends BaseAdapter {

        public List<Contact> contacts;
        public Context context;

        public ContactListAdapter(Context context, List<Contact> contacts) {
            this.context = context;
            this.contacts = contacts;
        }

        public int getCount() {
            // This is null-guarded because the list may come straight from a missing extra. The
            // other methods are only called for positions below this count.
            return contacts == null ? 0 : contacts.size();
        }

        public Object getItem(int position) {
            return contacts.get(position);
        }

        public long getItemId(int position) {
            return contacts.get(position).id;
        }

        /**
         * Ids come from contact.id, so they must be unique within the list for stable ids to hold.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, viewGroup, false);

                // The checkbox is hidden only when a row is inflated. That is enough here because
                // this adapter never shows it, so recycled rows keep it hidden.
                View checkBox = view.findViewById(R.id.contact_checkbox);
                checkBox.setVisibility(View.GONE);
            }

            Contact contact = contacts.get(position);

            view.setTag(contact);
            TextView nameTextView = (TextView) view.findViewById(R.id.contact_name);
            TextView specializationTextView = (TextView) view.findViewById(R.id.contact_specialization);
            ViewUtils.applyStyle(null, nameTextView);
            ViewUtils.applyStyle(null, specializationTextView);
            ImageView imageView = (ImageView) view.findViewById(R.id.contact_icon);
            nameTextView.setText(contact.getName());
            // The formatted phone takes the second text line. With no phone that line is hidden
            // and the name stands alone.
            if (!TextUtils.isEmpty(contact.phone)) {
                specializationTextView.setText(AppUtils.formatPhone(view.getContext(), contact.phone, contact.country_code));
                specializationTextView.setVisibility(View.VISIBLE);
            } else {
                specializationTextView.setVisibility(View.GONE);
            }


            String contactImage = contact.avatar;
            // Loads the avatar with the placeholder icon as fallback
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
            // Each bind gets a new ContactAvatarListener, which sets either the loaded bitmap or
            // the placeholder.
            imageLoader.displayImage(contactImage, imageView, optionsBuilder.build(), new ContactAvatarListener());

            return view;
        }
    }
}
