/*
 * Runs one of many UI actions, chosen by the integer given at construction, on the stored target
 * object. Each case casts the target to the type that action expects, so callers must pair a code
 * with a matching target; for example, CardAddController passes itself with 0 so that a successful
 * card deletion reloads the cards. Every case returns after its single action, and any code
 * outside 0 to 19 falls to the ReportsActivity branch.
 */
package app.payment2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.List;

import app.api.callbacks.CustomerApi;
import changephone.PhoneRegistrationFragment;
import contactgroups.ContactGroupDeleteListener;
import contactgroups.ContactGroupEditActivity;
import contactgroups.ContactGroupSaveCallback;
import contactgroups.ContactGroupsActivity;
import app.contacts2.AllContactsPresenter;
import app.contacts2.ContactsPresenter;
import app.registration4.RegistrationForm;
import employee.EmployeeInfoFragment;
import report.ui.ReportSwitchFragment;
import reports.ReportsActivity;
import app.session.BonusPromocodePresenter;
import ui.ChatNoteBackListener;
import app.ui.ChatNoteTabsFragment;
import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch case; a target of the wrong type for it throws ClassCastException when
     * run.
     */
    public final int action;
    public final Object target;

    public DispatchRunnable(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void run() {
        int action = this.action;
        // Used only by action 13, where it stays null unless the back button is found.
        ImageView imageView = null;
        // Action 0 reloads the card section after a deletion.
        switch (action) {
            case 0:
                ((CardAddController) this.target).loadCards();
                return;
            // Action 1 asks the profile services screen to reload its services.
            case 1:
                {
                    ProfileServicesActivity profileServicesActivity = (ProfileServicesActivity) this.target;
                    profileServicesActivity.reloadServices();
                    return;
                }
            // Action 2 dispatches registration step 1 through the flow activity's registry.
            case 2:
                ((RegistrationFlowActivity) this.target).registry.dispatch(new RegistrationActivity.RegistrationStep(1));
                return;
            // Action 3 scrolls the registration form to 250 dp, converted to pixels with the
            // scroll view's context.
            case 3:
                {
                    ScrollView scrollView = ((RegistrationForm) this.target).scroll;
                    scrollView.scrollTo(0, AppUtils.dpToPx(250.0F, scrollView.getContext()));
                    return;
                }
            // Action 4 starts the employee profile screen for a result from the fragment.
            case 4:
                {
                    EmployeeInfoFragment employeeInfoFragment = (EmployeeInfoFragment) this.target;
                    EmployeeProfileActivity.startForResult(employeeInfoFragment, -1);
                    return;
                }
            case 5:
                {
                    BonusPromocodePresenter bonusPromocodePresenter = (BonusPromocodePresenter) this.target;
                    // Runs before the views are switched so the bonus total is refreshed first.
                    bonusPromocodePresenter.updateBonusesReceived();
                    // Switches from bonus entry to promocode editing. The header, layout and
                    // promocode view become visible, and the bonus switch and
                    // points layout are hidden.
                    bonusPromocodePresenter.promocodeHeader.setText(R.string.session_edit_promocode);
                    bonusPromocodePresenter.promocodeHeader.setVisibility(View.VISIBLE);
                    bonusPromocodePresenter.promocodeLayout.setVisibility(View.VISIBLE);
                    bonusPromocodePresenter.promocodePresenter.promocodeInput.setVisibility(View.VISIBLE);
                    bonusPromocodePresenter.promocodeBonusSwitch.setVisibility(View.GONE);
                    bonusPromocodePresenter.bonusPointsLayout.setVisibility(View.GONE);
                    return;
                }
            // Actions 6, 10, 11 and 17 finish their activity, and overridePendingTransition(0, 0)
            // suppresses the exit animation.
            case 6:
                {
                    Activity activity = (ActivateNotificationsActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    return;
                }
            case 7:
                {
                    Activity activity = (ChannelPausedActivity) this.target;
                    Intent intent = new Intent();
                    // Returns the channel from the incoming intent, as a string, with result code
                    // RESULT_OK. The activity is not finished here.
                    intent.putExtra(ChannelPausedActivity.extraChannel, ChannelPausedActivity.getChannel(activity.getIntent()).toString());
                    activity.setResult(Activity.RESULT_OK, intent);
                    return;
                }
            // Action 8 calls the channel click listener with the SMS chip, so it runs the same
            // code as a tap on that chip.
            case 8:
                {
                    ModernNotificationEditActivity modernNotificationEditActivity = (ModernNotificationEditActivity) this.target;
                    modernNotificationEditActivity.channelClickListener.onClick(modernNotificationEditActivity.smsChip);
                    return;
                }
            // Action 9 makes the circle layout visible before starting it.
            case 9:
                {
                    NotificationInformationActivity notificationInformationActivity = (NotificationInformationActivity) this.target;
                    notificationInformationActivity.circleLayout.setVisibility(View.VISIBLE);
                    notificationInformationActivity.circleLayout.start();
                    return;
                }
            case 10:
                {
                    Activity activity = (ServerSmsActivationActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    return;
                }
            case 11:
                {
                    Activity activity = (SubscriptionReminderActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    return;
                }
            // Action 12 opens the certificate editor with a new, empty certificate; the result
            // returns to the activity's onActivityResult with request code 9833.
            case 12:
                {
                    VaccinationCerfsActivity vaccinationCerfsActivity = (VaccinationCerfsActivity) this.target;
                    VaccinationCert vaccinationCert = new VaccinationCert();
                    Intent intent = new Intent(vaccinationCerfsActivity, VaccCertEditActivity.class);
                    intent.putExtra(VaccCertEditActivity.EXTRA_CERT, vaccinationCert);
                    vaccinationCerfsActivity.startActivityForResult(intent, 9833);
                    return;
                }
            // Action 13 looks up the back button through the fragment's binding root, checking
            // each step for null, and does nothing if the binding or the button is missing.
            case 13:
                {
                    ChatNoteTabsFragment fragment = (ChatNoteTabsFragment) this.target;
                    o4.ChatNoteTabsBinding binding = fragment.binding;
                    if (binding != null) {
                        View root = (FrameLayout) binding.root;
                        if (root != null) {
                            imageView = (ImageView) root.findViewById(R.id.back_button);
                        }
                    }
                    if (imageView == null) {
                        return;
                    }
                    // Replaces both the click handler and the icon, so the button then shows the
                    // menu icon and acts through ChatNoteBackListener with code 1.
                    imageView.setOnClickListener(new ChatNoteBackListener(fragment, 1));
                    imageView.setImageResource(R.drawable.ic_dash_menu);
                    return;
                }
            case 14:
                {
                    ContactsPresenter contactsPresenter = (AllContactsPresenter) this.target;
                    // The clients were synced: the list reads the stored ones again and filters
                    // them with the current query.
                    contactsPresenter.reload();
                    return;
                }
            // Action 15 asks for confirmation before deleting the contact group; the dialog cannot
            // be dismissed by tapping outside it, and only OK runs ContactGroupDeleteListener.
            case 15:
                {
                    ContactGroupsActivity contactGroupsActivity = (ContactGroupsActivity) this.target;
                    new AlertDialog.Builder(contactGroupsActivity, 5).setTitle(R.string.dash_contacts_groups_delete)
                            .setMessage(R.string.dash_contacts_groups_delete_prompt).setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new ContactGroupDeleteListener(contactGroupsActivity))
                            .setNegativeButton(R.string.cancel, null).show();
                    return;
                }
            case 16:
                {
                    ContactGroupEditActivity contactGroupEditActivity = (ContactGroupEditActivity) this.target;
                    // Action 16 compares the selected contacts with the group's stored contacts
                    // through contactsDiff.
                    List<Contact> added = contactGroupEditActivity.contactsDiff.getAdded(contactGroupEditActivity.selectedContacts);
                    List<Contact> removed = contactGroupEditActivity.contactsDiff.getRemoved(contactGroupEditActivity.selectedContacts);
                    // With nothing added or removed the screen closes without a request; otherwise
                    // both lists go to updateGroupContacts. For example, one added contact and
                    // none removed sends a request with an empty removed list, and
                    // ContactGroupSaveCallback handles the reply.
                    if (added.isEmpty() && removed.isEmpty()) {
                        contactGroupEditActivity.finish();
                    } else {
                        CustomerApi.getInstance().updateGroupContacts(contactGroupEditActivity.group.id, added, removed,
                                new ContactGroupSaveCallback(contactGroupEditActivity, added, removed));
                    }
                    return;
                }
            case 17:
                {
                    Activity activity = (DBProfileHintDialogActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    return;
                }
            // Action 18 refreshes the continue button of the phone registration fragment.
            case 18:
                {
                    PhoneRegistrationFragment fragment = (PhoneRegistrationFragment) this.target;
                    fragment.updateContinueButton();
                    return;
                }
            case 19:
                {
                    DBPortfolioNew portfolio = (DBPortfolioNew) this.target;
                    // Scrolls to the top only while the portfolio view is attached to a window,
                    // since the runnable may run after the view has left the screen.
                    if (portfolio.isAttachedToWindow()) {
                        portfolio.recyclerView.scrollToPosition(0);
                    }
                    return;
                }
            // Every other code, including negative ones, shows a ReportSwitchFragment in the
            // reports activity.
            default:
                {
                    ReportsActivity reportsActivity = (ReportsActivity) this.target;
                    reportsActivity.showFragment(new ReportSwitchFragment(), 0);
                    return;
                }
        }
    }
}
