/*
 * Drives the master's help screen under Robolectric: after signing in and finishing registration
 * as a master, the single test opens the help fragment through MainActivityTest's drawer helper
 * and clicks its rows in turn. Each click is checked by taking the next started activity from the
 * shadow of the fragment's activity, so the order of clicks matters, because an intent left unread
 * would be returned to the following check. The chat and log steps wait with settle because their
 * intents arrive later. The chat screen is then built from the captured intent so that its title
 * can be read.
 */
package ru.dalvetix.screens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.HelpActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class HelpFragmentTest extends AppTest {
    // Jobs on the help screen, opened from the master's drawer: the how-to-start page and the site; the onboarding
    // course (shown with the master's session); the chat with support; sending the zipped log to support as a mail attachment the mail app may read.
    @Test
    public void opensItsPagesTheCourseAndSendsLogs() throws Exception {
        // The master session and finished registration are set up before the main activity is
        // launched, so the screen opens with that session in place.
        TsvcMaster.login("help@tpay.test");
        TsvcMaster.finishRegistration();
        // MainActivityTest.open returns the fragment shown for the drawer item titled title_help,
        // and the cast fails at once if a different fragment comes back.
        HelpFragment help = (HelpFragment) MainActivityTest.open(MainActivityTest.launch(), R.string.title_help);
        help.getView().findViewById(R.id.our_faq).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        Intent faq = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), faq.getComponent().getClassName());

        help.getView().findViewById(R.id.our_site).performClick();
        Intent site = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        // The site opens inside the app's web view, with the address passed as the url_extra
        // string extra rather than as the intent's data.
        assertEquals("https://sample-studio.example/", site.getStringExtra("url_extra"));

        View course = help.getView().findViewById(R.id.onboarding_course);
        // The row is checked for visibility first because performClick would still fire on a
        // hidden view.
        assertEquals(View.VISIBLE, course.getVisibility());
        course.performClick();
        Intent started = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
        assertEquals(OnboardingStageActivity.class.getName(), started.getComponent().getClassName());

        help.getView().findViewById(R.id.contact_us).performClick();
        // (a dashboard hint may open first)
        AtomicReference<Intent> opened = new AtomicReference<>();
        // Each poll takes one started intent and drops any that is not the chat, such as a hint;
        // compareAndSet keeps the first chat intent, so a later poll cannot replace it.
        settle(() -> {
            Intent next = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ChatActivity.class.getName()) && opened.compareAndSet(null, next);
        });
        // The chat screen is built from the captured intent so it reads the extras the help screen
        // put there; its title arrives later, so the wait on the prefix comes before the exact
        // match.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened.get()).setup().get();
        settle(() -> chat.getTitle().toString().startsWith("Чат с "));
        assertEquals("Чат с Поддержка", chat.getTitle().toString());

        help.getView().findViewById(R.id.log_send).performClick();
        AtomicReference<Intent> mail = new AtomicReference<>();
        settle(() -> {
            // Unlike the chat step, the first intent started after the click is taken whatever its
            // target, and the action and extras checked below identify it as the mail.
            mail.compareAndSet(null, Shadows.shadowOf(help.getActivity()).getNextStartedActivity());
            return mail.get() != null;
        });
        assertNotNull(mail.get());
        assertEquals(Intent.ACTION_SEND, mail.get().getAction());
        assertEquals("support@mail.example", mail.get().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri log = mail.get().getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is offered as a content URI under the app's FileProvider authority, and the
        // read-grant flag checked below lets the receiving mail app open it.
        assertEquals("ru.dalvetix.client.managers.file.AppFileProvider", log.getAuthority());
        assertTrue(log.getPath().endsWith("log.zip"));
        assertTrue((mail.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
