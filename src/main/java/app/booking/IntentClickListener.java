/*
 * Dialog button listener that starts the stored intent from the host section's activity for
 * whichever button index is pressed; the host's activity must be a CustomerMasterDetailsActivity
 * or the cast fails.
 */
package app.booking;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

public final class IntentClickListener implements DialogInterface.OnClickListener {
    public final MasterMapFragment host;
    public final Intent intent;

    public IntentClickListener(MasterMapFragment host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((CustomerMasterDetailsActivity)this.host.activity).startActivity(this.intent);
    }
}
