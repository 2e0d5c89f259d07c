/*
 * Clickable text span that runs its Runnable when tapped and is drawn in the paint's link colour
 * with no underline.
 */
package report.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class RunnableSpan extends ClickableSpan {

    public final Runnable action;

    public RunnableSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }

    @Override
    public final void updateDrawState(TextPaint drawState) {
        drawState.setColor(drawState.linkColor);
        drawState.setUnderlineText(false);
    }
}
