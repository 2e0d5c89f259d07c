/*
 * Runs one of several UI actions on a target object, chosen by an integer action type fixed at
 * construction. Each branch casts target to the type its action needs, so a type paired with the
 * wrong kind of target throws ClassCastException when run. Codes 0 to 18 each have their own
 * branch, and any other value runs the schedule-settings branch. RegistrationLinksView uses code 0
 * with an Activity to open the user agreement.
 */
package registration3;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.stockfilter.StockPageFragment;
import app.session.BonusPromocodePresenter;
import app.session2.EditSessionPromocodePresenter;
import app.sessionview.CommentSection;
import app.registration4.RegistrationForm;
import app.notify.NotificationHolder;
import app.contacts.invite.FinishActivityTask;
import app.contacts2.AllContactsPresenter;
import app.contacts2.ContactsPresenter;
import app.contacts2.GroupContactsPresenter;
import app.api.callbacks.CustomerApi;
import app.clientcard.CustomerSettingsFragment;
import app.dashboard.DashboardFragment;
import app.schedule.ScheduleSettingsActivity;
import app.salon.ui.TextStyle;
import app.kotlin.ViewUtils;

import stockfilter.ItemListFragment;
import stockfilter.ListItemHolder;

import utils.AppUtils;

import java.util.Calendar;

import customergroup.CustomerGroupCallback;
import customergroup.CustomerGroupFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;
import ru.dalvetix.screens.reports.stock.StockReportActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;

