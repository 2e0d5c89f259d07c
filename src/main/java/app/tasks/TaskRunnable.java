package app.tasks;

import app.session.BonusPromocodePresenter;

/**
 * Runs when the booking does not use bonus points: the bonus and promocode fields take the
 * state that the current mode gives them, with nothing locked for bonuses.
 */
public final class TaskRunnable implements Runnable {
    public final BonusPromocodePresenter presenter;
    public final int kind;

    public TaskRunnable(BonusPromocodePresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void run() {
        presenter.updateModeViews();
    }
}
