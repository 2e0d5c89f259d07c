/*
 * Runnable that reloads the visitors report page held by a DalveNoActivity, and does nothing once
 * that activity is finishing.
 */
package dalveno;

import ru.dalvetix.screens.reports.visitors.DalveNoActivity;

public final class DalveNoRefreshTask implements Runnable {

    public final int kind;
    public final DalveNoActivity activity;

    public DalveNoRefreshTask(DalveNoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // The page is looked up under the fixed key 500; when the adapter has no such
            // fragment, the run does nothing.
            DalveNoPageFragment fragment = activity.pagerAdapter.findFragment(500);
            if (fragment != null) {
                fragment.loadReport();
            }
        }
    }

}
