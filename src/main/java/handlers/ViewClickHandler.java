package handlers;

import android.view.View;

import app.employee.selection.EmployeePanel;

/**
 * Click on a dashboard view; kind 19 is the label of the selected employees, which opens the
 * employee selection again.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((EmployeePanel) target).employeeSelector.start();
    }
}