/**
 * Holds a target and an action code; run may be called more than once and repeats the same action
 * each time.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int actionType;

    public ActionRunnable(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            // Only this branch checks for a null target. It opens the agreement page in
            // WebViewActivity through the url_extra extra.
            case 0: {
                Activity activity = (Activity) this.target;
                if (activity != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url_extra", "https://vendor.example/user_agreement/");
                    activity.startActivity(intent);
                    break;
                }
                break;
            }
            case 1: {
                // Scrolls the registration form down to 130 dp, converted to pixels for the scroll
                // view's display by dpToPx.
                ScrollView scrollView = ((RegistrationForm) this.target).scroll;
                scrollView.scrollTo(0, AppUtils.dpToPx(130.0f, scrollView.getContext()));
                break;
            }
            case 2: {
                // Reloads the page currently shown in the pager, unless the activity is finishing
                // or the adapter has no page at that position.
                StockReportActivity activity = (StockReportActivity) this.target;
                int defaultValue = StockReportActivity.DEFAULT_VALUE;
                if (!activity.isFinishing()) {
                    StockPageFragment page = activity.pagerAdapter.getPage(activity.viewPager.getCurrentItem());
                    if (page != null) {
                        page.reload();
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                // The mode views are updated first. Then, once the session has any paid amount,
                // bonus points and promocode inputs and buttons are locked.
                BonusPromocodePresenter presenter = (BonusPromocodePresenter) this.target;
                int paidAmount = presenter.getSession().paidAmount;

                presenter.updateModeViews();

                if (paidAmount > 0) {
                    presenter.bonusPointsInput.setEnabled(false);
                    presenter.promocodeInput.setEnabled(false);

                    presenter.bonusButton.setEnabled(false);
                    presenter.promocodeButton.setEnabled(false);

                    // Gone, not invisible, so these views also stop taking layout space.
                    presenter.bonusPointsText.setVisibility(View.GONE);
                    presenter.findView(R.id.bonus_info_layout).setVisibility(View.GONE);
                    break;
                }
                break;
            }
            // Clears the flag, so the presenter handles the next change again.
            case 4:
                ((EditSessionPromocodePresenter) this.target).ignoreNextChange = false;
                break;
            // Resets the comment section's scroll view to the top-left corner.
            case 5:
                ((CommentSection) this.target).findView(R.id.scroll).scrollTo(0, 0);
                break;
            // Calling overridePendingTransition(0, 0) right after finish closes the screen with no
            // exit animation.
            case 6: {
                Activity activity = (NotificationInformationActivity) this.target;
                String extraKey = NotificationInformationActivity.featureExtra;
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            // Refreshes the list holder found by 500, but only while the fragment is attached to
            // an activity that is not finishing.
            case 7: {
                ItemListFragment fragment = (ItemListFragment) this.target;
                int defaultValue = ItemListFragment.DEFAULT_VALUE;
                if (!(fragment.getActivity() == null || fragment.getActivity().isFinishing())) {
                    ListItemHolder holder = fragment.listAdapter.findHolder(500);
                    if (holder != null) {
                        holder.refresh();
                        break;
                    }
                }
                break;
            }
            // Passing null removes any error indicator shown on the text field.
            case 8: {
                TextView textView = (TextView) this.target;
                int noValue = StockDetailsActivity.NO_VALUE;
                textView.setError(null);
                break;
            }
            case 9:
                ViewUtils.applyStyle(((NotificationHolder) this.target).parent.outer.textView, TextStyle.STYLE_3);
                break;
            // Opens the contact-to-groups screen for the fragment's current contact, with its id
            // under CONTACT_ID.
            case 10: {
                CustomerSettingsFragment customerSettingsFragment = (CustomerSettingsFragment) this.target;
                int defaultValue = CustomerSettingsFragment.DEFAULT_VALUE;
                Contact contact = customerSettingsFragment.getContact();
                int contactId = contact.id;
                int groupsDefaultValue = ContactToGroupsActivity.DEFAULT_VALUE;
                Intent intent = new Intent(customerSettingsFragment.getActivity(), ContactToGroupsActivity.class);
                intent.putExtra("CONTACT_ID", contactId);
                customerSettingsFragment.startActivity(intent);
                break;
            }
            // Collapses the circle layout and passes a FinishActivityTask for this dialog, code 1,
            // to the collapse call.
            case 11: {
                DBClientHintDialogActivity dialogActivity = (DBClientHintDialogActivity) this.target;
                dialogActivity.circleLayout.collapse(new FinishActivityTask(dialogActivity, 1));
                return;
            }
            // Re-runs the filter with the presenter's current query, refreshing the list without
            // changing the search text.
            case 12: {
                AllContactsPresenter allContactsPresenter = (AllContactsPresenter) this.target;
                allContactsPresenter.applyFilter(allContactsPresenter.query);
                return;
            }
            case 13: {
                ContactsPresenter presenter = (GroupContactsPresenter) this.target;
                presenter.applyFilter(presenter.query);
                return;
            }
            // An empty name shows the name hint and saves nothing. Otherwise the text is copied
            // into the group and sent to the server, and CustomerGroupCallback handles the reply.
            case 14: {
                CustomerGroupFragment customerGroupFragment = (CustomerGroupFragment) this.target;
                if (TextUtils.isEmpty(customerGroupFragment.nameInput.getText())) {
                    AppUtils.showMessage(customerGroupFragment, R.string.customer_group_name_hint);
                    break;
                } else {
                    customerGroupFragment.group.name = customerGroupFragment.nameInput.getText().toString();
                    CustomerApi.getInstance().saveCustomerGroup(customerGroupFragment.group, new CustomerGroupCallback(customerGroupFragment));
                    break;
                }
            }
            case 15:
                ((GroupsListSelectorView) this.target).populateItems();
                break;
            // Closes the hint dialog with no exit animation, the same way as case 6.
            case 16: {
                Activity activity = (DBNotificationsHintDialogActivity) this.target;
                String headerExtra = DBNotificationsHintDialogActivity.HEADER_EXTRA;
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            // Same close with no animation, for the profile hint dialog.
            case 17: {
                Activity activity = (DBProfileHintDialogActivity) this.target;
                String headerExtra = DBProfileHintDialogActivity.HEADER_EXTRA;
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            // Closes the host's options menu and opens the consumption screen for request code
            // 123. The start of today is passed as EXTRA_TIME when its millisecond value is
            // positive.
            case 18: {
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                int defaultIndex = DashboardFragment.DEFAULT_INDEX;
                dashboardFragment.getHostActivity().closeOptionsMenu();
                Calendar calendar = AppUtils.startOfDay(Calendar.getInstance());
                ComponentActivity activity = dashboardFragment.getHostActivity();
                long timeInMillis = calendar.getTimeInMillis();
                String extraKey = AddConsumptionActivity.EXTRA_KEY;
                Intent intent = new Intent(activity, AddConsumptionActivity.class);
                if (timeInMillis > 0L) {
                    intent.putExtra(AddConsumptionActivity.EXTRA_TIME, timeInMillis);
                }
                activity.startActivityForResult(intent, 123);
                break;
            }
            // Any code not listed above lands here and starts employee selection on the schedule
            // settings screen.
            default: {
                ScheduleSettingsActivity activity = (ScheduleSettingsActivity) this.target;
                ScheduleSettingsActivity.Companion companion = ScheduleSettingsActivity.companion;
                activity.employeeSelectionController.start();
                break;
            }
        }
    }
}
