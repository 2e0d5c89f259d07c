package ru.dalvetix.screens.sessionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.menu.MainMenuTest;
import app.menu.SessionsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;

public class SessionViewActivityTest extends AppTest {
    // Job: a client opens a booked session from the sessions list and writes a comment to it; the server keeps it.
    @Test
    public void opensSessionAndWritesComment() throws Exception {
        MainMenuTest.clientBooksMaster("view");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        RecyclerView list = sessions.nextFragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).performClick();
        Intent viewIntent = Shadows.shadowOf(main).getNextStartedActivity();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, viewIntent).setup().get();
        assertTrue(settle(() -> view.event != null));

        TextView comment = view.findViewById(R.id.session_comment);
        comment.performClick();
        Intent editIntent = Shadows.shadowOf(view).getNextStartedActivity();
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, editIntent).setup().get();
        edit.commentText.setText("Буду с ребёнком");
        edit.findViewById(R.id.save).performClick();
        assertTrue(settle(edit::isFinishing));
        Shadows.shadowOf(view).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertEquals("Буду с ребёнком", comment.getText().toString());

        Event held = call(cb -> CustomerApi.getInstance().getEvent(view.event.id, cb));
        assertEquals("Буду с ребёнком", held.comment);
    }
}
