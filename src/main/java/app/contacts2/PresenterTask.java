/*
 * Runnable bound to a GroupContactsPresenter. act 0 posts an ActionRunnable for the presenter
 * through the presenter's handler. Any other act reruns applyFilter with the stored query, so the
 * listener gets the refreshed list.
 */
package app.contacts2;

import registration3.ActionRunnable;

public final class PresenterTask implements Runnable {
    public final int act;
    public final GroupContactsPresenter presenter;

    @Override
    public final void run() {
        switch (act) {
            case 0: {
                GroupContactsPresenter presenter = this.presenter;
                presenter.handler.post(new ActionRunnable(presenter, 13));
                return;
            }
            default: {
                ContactsPresenter presenter = this.presenter;
                presenter.applyFilter(presenter.query);
                return;
            }
        }
    }

    public PresenterTask(GroupContactsPresenter presenter, int act) {
        this.act = act;
        this.presenter = presenter;
    }
}
