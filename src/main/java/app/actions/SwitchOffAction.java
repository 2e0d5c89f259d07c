package app.actions;

import app.features.PaidFeature;
import rx.Observable;
import rx.functions.Func1;

/**
 * Given whether a paid feature is on, gives the step that switches it off: the feature's own
 * action while it is on, nothing when it is already off.
 */
public final class SwitchOffAction implements Func1<Boolean, Observable<?>> {
    public final PaidFeature feature;
    public final int kind;

    public SwitchOffAction(PaidFeature feature, int kind) {
        this.feature = feature;
        this.kind = kind;
    }

    @Override
    public Observable<?> call(Boolean enabled) {
        return Boolean.TRUE.equals(enabled) ? feature.buildAction() : Observable.empty();
    }
}
