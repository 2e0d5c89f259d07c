/*
 * Shows a one-page promo banner that reuses the onboarding-course layout. It hides that layout's
 * header, video, back and skip parts, and fills the title, description and button text from the
 * current master's integration settings, falling back to fixed text. Tapping close only finishes
 * the screen. Tapping next finishes it and opens AvitoSettingsActivity. All text is read from
 * GlobalData once, in onCreate.
 */
package ru.dalvetix.screens.avito;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.avito.AvitoManager;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseOfflineActivity;

public class AvitoBannerActivity extends BaseOfflineActivity {

    /** Request code of the banner screen, read where it is opened. */
    public static final int defaultCode = 0;

    public TextView taskHeader;
    public TextView titleView;
    public TextView descriptionView;
    public View videoView;
    public TextView nextButton;
    public TextView backButton;
    public TextView skipButton;
    public View closeView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_course);

        ImageView imageView = findViewById(R.id.image);
        taskHeader = findViewById(R.id.task_header);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.text);
        videoView = findViewById(R.id.video);
        nextButton = findViewById(R.id.next);
        backButton = findViewById(R.id.back);
        skipButton = findViewById(R.id.task_skip);
        closeView = findViewById(R.id.close);

        // A null typeface resets each view to the default typeface, replacing any typeface the
        // layout set.
        taskHeader.setTypeface(null);
        titleView.setTypeface(null);
        descriptionView.setTypeface(null);
        nextButton.setTypeface(null);
        backButton.setTypeface(null);

        // The next, back, skip and close views all share one listener, which picks the action by
        // view id.
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        taskHeader.setVisibility(View.GONE);
        titleView.setText(AvitoManager.getAvitoBannerTitle());

        // If the master, its masterSettings or avito_integration is null, the fixed fallback text
        // is shown; otherwise banner.description is used.
        descriptionView.setText(GlobalData.getInstance().getMaster() != null && GlobalData.getInstance().getMaster().masterSettings != null && GlobalData.getInstance().getMaster().masterSettings.avito_integration != null ? GlobalData.getInstance().getMaster().masterSettings.avito_integration.banner.description : "Получать новых клиентов от Avito");
        videoView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        // The same null chain picks banner.button_text or a fallback, and the chosen string is
        // upper-cased before display.
        nextButton.setText((GlobalData.getInstance().getMaster()  != null && GlobalData.getInstance().getMaster().masterSettings != null && GlobalData.getInstance().getMaster().masterSettings.avito_integration != null ? GlobalData.getInstance().getMaster().masterSettings.avito_integration.banner.button_text : "Получать")
                .toUpperCase());
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any id that has no case here falls through the switch and the click does nothing.
            switch (v.getId()) {
                case R.id.back:
                case R.id.close:
                    finish();
                    break;
                case R.id.next:
                    // go to the next section
                    finish();
                    // This call is made after finish(); finish() only marks the activity to close,
                    // so it can still start the next screen.
                    AvitoSettingsActivity.start(AvitoBannerActivity.this);
                    break;
            }
        }
    };
}
