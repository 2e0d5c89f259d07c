/*
 * Shows the salon's employees in a ListView whose adapter reads the masters list directly, so each
 * change to masters is followed by notifyDataSetChanged. onCreateView shows the stored employees
 * at once and then calls loadEmployees, which swaps in the server's list on success. A return from
 * the profile screen repeats the same two steps: stored list first, then the server's.
 */
package employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import app.ui4.BaseScreenFragment;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

/**
 * The salon's employees: the stored list at once, then the server's. A tap opens the employee's
 * profile, the add button a new one; the list reloads when a profile screen returns.
 */
public final class SalonFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Shared with the adapter, which reads it directly. It is cleared and refilled, never
     * replaced, so the adapter keeps seeing the current list.
     */
    public final ArrayList<Master> masters = new ArrayList<>();
    public EmployeeSelectionActivity.MasterListAdapter adapter;
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_salon, container, false);
        listView = (ListView) v.findViewById(R.id.list_view);
        adapter = new EmployeeSelectionActivity.MasterListAdapter(getActivity(), masters, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        v.findViewById(R.id.add_employee).setOnClickListener(this);
        // Filled after the adapter is set, so the stored employees appear before the server
        // answers.
        masters.addAll(EventRepository.getMasters());
        loadEmployees();
        return v;
    }

    /** Replaces the list with the server's employees; MastersSyncRunnable stores them first. */
    public void loadEmployees() {
        CustomerApi.getInstance().getEmployees(false, new Callback<List<Master>>() {
            @Override
            public void success(List<Master> result, Response response) {
                // The callback can arrive before onCreateView has set the adapter; the list is
                // then left untouched.
                if (adapter == null) {
                    return;
                }
                masters.clear();
                masters.addAll(result);
                adapter.notifyDataSetChanged();
            }

            // On failure the list keeps whatever it already shows, the stored employees or an
            // earlier server list.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes masters directly, since the adapter is built over this same list.
        EmployeeProfileActivity.startForResult(this, masters.get(position).id);
    }

    @Override
    public void onClick(View view) {
        // -1 is passed in place of an employee id and opens the profile screen for a new employee.
        EmployeeProfileActivity.startForResult(this, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the profile screen; a save or a removal both change the list.
        if (requestCode == 1) {
            // The stored employees are shown at once, and loadEmployees then replaces them once
            // the server answers.
            masters.clear();
            masters.addAll(EventRepository.getMasters());
            adapter.notifyDataSetChanged();
            loadEmployees();
        }
    }
}
