/*
 * Pairs a MastersFragment with one Master and serves as a MasterDialog listener; both are fixed
 * when constructed.
 */
package app.ui4;

import events2.MasterDialog;
import ru.dalvetix.model.Master;

public final class MasterCallback implements MasterDialog.Listener {
    public final MastersFragment owner;
    public final Master master;

    public MasterCallback(MastersFragment view, Master master) {
        this.owner = view;
        this.master = master;
    }

}
