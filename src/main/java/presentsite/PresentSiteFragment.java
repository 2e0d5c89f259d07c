/*
 * Inflates the site page, fills in the link from the current user when one exists, and hands
 * copy-button clicks to a ClickHandler bound to this fragment with kind 24.
 */
package presentsite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import smsstatus.ClickHandler;

/**
 * Onboarding page that presents the master's own site: its link, and a button that copies it.
 */
public class PresentSiteFragment extends Fragment {
    public static final int ANIMATOR_CHILD_POSITION = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding2_present_site, container, false);
        // With no current user the link view keeps whatever text the layout gives it.
        if (GlobalData.getInstance().getCurrentUser() != null) {
            ((TextView) view.findViewById(R.id.site_url)).setText(GlobalData.getInstance().getCurrentUser().getSiteUrl());
        }
        view.findViewById(R.id.copy).setOnClickListener(new ClickHandler(this, 24));
        return view;
    }
}
