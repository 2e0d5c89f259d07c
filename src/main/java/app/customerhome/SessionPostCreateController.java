/*
 * On a fresh start, opens the session view for the event id passed in the launching intent,
 * started for a result. Nothing happens after recreation, so a recreated screen does not open the
 * session again.
 */
package app.customerhome;

import android.content.Intent;
import android.os.Bundle;

import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import ru.dalvetix.screens.sessionview.SessionViewActivity;

public final class SessionPostCreateController extends ScreenDelegate {
    public SessionPostCreateController(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        if (savedInstanceState == null) {
            if (activity.getIntent().hasExtra("SessionPostCreateController.EXTRA_EVENT_ID_TO_SHOW")) {
                // A mistyped value yields -1, which is still forwarded to the session view.
                int eventId = activity.getIntent().getIntExtra("SessionPostCreateController.EXTRA_EVENT_ID_TO_SHOW", -1);
                Intent intent = new Intent(activity, SessionViewActivity.class);
                intent.putExtra(SessionViewActivity.EXTRA_SESSION_ID, eventId);
                activity.startActivityForResult(intent, 4898);
            }
        }
    }
}
