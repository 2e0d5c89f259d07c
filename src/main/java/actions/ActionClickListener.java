package actions;

import android.app.Activity;
import android.view.View;

/**
 * Click on the dimmed area around a dialog-like activity: it closes the activity as a back press
 * would, without a result.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Activity target;
    public final int kind;

    public ActionClickListener(Activity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        target.onBackPressed();
    }
}
