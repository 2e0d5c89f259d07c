/*
 * Checks the registration screen's help link. With no session key and no own master, the test
 * builds the registration flow and fires the first clickable span of the help link. It checks that
 * the recorded intent targets HelpActivity, then builds that activity from the same intent. It
 * compares the first view of its page with the help_text string and checks that the home menu item
 * finishes the screen.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.AppTest;

public class HelpActivityTest extends AppTest {
    // Job: help: the registration's help link opens the help page, which shows its text; the home button closes it.
    @Test
    public void showsItsTextAndHomeCloses() throws Exception {
        // Both are cleared before the build, so the registration flow starts with no signed-in
        // customer and no master of its own.
        CustomerApi.getInstance().clearSessionKey();
        GlobalData.getInstance().setOwnMaster(null);
        RegistrationFlowActivity registration = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        // The help view is polled for before it is read, since it need not exist right after
        // setup.
        assertTrue(settle(() -> registration.findViewById(R.id.reg_help) != null));
        TextView link = registration.findViewById(R.id.reg_help);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // Robolectric starts no activity on the click; the shadow only records the intent, which
        // is read here and reused below.
        Intent intent = Shadows.shadowOf(registration).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The lookup goes from the content root to its first child, the page layout, and then to
        // that layout's first child. The text assertion depends on the help text being that first
        // view.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((android.widget.TextView) page.getChildAt(0)).getText().toString());
        // A true return means the screen handled the home item itself, and the finish it triggers
        // is checked next.
        assertTrue(help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(help.isFinishing());
    }
}
