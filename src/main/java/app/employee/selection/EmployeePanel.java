/*
 * Holds the employee button and a label naming the chosen employees. The constructor finds the
 * three views, creates an EmployeeSelector from the fragment and listener, and attaches click
 * handlers. It then fills the label once through updateEmployeeLabel, which reads the current
 * master and owner from GlobalData and the stored selection from employee2.EmployeeSelector.
 */
package app.employee.selection;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import handlers.ViewClickHandler;

import strings.StringUtils;

import app.listeners.ClickDispatcher;

import support.functions.SwitchFunctions;


import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class EmployeePanel {

    public final View rootView;
    public final Fragment fragment;
    public final View employeesView;
    public final TextView employeeNameView;
    public final View optionView;
    public final EmployeeSelector employeeSelector;
    public final boolean isSelectionOpen;

    public EmployeePanel(final View rootView, Fragment fragment, EmployeeSelector.OnEmployeesSelectedListener listener) {
        this.rootView = rootView;
        this.fragment = fragment;
        isSelectionOpen = false;
        // инициализация
        View employees = rootView.findViewById(R.id.db_employees);
        employeesView = employees;
        View option = rootView.findViewById(R.id.db_option);
        optionView = option;
        View employeeName = rootView.findViewById(R.id.employee_name);
        employeeNameView = (TextView) employeeName;
        employeeSelector = new EmployeeSelector(fragment, listener);
        // отображать или нет кнопку
        if (StringUtils.canSelectEmployees()) {
            // кнопка отображения окна с сотрудниками
            employeesView.setVisibility(View.VISIBLE);
        }
        optionView.setVisibility(View.GONE);
        // действия
        employeesView.setOnClickListener(new ClickDispatcher(this, 29));
        employeeNameView.setOnClickListener(new ViewClickHandler(this, 19));
        employeeNameView.setTypeface(null);
        updateEmployeeLabel();
    }

    /**
     * Shows the label only for a manager when an owner exists and either the owner is someone else
     * or more than one master is stored as selected. Example: owner id 1, current master id 1 and
     * two selected shows the label; one selected hides it. A null current master leaves the label
     * as it was.
     */
    public final void updateEmployeeLabel() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master != null) {
            boolean isMaster = master.isManager();
            if (isMaster && GlobalData.getInstance().getOwner() != null &&
                    (GlobalData.getInstance().getOwner().id != master.id ||
                            employee2.EmployeeSelector.loadSelectedMasters(fragment.getContext(), false).size() > 1)
            ) {
                employeeNameView.setVisibility(View.VISIBLE);
                // Names come from the stored selection mapped through MASTER_NAME and joined with
                // ", " into the employee_selected string.
                employeeNameView.setText(fragment.getString(R.string.employee_selected, AppUtils.join(
                        AppUtils.mapList(employee2.EmployeeSelector.loadSelectedMasters(
                                fragment.getContext(), false), SwitchFunctions.MASTER_NAME), ", ")));
                return;
            }
            employeeNameView.setVisibility(View.GONE);
        }
    }
}
