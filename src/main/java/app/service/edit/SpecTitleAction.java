/*
 * Function1 that ViewUtils.applyToViews runs over the activity's root views. invoke casts each
 * argument to TextView, reads formTitleView and returns null.
 */
package app.service.edit;

import android.widget.TextView;
import kotlin.jvm.functions.Function1;

public final class SpecTitleAction implements Function1 {
    public final ServiceSpecializationActivity activity;


    @Override
    public final Object invoke(Object object) {
        final TextView view = (TextView) object;
        final TextView formTitle = activity.formTitleView;

        return null;
    }

    public SpecTitleAction(ServiceSpecializationActivity activity) {
        this.activity = activity;
    }

}
