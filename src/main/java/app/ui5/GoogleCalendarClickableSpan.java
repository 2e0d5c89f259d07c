/*
 * Link span inside GoogleCalendarSyncActivity's text. Tapping the span opens a link through
 * AppUtils.openLink, with the activity as the argument.
 */
package app.ui5;

import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Objects;

import config.AppConfig;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import utils.AppUtils;

public final class GoogleCalendarClickableSpan extends ClickableSpan {

    public final GoogleCalendarSyncActivity activity;

    public GoogleCalendarClickableSpan(GoogleCalendarSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // A null AppConfig.instance makes the click throw before the link opens.
        Objects.requireNonNull(AppConfig.instance);
        // The activity is passed so that the link opens from the screen that shows the span.
        AppUtils.openLink(activity);
    }
}
