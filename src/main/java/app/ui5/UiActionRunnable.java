/*
 * Small UI action run later on a target object, with type choosing which action and how the target
 * is cast. position serves as a group id, a child view index, a list position, a report page or a
 * month index, depending on type.
 */
package app.ui5;

import java.util.Objects;

import app.customers.ui.ContactsFragment;
import app.employee.selection.DateFilterActivity;
import app.report.ReportsFragment;
import app.report.outcome.ReportOutcomeFragment;
import app.session.ServiceListPresenter;
import ru.dalvetix.model.IdMatchPredicate;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import utils.AppUtils;

public final class UiActionRunnable implements Runnable {

    public final Object target;

    public final int position;

    /**
     * 0 scrolls to a group, 1 removes a service view, 2 scrolls the contacts list, 3 opens a
     * report page, and every other value selects a month.
     */
    public final int type;

    public UiActionRunnable(Object target, int position, int type) {
        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ServiceSpecializationGroupActivity.GroupAdapter adapter =
                        (ServiceSpecializationGroupActivity.GroupAdapter) target;
                int groupId = position;
                // position is a group id here, not an index. The matching node's index in
                // visibleNodes is the scroll target, and a missing group leaves the list where it
                // is.
                ServiceSpecializationGroupActivity.GroupNode group =
                        AppUtils.firstOrNull(adapter.visibleNodes, new IdMatchPredicate(groupId, 2));
                if (group != null) {
                    adapter.recyclerView.getLayoutManager().scrollToPosition(adapter.visibleNodes.indexOf(group));
                }
                break;
            }
            case 1: {
                ServiceListPresenter presenter = (ServiceListPresenter) target;
                int serviceIndex = position;
                // position is the index of the child view to remove from serviceContainer.
                presenter.serviceContainer.removeViewAt(serviceIndex);
                break;
            }
            case 2: {
                ContactsFragment fragment = (ContactsFragment) target;
                int position = this.position;
                fragment.getBinding().list.scrollToPosition(position);
                break;
            }
            case 3: {
                ReportsFragment fragment = (ReportsFragment) target;
                int page = this.position;
                Objects.requireNonNull(fragment);
                // A new ReportOutcomeFragment is created on every run and opened at page position.
                fragment.openPage(new ReportOutcomeFragment(), page);
                break;
            }
            default: {
                DateFilterActivity activity = (DateFilterActivity) target;
                // Every type other than 0 to 3 comes here, so the target must be a
                // DateFilterActivity.
                activity.monthList.setSelection(position);
                break;
            }
        }
    }
}
