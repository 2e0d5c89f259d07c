/*
 * One-argument function object that, when given a Master, sets a flag through AppUtils, marks
 * DayScheduleActivity's result as -1 (Activity.RESULT_OK) and finishes it.
 */
package app.dialog2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.kotlin.ViewUtils;
import utils.AppUtils;

import ru.dalvetix.model.Master;

public final class MasterSelectionHandler extends Lambda implements Function1 {
    public final DayScheduleActivity activity;

    @Override
    public final Object invoke(Object it) {
        // The Master is only null-checked; its content is unused.
        ViewUtils.checkNotNullParameter((Master) it, "it");
        AppUtils.setFlag(true);
        this.activity.setResult(-1);
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public MasterSelectionHandler(DayScheduleActivity activity) {
        super(1);
        this.activity = activity;
    }
}
