package reports;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.ActivityReportsBinding;
import app.payment2.DispatchRunnable;
import app.ui.base.ToolbarActivity;
import ru.dalvetix.client.R;
import ui.ClickDispatcher;

/**
 * The settings' reports screen: the income reports, with the master's reminders and the SMS
 * settings a tap away.
 */
public class ReportsActivity extends ToolbarActivity {
    public static final Companion Companion = new Companion();

    public ActivityReportsBinding binding;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_reports;
    }

    public final ActivityReportsBinding getBinding() {
        return binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ActivityReportsBinding(customView,
                (TextView) customView.findViewById(R.id.remind_button),
                (TextView) customView.findViewById(R.id.sms_button),
                (FrameLayout) customView.findViewById(R.id.reports_container));
        View.OnClickListener listener = new ClickDispatcher(this, 22);
        binding.remindButton.setOnClickListener(listener);
        binding.smsButton.setOnClickListener(listener);
        // Any code past DispatchRunnable's own ones shows the reports on this screen.
        if (savedInstanceState == null) {
            binding.reportsContainer.post(new DispatchRunnable(this, 20));
        }
    }

    /** Puts fragment into the reports container; a non-zero animation plays as it enters. */
    public final void showFragment(Fragment fragment, int enterAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (enterAnimation != 0) {
            transaction.setCustomAnimations(enterAnimation, 0);
        }
        transaction.replace(R.id.reports_container, fragment).commit();
    }
}
