/*
 * Subscriber for a Boolean result: a non-null value becomes the draft's bonusPointsUsed flag and
 * the draft is then saved with onResultCallback; an error skips the flag and saves anyway.
 */
package app.session;

final public class SaveSubscriber extends rx.Subscriber {

    public SaveSubscriber(EditSessionPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onError(Throwable error) {
        EditSessionPresenter current = this.presenter;
        current.subscribeWith(current.saveEvent(), this.presenter.onResultCallback);
    }

    @Override
    public final void onNext(Object value) {
        Boolean hasEvents = (Boolean)value;
        // A null value leaves the earlier flag in place.
        if (hasEvents != null) {
            this.presenter.getSession().bonusPointsUsed = hasEvents;
        }

        EditSessionPresenter current = this.presenter;
        current.subscribeWith(current.saveEvent(), this.presenter.onResultCallback);
    }

    @Override
    public final void onCompleted() {
    }

    final public EditSessionPresenter presenter;
}
