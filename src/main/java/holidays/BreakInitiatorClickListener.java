/*
 * Dialog click handler that saves the chosen break initiator as the master's timebreak_initiator
 * field on the server. On success it refreshes the after-session break screen's initiator text
 * from the stored profile.
 */
package holidays;

import android.content.DialogInterface;

import app.api.callbacks.CustomerApi;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;

public final class BreakInitiatorClickListener implements DialogInterface.OnClickListener {
    private final AfterSessionBreakActivity activity;
    private final ArrayList initiators;

    public BreakInitiatorClickListener(AfterSessionBreakActivity activity, ArrayList initiators) {
        this.activity = activity;
        this.initiators = initiators;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog before the request, so a slow or failed save leaves no dialog open.
        dialog.dismiss();
        // The clicked position indexes initiators, so the list must be in the same order as the
        // dialog items; the toString of that entry is the value sent.
        CustomerApi.getInstance().updateMasterFieldSimple("timebreak_initiator",
                ((Master.BreakInitiator)this.initiators.get(which)).toString(),
                new Callback<Master>() {
                    @Override
                    public void success(Master master, Response response) {
                        // Reads the title from GlobalData's profile, not from the returned master,
                        // so the text shows whatever the profile holds when the response arrives.
                        BreakInitiatorClickListener.this.activity.initiatorText.setText(GlobalData.getInstance().getProfile().timebreak_initiator.getTitle(BreakInitiatorClickListener.this.activity));
                    }

                    // On failure the text stays as it was and nothing is shown.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }
}
