package ru.dalvetix.screens;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testing.AppTest;

public class MainActivityTest extends AppTest {
    // Job: the master's main screen, started as WelcomeActivity.openMainScreen starts it, closes itself in the client app.
    @Test
    public void mainScreenClosesItselfInTheClientApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
