/*
 * Checks that DebouncedClickListener runs the wrapped listener once for two clicks in a row, and
 * again once its recorded last click lies more than 500 ms back.
 */
package app.click3;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view with a debounced listener is not clicked more often than once in 500 ms. */
@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void aSecondClickWithinHalfASecondIsDropped() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        DebouncedClickListener.setDebouncedClickListener(view, v -> clicks[0]++);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void aClickAfterHalfASecondGoesThrough() {
        int[] clicks = {0};
        DebouncedClickListener listener = new DebouncedClickListener(v -> clicks[0]++);
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        // Moving lastClickTime 501 ms into the past makes the second click count as more than 500
        // ms after the first, with no waiting.
        listener.lastClickTime -= 501;
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
