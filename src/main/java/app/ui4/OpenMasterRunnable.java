/*
 * Runnable that opens a master's screen through TaskDispatcher for the fragment's current date and
 * the given position, if the fragment is attached and canOpen() allows it.
 */
package app.ui4;

import events2.TaskDispatcher;
import ru.dalvetix.model.Master;

public final class OpenMasterRunnable implements Runnable {

    public final DayFragment fragment;
    public final Master master;
    public final int position;


    public OpenMasterRunnable(DayFragment dayFragment, Master aMaster, int offset) {
        fragment = dayFragment;
        master = aMaster;
        position = offset;
    }

    @Override
    public void run() {
        // Both checks happen when run, not at construction, so a fragment detached in between
        // opens nothing.
        if (fragment.getActivity() != null && TaskDispatcher.instance.canOpen()) {
            TaskDispatcher.instance.openMaster(fragment.getActivity(), master, fragment.getDate(), position);
        }
    }
}
