/*
 * Presents the registration step where the user picks service kinds. Loaded kinds arrive through
 * SelectedKindsHandler, which calls populateKinds. That method lays the kinds out as rows of
 * tappable chips sized by name length, and each tap toggles the kind in selectedKinds. The
 * continue button stays enabled only while at least one kind is selected. Users who already have
 * kinds see the full list; others see only the kinds in kindIds, followed by an expand row.
 */
package app.registration2;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.click2.ViewClickHandler;
import app.rejectreason.DispatchClickListener;
import app.registration.RegistrationStepPresenter;

import config.AppConfig;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;

public final class ServiceKindsView extends RegistrationStepPresenter {
    public LinearLayout kindsContainer;
    /**
     * Ids of the kinds shown before the list is expanded; SelectedKindsHandler also uses this
     * order to place these kinds first.
     */
    public List<Integer> kindIds = Arrays.asList(5, 1, 2, 3, 10, 7, 4, 6);

    public Button continueButton;
    /**
     * True when the user already had kinds; every loaded kind is then shown and the expand row is
     * left out.
     */
    public boolean initialized = false;
    /**
     * Insertion-ordered set of chosen kinds, read by the chip click listener and by the continue
     * button state.
     */
    public LinkedHashSet<MasterKind> selectedKinds = new LinkedHashSet<>();

    public ServiceKindsView(Fragment fragment, ViewGroup container) {
        super(fragment, container);

        ProgressBar progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        kindsContainer = (LinearLayout) view.findViewById(R.id.spec_container);
        continueButton = (Button) view.findViewById(R.id.btn_reg_continue);
        TextView welcomeText = (TextView) view.findViewById(R.id.welcome_text);
        // The greeting is formatted with the current user's name, so a current user must exist
        // when this view is built.
        welcomeText.setText(fragment.getString(R.string.reg_welcome_with_name, GlobalData.getInstance().getCurrentUser().getName()));

        // Each KindsResult dispatched to this presenter is handled by SelectedKindsHandler, which
        // ends by calling populateKinds.
        register(KindsLoader.KindsResult.class, new SelectedKindsHandler(this));

        selectedKinds.addAll(GlobalData.getInstance().getCurrentUser().getMasterKinds());
        // Pre-selected kinds also choose the layout mode: any existing kind switches the view to
        // the full list.
        initialized = !selectedKinds.isEmpty();

        continueButton.setEnabled(!selectedKinds.isEmpty());

        setContinueListener(R.id.btn_reg_continue, new DispatchClickListener(this, 7));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_registration_4;
    }

