package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.customers.ui.ContactsFragment;
import app.employee.selection.DateFilterActivity;
import app.employee.selection.EmployeePanel;
import utils.AppUtils;

/**
 * Click listener of several screens; the kind picks what the click does. Kind 4 is the same click
 * as app.listeners2.ClickDispatcher's.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                new app.listeners2.ClickDispatcher(target, kind).onClick(view);
                return;
            case 6: {
                // A tap on the list area ends the search typing.
                ContactsFragment fragment = (ContactsFragment) target;
                fragment.getBinding().search.clearFocus();
                AppUtils.hideKeyboard(fragment.getActivity(), fragment.getBinding().search);
                return;
            }
            case 28: {
                // The chosen period goes back to the report under the same extra it came in.
                DateFilterActivity activity = (DateFilterActivity) target;
                Intent data = new Intent();
                data.putExtra(DateFilterActivity.intervalExtra, activity.selectedRange);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            case 29:
                ((EmployeePanel) target).employeeSelector.start();
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not a click");
        }
    }
}
