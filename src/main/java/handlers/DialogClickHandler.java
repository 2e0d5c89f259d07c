package handlers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Leave anyway" in a discard-changes dialog: the screen closes without saving.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogClickHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
