/*
 * Turns a tap on a chooser row into the chooser's result. The Master stored as the row view's tag
 * supplies the id, name, avatar and vaccination flag as extras, and the activity returns them with
 * RESULT_OK and then closes.
 */
package selection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.contacts.EmployeeSelectionActivity;

/**
 * Row click of the employee chooser: the master tagged on the row goes back as the result.
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final EmployeeSelectionActivity activity;
    public final int kind;

    public SelectionClickListener(EmployeeSelectionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The row's tag must hold a Master; any other tag makes this cast throw.
        Master master = (Master) view.getTag();
        Intent data = new Intent();
        data.putExtra(EmployeeSelectionActivity.extraContactId, master.id);
        data.putExtra(EmployeeSelectionActivity.extraEmployeeName, master.getName());
        data.putExtra(EmployeeSelectionActivity.extraEmployeeAvatar, master.avatar);
        data.putExtra(EmployeeSelectionActivity.extraHasVaccination, master.has_vaccination_certificate);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
