package ru.dalvetix.screens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.HelpActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import testing.AppTest;

public class HelpFragmentTest extends AppTest {
    /** The help screen in its place in a host activity, as MainActivity.showHelp puts it. */
    static HelpFragment openHelp() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HelpFragment help = new HelpFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help).commitNow();
        return help;
    }

    // Job: open help: the how-to-start page and the site open from it.
    @Test
    public void opensHowToStartAndTheSite() {
        HelpFragment help = openHelp();
        help.getView().findViewById(R.id.our_faq).performClick();
        Intent faq = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), faq.getComponent().getClassName());

        help.getView().findViewById(R.id.our_site).performClick();
        Intent site = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://sample-studio.example/", site.getStringExtra("url_extra"));
    }

    // Job: send logs: the zipped log goes to support as a mail attachment that the mail app may read.
    @Test
    public void sendsTheZippedLogsBySupportMail() throws Exception {
        HelpFragment help = openHelp();
        help.getView().findViewById(R.id.log_send).performClick();
        AtomicReference<Intent> mail = new AtomicReference<>();
        settle(() -> {
            mail.compareAndSet(null, Shadows.shadowOf(help.getActivity()).getNextStartedActivity());
            return mail.get() != null;
        });
        assertNotNull(mail.get());
        assertEquals(Intent.ACTION_SEND, mail.get().getAction());
        assertEquals("support@mail.example", mail.get().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri log = mail.get().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.dalvetix.client.managers.file.AppFileProvider", log.getAuthority());
        assertTrue(log.getPath().endsWith("log.zip"));
        assertTrue((mail.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // Job: open help: the onboarding course row shows only with a session, and opens the course.
    @Test
    public void onboardingCourseOpensWithASession() {
        CustomerApi.getInstance().clearSessionKey();
        assertEquals(View.GONE, openHelp().getView().findViewById(R.id.onboarding_course).getVisibility());

        CustomerApi.getInstance().saveSessionKey("help-course-key");
        try {
            HelpFragment help = openHelp();
            View course = help.getView().findViewById(R.id.onboarding_course);
            assertEquals(View.VISIBLE, course.getVisibility());
            course.performClick();
            Intent started = Shadows.shadowOf(help.getActivity()).getNextStartedActivity();
            assertEquals(OnboardingStageActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            CustomerApi.getInstance().clearSessionKey();
        }
    }
}
