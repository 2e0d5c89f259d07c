/*
 * Lists every Service.Visibility value and sends the tapped row's position back to the caller as
 * the activity result. start opens it for a result from a fragment, and a tap stores the position
 * in an extra, sets the result and finishes.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui4.ServiceEditFragment;
import app.salon.ui.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

public class ServiceVisibilitySelectionActivity extends BaseOfflineActivity {

    public static final int defaultVisibility;

    static {
        defaultVisibility = 0;
    }

    /**
     * Does nothing when the fragment is not attached; 2 is the request code the fragment receives
     * in onActivityResult.
     */
    public static void start(Fragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), ServiceVisibilitySelectionActivity.class), 2);
        }
    }

    /**
     * One row per enum constant in declaration order, so a row position equals the constant's
     * ordinal.
     */
    public final class VisibilityAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return Service.Visibility.values().length;
        }

        @Override
        public final Object getItem(int position) {
            return Service.Visibility.values()[position];
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Reuses the recycled row when given; the row layout's root must be a TextView for
                // the cast below.
                view = ViewUtils.inflate2(viewGroup, R.layout.list_item_simple_text, viewGroup, false);
            }
            ((TextView) view).setText(ServiceEditFragment.visibilityLabel(view.getContext(), Service.Visibility.values()[position]));
            return view;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.create_service_online_ordering));
        ensureAppStarted();
        setContentView(R.layout.activity_service_visibility_list);
        ListView lv = (ListView) findView(R.id.list_view);
        lv.setAdapter(new VisibilityAdapter());
        final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY", position);
                // -1 is Activity.RESULT_OK.
                setResult(-1, data);
                finish();
            }
        };
        lv.setOnItemClickListener(listener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
