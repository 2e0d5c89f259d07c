package app.exit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;

/**
 * The yes button of the sign-out question: signs out and returns to the start screen. kind 5 is
 * the master's profile data screen.
 */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ExitConfirmListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failing server logout is only printed; the local sign-out and the restart still happen.
        try {
            CustomerApi.getInstance().logoutRemote();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
