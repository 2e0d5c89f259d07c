/*
 * Runnable that hands a Master to a DrawerAdapter. run assigns the master before
 * notifyDataSetChanged, so the redrawn rows see the new master.
 */
package app.salon.ui;

import ru.dalvetix.model.Master;

public final class MasterUpdater
        implements Runnable {

    public final DrawerAdapter adapter;
    public final Master master;

    public MasterUpdater(DrawerAdapter adapter, Master master) {
        this.adapter = adapter;
        this.master = master;
    }

    @Override
    public void run() {
        this.adapter.master = this.master;
        this.adapter.notifyDataSetChanged();
    }
}
