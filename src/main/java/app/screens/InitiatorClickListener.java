/*
 * Dialog click handler that stores the chosen break initiator on the owner's service and shows its
 * title. which is the position in the dialog, so the initiators list must match the dialog's item
 * order, and each entry must be a Master.BreakInitiator for the cast to hold.
 */
package app.screens;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.dalvetix.model.Master;

public final class InitiatorClickListener implements DialogInterface.OnClickListener {
    public final TimebreakController owner;
    public final ArrayList initiators;
    public InitiatorClickListener(TimebreakController owner, ArrayList initiators) {
        this.owner = owner;
        this.initiators = initiators;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.service.timebreak_initiator = (Master.BreakInitiator) this.initiators.get(which);
        this.owner.sessionsText.setText(this.owner.service.timebreak_initiator.getTitle(this.owner.context));
        dialog.dismiss();
    }
}
