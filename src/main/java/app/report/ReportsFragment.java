package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;

/**
 * Holds one report page at a time; openPage shows the given page and remembers its index.
 */
public class ReportsFragment extends Fragment {
    public int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reports, container, false);
    }

    public final void openPage(Fragment page, int index) {
        currentPage = index;
        getChildFragmentManager().beginTransaction().replace(R.id.reports_container, page).commit();
    }
}
