/*
 * Abstract base for a screen that lists and searches contacts, while subclasses build the content
 * view and supply the user. search starts a ContactLoader in the background for the trimmed query.
 * refresh repeats the current search and runs on resume and on every connectivity change. Tapping
 * a row picks the contact, either through the host's Listener or by finishing the activity with
 * its id. Otherwise it opens ContactActivity, and any result from it other than cancelled forces a
 * reload.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.ContactActivity;

import app.api.callbacks.ContactLoader;
import app.salon.ui.ContactAdapter;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.screens.InviteSender;
import utils.AppUtils;

public abstract class ContactListFragment extends NetworkAwareActivity {
    public static final int MODE_NONE = 0;
    public ContactAdapter adapter;
    public String query = "";
    public InviteSender contactsController;
    /**
     * Starts true, so the first search loads even though query already equals the initial empty
     * text.
     */
    public boolean needsReload = true;
    public LinearLayout footerLayout;
    public View emptyView;
    /**
     * Mode 1 means picking a contact for a caller; any other value opens the contact's own screen
     * on tap.
     */
    public int mode = 0;
    public ContactListFragment.Listener listener;
    public ListView listView;
    public View loadingView;
    public ProgressBar progressBar;

    public interface Listener {
        void onContactPicked(Contact contact);

        void onListEmpty();

        void onListReady();
    }

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract User getUser();

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        state.ordinal();
        refresh();
    }

    /**
     * The progress and loading views are hidden right after search returns, whether or not it
     * started a load.
     */
    public final void refresh() {
        search(this.query);
        this.progressBar.setVisibility(8);
        this.loadingView.setVisibility(8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // keep only the lower 16 bits, the request code of this fragment
        int code = requestCode & 0xffff;
        // For example, a request code of 65537 (0x10001) masks to 1 and is handled as the contact
        // screen's result.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (code == 1) {
                // needsReload makes search reload even when the query is unchanged.
                this.needsReload = true;
                search(this.query);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ContactListFragment.Listener) {
            this.listener = (ContactListFragment.Listener) activity;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // createContentView has to assign listView, footerLayout and progressBar, because the
        // lines below use them at once.
        View createContentView = createContentView(layoutInflater, viewGroup);
        this.contactsController = new InviteSender(this);
        this.listView.addFooterView(this.footerLayout);
        ListView listView = this.listView;
        listView.setOnScrollListener(new ScrollNoOpListener());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows come first, so the tap position is shifted to an adapter index; with
                // one header, position 3 becomes item 2. Taps at or past the adapter count, such
                // as the footer, are ignored.
                position -= ContactListFragment.this.listView.getHeaderViewsCount();
                if (position < ContactListFragment.this.adapter.getCount()) {
                    Contact item = ContactListFragment.this.adapter.getItem(position);
                    if (ContactListFragment.this.mode == 1) {
                        if (ContactListFragment.this.listener != null) {
                            ContactListFragment.this.listener.onContactPicked(item);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("contact_id", item.id);
                            ContactListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                            ContactListFragment.this.getActivity().finish();
                        }
                    } else {
                        Intent intent2 = new Intent(ContactListFragment.this.getActivity(), ContactActivity.class);
                        intent2.putExtra("contact_id", item.id);
                        ContactListFragment.this.startActivityForResult(intent2, 1);
                    }
                }
            }
        });
        this.progressBar.setVisibility(0);
        return createContentView;
    }

    public void onLoadComplete() {
    }

    @Override
    public void onPause() {
        this.listView.getFirstVisiblePosition();
        View childAt = this.listView.getChildAt(0);
        if (childAt != null) {
            childAt.getTop();
            this.listView.getPaddingTop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public final void search(String text) {
        // Nothing happens before the list view exists or once the fragment has no activity.
        if (this.listView != null) {
            if (getActivity() == null) {
                return;
            }
            // The comparison ignores case and surrounding spaces, so typing "Anna " after "anna"
            // starts no load unless needsReload is set; a null stored query always loads.
            if (this.needsReload || this.query == null || !this.query.equalsIgnoreCase(text.trim())) {
                this.query = text.trim();
                // The Handler binds to the calling thread's looper, so search must run on a thread
                // that has one, such as the main thread; the loader receives the untrimmed text.
                Handler handler = new Handler();
                AppUtils.runInBackground(new ContactLoader(this, text, handler), null, null);
            }
        }
    }
}
