/*
 * Lists master specializations to choose from. SpecializationLoadCallback builds the adapter when
 * the kinds arrive, and getSpecializations reports the adapter's selection or an empty list before
 * loading.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.salon.ui.MasterKindAdapter;
import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterKind;

public class SpecializationChooseFragment extends Fragment {
    public ListView listView;
    public MasterKindAdapter adapter;

    public final List<MasterKind> getSpecializations() {
        // Returns a new empty list, not null, when nothing has loaded yet or the adapter was
        // dropped.
        return adapter == null ? new ArrayList<MasterKind>() : adapter.selectedKinds;
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_specialization_choose, paramViewGroup, false);
        listView = localView.findViewById(R.id.choose_specialization_list);
        // Reattaches an adapter that loaded before this view existed, for example when the view is
        // recreated.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        return localView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the list lets a late load callback skip touching a destroyed view.
        listView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Progress is requested only when there is no adapter yet; the kinds are still fetched
        // again on every resume.
        if (adapter == null) {
            AppUtils.showProgress(false);
        }
        CustomerApi.getInstance().getMasterKinds(new SpecializationLoadCallback(this));
    }
}
