/*
 * Income report screen with two image switches that swap between a bar panel (IncomeReportPanel)
 * and a line panel (VerticalIncomeReportPanel). Both switches share one ClickHandler of kind 0,
 * which calls selectSwitch. Each panel is created and bound to root on first use and reused
 * afterwards. Activity results are forwarded to whichever panels exist.
 */
package report.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.connectivity.NetworkAwareActivity;
import app.reports2.IncomeReportPanel;
import app.reports2.VerticalIncomeReportPanel;

import ru.dalvetix.client.R;

public class ReportSwitchFragment extends NetworkAwareActivity {
    public static final int DEFAULT_MODE;


    public View root;
    public ImageView verticalSwitch;
    public ImageView horizontalSwitch;
    /**
     * The panel currently shown; its container is cleared before another panel is attached.
     */
    public BaseReportFragment activeReport;
    public View diagramSwitch;
    public IncomeReportPanel barController;
    public VerticalIncomeReportPanel lineController;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Panels are created lazily, so either may still be null; each receives the result for its
        // own navigator or period selector.
        if (lineController != null) {
            lineController.navigator.onActivityResult(requestCode, resultCode, data);
        }
        if (barController != null) {
            barController.periodSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void selectSwitch(ImageView switchImage) {
        // A click on the switch that is already selected does nothing; only a change of switch
        // swaps panels.
        if (!switchImage.isSelected()) {
            // Exactly one switch ends up selected: the one that was clicked.
            verticalSwitch.setSelected(verticalSwitch == switchImage);
            horizontalSwitch.setSelected(horizontalSwitch == switchImage);
            if (activeReport != null)
                activeReport.clearContainer();
            // The horizontal switch shows the line panel, and the vertical switch shows the bar
            // panel. The selected switch is tinted black with SRC_ATOP, and the other switch's
            // filter is cleared.
            if (!verticalSwitch.isSelected()) {
                verticalSwitch.setColorFilter(null);
                horizontalSwitch.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                if (lineController == null) {
                    lineController = new VerticalIncomeReportPanel(this);
                    // bindViews runs once per panel, on the shared root view.
                    lineController.bindViews(root);
                }
                activeReport = lineController;
                lineController.attach(this);
                // The diagram type switch is hidden while the line panel is shown.
                diagramSwitch.setVisibility(View.GONE);
            } else {
                horizontalSwitch.setColorFilter(null);
                verticalSwitch.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                if (barController == null) {
                    barController = new IncomeReportPanel(this);
                    barController.bindViews(root);
                }
                activeReport = barController;
                activeReport.attach(this);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_db_report_income, container, false);
        verticalSwitch = (ImageView) root.findViewById(R.id.switch_vertical);
        horizontalSwitch = (ImageView) root.findViewById(R.id.switch_horizontal);
        diagramSwitch = root.findViewById(R.id.income_diagram_switch);
        final ClickHandler clickHandler = new ClickHandler(this, 0);
        verticalSwitch.setOnClickListener(clickHandler);
        horizontalSwitch.setOnClickListener(clickHandler);
        // Selecting the vertical switch here creates and attaches the bar panel, unless the layout
        // already marks that switch as selected.
        selectSwitch(verticalSwitch);
        return root;
    }

    static {
        DEFAULT_MODE = 0;
    }
}
