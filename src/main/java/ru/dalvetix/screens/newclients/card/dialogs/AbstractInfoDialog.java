/*
 * Full-screen dialog activity base. A caller builds the launch intent with newIntent, which adds
 * the header and body strings, and starts it through startForResult. onCreate inflates the layout
 * chosen by the subclass's getLayoutResId, fills the title and body views and hands the hidden
 * root view to a posted task. A back press collapses the circular root background and passes a
 * task to run when the collapse ends, instead of finishing directly. Subclasses may read the
 * public view fields only after this onCreate has run, since it is what assigns them.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ActivityTaskRunner;
import androidx.activity.ScreenTask;

import base.AppSetup;
import base.BaseActivity;

import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import smsstatus.ClickHandler;

abstract public class AbstractInfoDialog extends BaseActivity {

    /**
     * Both keys come from this class plus a distinct suffix, so subclasses that add their own
     * suffixes get separate extras.
     */
    public static final String EXTRA_HEADER = KeyBuilder.build(AbstractInfoDialog.class, new StringBuilder(), ".HEADER");
    public static final String EXTRA_TEXT = KeyBuilder.build(AbstractInfoDialog.class, new StringBuilder(), ".TEXT");

    public TextView titleText;
    public TextView bodyText;
    public CircleBackgroundLinearLayout circleBackground;

    public static Intent newIntent(Activity activity, Class<? extends AbstractInfoDialog> dialogClass, String title, String text) {
        Intent i = new Intent(activity, dialogClass);
        i.putExtra(EXTRA_HEADER, title);
        i.putExtra(EXTRA_TEXT, text);
        return i;
    }

    public abstract int getLayoutResId();

    /**
     * Passing 0 for both animations removes the window transition, which leaves any visible
     * animation to the dialog's own views.
     */
    public static void startForResult(Activity activity, Intent intent, int code) {
        activity.startActivityForResult(intent, code);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Valid only after onCreate, because circleBackground stays null until then.
     */
    public final void setCircleColor2(int colorResId) {
        circleBackground.setCircleColor(colorResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSetup.init();
        Intent intent = getIntent();

        String title = intent.getStringExtra(EXTRA_HEADER);
        String text = intent.getStringExtra(EXTRA_TEXT);

        // The subclass layout must contain the root, title, text and top views looked up below. If
        // one is missing, its field is left null and the calls that follow throw.
        setContentView(getLayoutResId());

        circleBackground = findViewById(R.id.root);
        // Kept invisible at first. The posted task runs later on the UI thread, after this method
        // returns.
        circleBackground.setVisibility(View.INVISIBLE);

        circleBackground.post(new ActivityTaskRunner(AbstractInfoDialog.this, 24));

        circleBackground.setCircleColor(0xFFFD4E68);

        titleText = findViewById(com.facebook.R.id.title);
        bodyText = findViewById(com.facebook.R.id.text);

        // A null typeface makes both views fall back to the default typeface.
        titleText.setTypeface(null);
        bodyText.setTypeface(null);

        findViewById(com.facebook.R.id.top).setOnClickListener(new ClickHandler(AbstractInfoDialog.this, 15));
        titleText.setText(title);
        bodyText.setText(text);

        // The skip view is optional in subclass layouts, hence the null check.
        View skip = findViewById(R.id.skip);
        if(skip != null) {
            skip.setVisibility(View.GONE);
        }

        circleBackground.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Copying the configuration and forcing fontScale to 1.0 keeps the system font size
        // setting from enlarging this screen's text.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(configuration));

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity stays open until the task given to collapse runs.
        circleBackground.collapse(new ScreenTask(AbstractInfoDialog.this, 28));
    }
}
