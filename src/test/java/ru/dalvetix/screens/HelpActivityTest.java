package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import ru.dalvetix.client.R;
import testing.AppTest;

public class HelpActivityTest extends AppTest {
    // Job: help: the help page shows its text, and the home button closes it.
    @Test
    public void showsItsTextAndHomeCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((android.widget.TextView) page.getChildAt(0)).getText().toString());
        assertTrue(help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(help.isFinishing());
    }
}
