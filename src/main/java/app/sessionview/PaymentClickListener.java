/*
 * Sends the same action request for the bound event when clicked and lets the chosen callback,
 * through the presenter, refresh the session screen. kind 0 hands the result to
 * EventReloadCallback, any other kind to EventReloadFailCallback; both refresh the activity in the
 * same way, so kind changes no visible behavior.
 */
package app.sessionview;

import ru.dalvetix.model.Event;

import app.dialogs.SalonRepository;

public final class PaymentClickListener implements android.view.View.OnClickListener {
    public final ProfilePresenter presenter;
    public final Event event;
    public final int kind;

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 0: {
                ProfilePresenter presenter = this.presenter;
                Event event = this.event;
                presenter.subscribeWith(SalonRepository.INSTANCE.applyEventAction(event.id, 1), new EventReloadCallback(presenter));
                break;
            }
            default: {
                ProfilePresenter presenter = this.presenter;
                Event event = this.event;
                presenter.subscribeWith(SalonRepository.INSTANCE.applyEventAction(event.id, 1), new EventReloadFailCallback(presenter));
                return;
            }
        }
    }

    public PaymentClickListener(ProfilePresenter presenter, Event event, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.event = event;
    }
}
