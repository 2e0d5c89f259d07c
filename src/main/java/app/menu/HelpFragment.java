/*
 * Help menu screen whose five link views share one debounced click listener, and which shows a
 * message when the device is offline as its view is created.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;

import app.SalonApp;
import app.click3.DebouncedClickListener;
import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;

import java.util.Objects;

import ru.dalvetix.client.R;

public class HelpFragment extends MainMenuFragment {
    public static final int NO_FLAGS = 0;
    public DebouncedClickListener clickListener;

    public HelpFragment() {
        // Built once per fragment and attached to all five views in onViewCreated.
        clickListener = new DebouncedClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 14));
    }

    @Override
    public final int getLayoutId() {
        return R.string.help_title;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_help_customer;
    }

    @Override
    public final String getScreenName() {
        return "FragmentMenuHelp";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.email_us).setOnClickListener(clickListener);
        view.findViewById(R.id.our_faq).setOnClickListener(clickListener);
        view.findViewById(R.id.our_blog).setOnClickListener(clickListener);
        view.findViewById(R.id.our_site).setOnClickListener(clickListener);
        view.findViewById(R.id.help_register_as_master).setOnClickListener(clickListener);
        SalonApp salonApp = SalonApp.instance;
        // Throws if the application instance has not been set yet.
        Objects.requireNonNull(salonApp);
        // Being offline only triggers a message. The links stay attached and clickable.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            AppUtils.showMessage(getActivity(), R.string.available_online_only);
        }
    }
}