    public final void populateKinds(List<MasterKind> originalKinds) {

        // Clearing first lets populateKinds run again without stacking rows left from an earlier
        // call.
        kindsContainer.removeAllViews();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The kind comes from the tag each chip receives when it is created below.
                MasterKind kind = (MasterKind) view.getTag();
                int j = kind.id;

                // Every tap, whether it selects or deselects, tracks the analytics event for ids 1
                // to 12; other ids track nothing.
                switch (j) {
                    case 1:
                        AppConfig.AnalyticsEvents.Registration3Step_Nail.track();
                        break;
                    case 2:
                        AppConfig.AnalyticsEvents.Registration3Step_Hair.track();
                        break;
                    case 3:
                        AppConfig.AnalyticsEvents.Registration3Step_Lash.track();
                        break;
                    case 4:
                        AppConfig.AnalyticsEvents.Registration3Step_Brow.track();
                        break;
                    case 5:
                        AppConfig.AnalyticsEvents.Registration3Step_Epil.track();
                        break;
                    case 6:
                        AppConfig.AnalyticsEvents.Registration3Step_PM.track();
                        break;
                    case 7:
                        AppConfig.AnalyticsEvents.Registration3Step_Massage.track();
                        break;
                    case 8:
                        AppConfig.AnalyticsEvents.Registration3Step_Makeup.track();
                        break;
                    case 9:
                        AppConfig.AnalyticsEvents.Registration3Step_Spa.track();
                        break;
                    case 10:
                        AppConfig.AnalyticsEvents.Registration3Step_Cosmo.track();
                        break;
                    case 11:
                        AppConfig.AnalyticsEvents.Registration3Step_Other.track();
                        break;
                    case 12:
                        AppConfig.AnalyticsEvents.Registration3Step_Virtual.track();
                        break;
                    default:
                        break;
                }
                // Taps toggle membership, and the chip's selected state and the continue button
                // then follow the set.
                if (selectedKinds.contains(kind)) {
                    selectedKinds.remove(kind);
                } else {
                    selectedKinds.add(kind);
                }
                view.setSelected(selectedKinds.contains(kind));

                continueButton.setEnabled(!selectedKinds.isEmpty());
            }
        };

        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // This 15sp TextPaint only measures names to decide where rows break; it is never applied
        // to the chips.
        int pixels = AppUtils.spToPx(15.0f, view.getContext());
        Paint paint = new TextPaint();
        paint.setTextSize(pixels);

        List<MasterKind> kindsList;
        if (initialized) {
            // Rows are built by removing items from kindsList, so working on a copy leaves
            // originalKinds unchanged.
            kindsList = new ArrayList<>(originalKinds);
        } else {
            // Until expanded, only the kinds listed in kindIds are shown
            List<MasterKind> featuredKinds = new ArrayList<>();
            // A null list produces no kind rows, but the expand row is still added.
            if (originalKinds != null) {
                for (MasterKind kind : originalKinds) {
                    if (kindIds.contains(kind.id)) {
                        featuredKinds.add(kind);
                    }
                }
            }
            kindsList = new ArrayList<>(featuredKinds);
        }
        StringBuilder sbWidth = new StringBuilder();

        // Pack kinds into rows while the joined names stay under a fifth of the screen width
        while (!kindsList.isEmpty()) {
            ArrayList<MasterKind> rowKinds = new ArrayList<>();
            sbWidth.setLength(0);
            // The first kind of a row is always taken, so a name wider than the limit still gets
            // its own row and the loop keeps advancing. Names are measured joined without
            // separators; on a 1080px-wide screen the limit is 216px, and further kinds join a row
            // only while the joined width stays below it.
            while (!kindsList.isEmpty() && (rowKinds.isEmpty() || paint.measureText(sbWidth.toString() + kindsList.get(0).name) < displayMetrics.widthPixels / 5.0f)) {
                MasterKind kind = kindsList.remove(0);
                rowKinds.add(kind);
                sbWidth.append(kind.name);
            }
            LinearLayout lineLayout = new LinearLayout(view.getContext());
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lineLayout.setPadding(AppUtils.dpToPx(16.0f, view.getContext()), 0, AppUtils.dpToPx(8.0f, view.getContext()), 0);

            for (MasterKind k : rowKinds) {
                TextView textView = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.view_reg_service_item, lineLayout, false);
                textView.setText(k.name);
                textView.setSelected(selectedKinds.contains(k));
                textView.setTag(k);
                textView.setOnClickListener(listener);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

                // Chips split the row's spare width by weight, which is name length plus five;
                // names of 4 and 10 characters get weights 9 and 15, so the shorter name takes
                // 9/24 of it.
                layoutParams.weight = k.name.length() + 5;

                lineLayout.addView(textView);
            }

            kindsContainer.addView(lineLayout);
        }


        // Only the filtered list gets an expand row, which is a centered chip that wraps its text
        // instead of sharing the row by weight.
        if (!initialized) {
            LinearLayout lineLayout = new LinearLayout(view.getContext());
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            lineLayout.setGravity(Gravity.CENTER);
            lineLayout.setPadding(AppUtils.dpToPx(16.0f, view.getContext()), 0, AppUtils.dpToPx(8.0f, view.getContext()), 0);

            TextView textView = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.view_reg_service_item, lineLayout, false);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) textView.getLayoutParams();

            layoutParams2.weight = 0;
            layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            int horizontalPadding = AppUtils.dpToPx(32.0f, view.getContext());
            int verticalPadding = AppUtils.dpToPx(10.0f, view.getContext());
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setText(fragment.getString(R.string.reg_kinds_expand));
            // The handler receives the full originalKinds list, not the filtered one shown above.
            textView.setOnClickListener(new ViewClickHandler(this, originalKinds, 11));

            lineLayout.addView(textView);

            kindsContainer.addView(lineLayout);
        }
    }
}
