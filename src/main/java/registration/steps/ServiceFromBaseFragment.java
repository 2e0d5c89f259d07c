/*
 * Catalogue of template services from which a master picks one to add. Names of services already
 * created arrive as the service_names argument and are handed, along with the catalogue, to
 * ServiceListAdapter. If the repository's catalogue is empty, it requests master kind groups from
 * the API and builds the adapter when the call returns, reading the repository again on success. A
 * search field in the options menu filters the adapter as the query changes, and tapping an entry
 * makes the host open the creation form prefilled with that name.
 */
package registration.steps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import app.api.callbacks.CustomerApi;
import com.applidium.headerlistview.HeaderListView;
import repository.EventRepository;
import app.salon.ui.ServiceFilter;
import app.salon.ui.ServiceListAdapter;
import ui.StepListener;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;

public class ServiceFromBaseFragment extends Fragment {
    /**
     * Null until the catalogue is available and again after onDestroy; the search listener and the
     * item click both read it.
     */
    public ServiceListAdapter adapter;
    public StepListener stepListener;
    public View.OnClickListener addManualClickListener;

    /**
     * Without this, onCreateOptionsMenu is not called and the search item never appears.
     */
    public void onCreate(final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.choose_service_from_base, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change run the filter; returning false keeps the
                // SearchView's default handling.
                new ServiceFilter(adapter).filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                new ServiceFilter(adapter).filter(newText);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup parent, final Bundle savedState) {
        View v = inflater.inflate(R.layout.fragment_choose_service_from_base,
                parent, false);
        Button addManualyBtn = (Button) v.findViewById(R.id.choose_service_form_base_add_manualy);
        addManualyBtn.setOnClickListener(addManualClickListener);
        final HeaderListView listView = (HeaderListView) v.findViewById(R.id.choose_service_form_base_list);

        Bundle args = getArguments();
        // Stays empty when no argument was given, for example when no list fragment came first.
        final ArrayList<CharSequence> names = new ArrayList<>();

        if (args != null && args.containsKey("service_names")){
            ArrayList<CharSequence> sets = args.getCharSequenceArrayList("service_names");
            if (sets != null && !sets.isEmpty()){
                names.addAll(sets);
            }
        }


        final List services = EventRepository.getServiceBase();

        if (services.isEmpty()) {
            AppUtils.showProgress(false);
            CustomerApi.getInstance().getMasterKindsGroups(new Callback() {
                @Override
                public void success(Object templateServices, Response response) {
                    // On success, the repository is read again instead of using the response
                    // object.
                    adapter = new ServiceListAdapter(getActivity(), names, EventRepository.getServiceBase());
                    listView.setAdapter(adapter);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure, the adapter is built from the empty list captured before the
                    // call.
                    adapter = new ServiceListAdapter(getActivity(), names, services);
                    listView.setAdapter(adapter);
                }
            });
        } else {
            adapter = new ServiceListAdapter(getActivity(), names, services);
            listView.setAdapter(adapter);
        }


        listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so they are subtracted before indexing the
                // adapter; with one header, position 3 gives item 2.
                int headerCount = listView.getListView().getHeaderViewsCount();
                String name = (String) adapter.getItem(position - headerCount);
                // The step listener must be a RegistrationStepsFragment for this cast.
                RegistrationStepsFragment stepListener = (RegistrationStepsFragment) ServiceFromBaseFragment.this.stepListener;
                // Empty entries open nothing.
                if (!TextUtils.isEmpty(name)) {
                    stepListener.showCreateService(name);
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
