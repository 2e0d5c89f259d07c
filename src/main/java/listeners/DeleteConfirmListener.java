package listeners;

import android.content.DialogInterface;

import ru.dalvetix.screens.CalendarPickerClickListener;

/**
 * Row tap in the to-calendar choice dialog (kind 2): the tapped row is remembered on the sync
 * screen until the dialog's confirm button stores it.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DeleteConfirmListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            ((CalendarPickerClickListener) target).owner.activity.requestCode = which;
        }
    }
}
