/*
 * Checks rejecting a new online booking, both through the card's menu and directly on the reject
 * screen. The menu test follows card, menu, hint, then the reject screen. On the hint it checks
 * that the catalogue link opens the web view. It then picks the second reason in the dialog, adds
 * a comment and confirms. The server event must then be rejected with the picked reason as its
 * comment. The second test shows that confirming without a reason opens the warning screen and
 * leaves the event waiting.
 */
package ru.dalvetix.screens.newclients.card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.text.Spanned;

import app.menu.hints.CatalogLinkSpan;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivityTest;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import testing.AppTest;

public class NewClientsSessionActivityTest extends AppTest {
    /** A new online booking, days ahead at the slot, open on its reject screen. */
    static NewClientSessionRejectActivity openReject(int daysAhead, float slot) throws InterruptedException {
        // The booking is created first, so its id can go into the reject screen's intent.
        Event booking = MasterSession.booking(daysAhead, slot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClientSessionRejectActivity.class)
                .putExtra("event_id", booking.id);
        NewClientSessionRejectActivity activity = Robolectric.buildActivity(NewClientSessionRejectActivity.class, intent).setup().get();
        // Returns only after loading has hidden the progress bar, so callers act on a loaded
        // screen. The settle result is not checked.
        settle(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        return activity;
    }

    // Job: reject an online booking from its card's menu: the first tap on "Отклонить" shows its hint, whose last words
    // link to the catalogue; the hint's "Отклонить" opens the reject screen, where a reason and a comment are given.
    @Test
    public void rejectsOnlineBookingWithReason() throws Exception {
        // The same day offset and slot go to both helpers, so the card opened is the booking just
        // made.
        NewClientSessionEditActivityTest.clientBooksNewMaster(5, 15);
        NewClientsSessionActivity card = NewClientSessionEditActivityTest.openCard(5, 15);
        card.findViewById(R.id.menu).performClick();
        ShadowActivity cardShadow = Shadows.shadowOf(card);
        Intent menu = cardShadow.getNextStartedActivity();
        NewClientSessionMenuActivity options = Robolectric.buildActivity(NewClientSessionMenuActivity.class, menu).setup().get();
        options.findViewById(R.id.reject).performClick();
        // The hint is started for a result. Its answer goes back to the menu, not to the card.
        ShadowActivity.IntentForResult hintRequest = Shadows.shadowOf(options).getNextStartedActivityForResult();
        MenuHintActivity hint = Robolectric.buildActivity(MenuHintActivity.class, hintRequest.intent).setup().get();
        Spanned body = (Spanned) hint.bodyText.getText();
        // Takes the first catalogue link span. If the hint has none, indexing [0] throws.
        CatalogLinkSpan link = body.getSpans(0, body.length(), CatalogLinkSpan.class)[0];
        // The linked text runs from the span's start to the end of the body, so the link must be
        // the body's final sentence.
        assertEquals("Других клиентов можно найти в каталоге мастеров.", body.subSequence(body.getSpanStart(link), body.length()).toString());
        link.onClick(hint.bodyText);
        assertEquals(WebViewActivity.class.getName(), Shadows.shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        hint.rejectText.performClick();
        // Returns the hint's result to the menu. The menu should then finish, and the test waits
        // for that.
        Shadows.shadowOf(options).receiveResult(hintRequest.intent, Shadows.shadowOf(hint).getResultCode(), Shadows.shadowOf(hint).getResultIntent());
        settle(options::isFinishing);
        // The menu's result reaches the card, which in turn starts the reject screen captured
        // next.
        cardShadow.receiveResult(menu, Shadows.shadowOf(options).getResultCode(), Shadows.shadowOf(options).getResultIntent());
        NewClientSessionRejectActivity activity = Robolectric.buildActivity(NewClientSessionRejectActivity.class, cardShadow.getNextStartedActivity()).setup().get();
        settle(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.reason).performClick();
        // Waits until the reason dialog is attached with at least two children. Child 1 is then
        // the reason picked.
        settle(() -> reasons(activity) != null && reasons(activity).getChildCount() > 1);
        TextView reason = (TextView) reasons(activity).getChildAt(1);
        // The chosen reason's text is kept to compare with the server event's comment.
        String picked = reason.getText().toString();
        reason.performClick();
        settle();
        ((EditText) activity.findViewById(R.id.session_comment)).setText("Fully booked that day");
        activity.findViewById(R.id.button_confirm).performClick();
        settle(() -> activity.isFinishing());
        // Reads the event id back from the reject screen's own intent. A missing extra would give
        // 0.
        Event rejected = MasterSession.serverEvent(activity.getIntent().getIntExtra("event_id", 0));
        assertEquals(Event.EventState.rejected, rejected.state);
        // The server stores the picked reason as the comment, not the typed comment text.
        assertEquals(picked, rejected.getComment());
    }

    // Rule: a booking is not rejected before a reason is picked; the warning screen opens instead.
    @Test
    public void rejectWithoutReasonIsRefused() throws Exception {
        // Four days ahead at slot 9 is used here, a different booking from the menu test's.
        NewClientSessionRejectActivity activity = openReject(4, 9f);
        ((EditText) activity.findViewById(R.id.session_comment)).setText("Fully booked that day");
        activity.findViewById(R.id.button_confirm).performClick();
        settle();
        assertEquals(EmptyReasonDialogActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The event on the server must still be waiting, so the refused confirm changed nothing.
        assertEquals(Event.EventState.waiting, MasterSession.serverEvent(activity.getIntent().getIntExtra("event_id", 0)).state);
    }

    /**
     * Returns the reason container inside the reject-reason dialog fragment. It returns null while
     * the fragment or its view does not exist yet, so settle can poll it without a null check.
     */
    static ViewGroup reasons(NewClientSessionRejectActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("reject_reason_dialog");
        return dialog == null || dialog.getView() == null ? null : (ViewGroup) dialog.getView().findViewById(R.id.reason_container);
    }
}
