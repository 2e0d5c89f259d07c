package handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.Calendar;

import app.clientcard.ClientEditFragment;
import app.contacts.invite.ContactSelectionPanel;
import app.contacts.invite.ExportSelectionClickListener;
import app.customers.ui.AddCustomersDialogFragment;
import app.customers.ui.ContactsFragment;
import app.dialogs2.DatePickerFragment;
import ru.dalvetix.screens.login.LoginActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import app.hints.ProfileHintRunnable;
import app.api.callbacks.CustomerApi;
import app.stock.details.StockBrandSubscriber;
import app.stock.movements.MovementAdapter;
import app.stock.session.OperationConfirmListener;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import utils.AppUtils;

/**
 * Click listener of several screens; kind selects the action. Kind 3, the start button of the
 * client's start screen, opens the client's sign-in for a result, on whose return the start screen
 * moves on; kinds 16 to 24 serve the client base; kinds 4, 7 and 8 serve the stock screens; 9 and 10 the
 * vaccination certificates; 12 the remove button of a portfolio image; 0 the pay button of the
 * paused-channel overlay; 13 a notification row; 15 the "other way" button of a WhatsApp reminder.
 */
public final class AddManuallyClickListener implements View.OnClickListener {
    public static final int REQUEST_LOGIN = 3;

    public final Object target;
    public final int kind;

    public AddManuallyClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                LoginActivity.startForResult((Activity) target, REQUEST_LOGIN);
                break;
            case 16: {
                // "Add by hand" of the add-clients dialog: the list behind it opens the new client form.
                AddCustomersDialogFragment dialog = (AddCustomersDialogFragment) target;
                dialog.dismiss();
                if (dialog.getTargetFragment() instanceof AddCustomersDialogFragment.DialogActionListener) {
                    ((AddCustomersDialogFragment.DialogActionListener) dialog.getTargetFragment()).onCancel();
                }
                break;
            }
            case 17:
                // Import from the phone's contacts, asking for the permission first.
                ((ContactsFragment) target).onConfirm();
                break;
            case 18: {
                // The client's birthday: a past date, starting from the one set.
                ClientEditFragment fragment = (ClientEditFragment) target;
                if (fragment.isResumed()) {
                    Calendar calendar = Calendar.getInstance();
                    if (fragment.birthday != null) {
                        calendar.setTime(fragment.birthday);
                    }
                    DatePickerFragment.newPastInstance(calendar).show(fragment.getChildFragmentManager(), null);
                }
                break;
            }
            case 19: {
                // The rating card of the client's settings opens the master's review of that client.
                app.clientcard.CustomerSettingsFragment fragment = (app.clientcard.CustomerSettingsFragment) target;
                android.content.Intent intent = new android.content.Intent(fragment.getActivity(), ru.dalvetix.screens.EditReviewCustomerActivity.class);
                intent.putExtra(ru.dalvetix.screens.EditReviewCustomerActivity.PROFILE_ID_EXTRA, fragment.getContact().profile_id);
                fragment.startActivity(intent);
                break;
            }
            case 21:
                // Cancel in selection mode: every client is unselected.
                new ExportSelectionClickListener((ContactSelectionPanel) target, 0).onClick(view);
                break;
            case 24: {
                GroupsListSelectorView selector = (GroupsListSelectorView) target;
                if (selector.selectionListener != null) {
                    selector.selectionListener.onAddRequested();
                }
                break;
            }
            case 25:
                // A tap beside the hint closes it like back.
                ((DBNotificationsHintDialogActivity) target).onBackPressed();
                break;
            case 26: {
                // The highlighted picture does what the hint's button does: done, and it closes.
                DBProfileHintDialogActivity activity = (DBProfileHintDialogActivity) target;
                activity.setResult(Activity.RESULT_OK);
                activity.root.collapse(new ProfileHintRunnable(activity, 1));
                break;
            }
            case 4: {
                // A stock movement row: the adapter's listener gets the row's movement.
                MovementAdapter.MovementViewHolder holder = (MovementAdapter.MovementViewHolder) target;
                MovementAdapter adapter = (MovementAdapter) holder.getBindingAdapter();
                int position = holder.getBindingAdapterPosition() - (adapter.hasHeader() ? 1 : 0);
                adapter.itemClickListener.onMovementSelected(adapter.items.get(position));
                break;
            }
            case 7: {
                // Removing a session's stock operation asks first.
                StockSessionOperationActivity activity = (StockSessionOperationActivity) target;
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(R.string.store_movement_remove_message)
                        .setPositiveButton(android.R.string.ok, new OperationConfirmListener(activity))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            }
            case 8:
                // The brand field of a stock item opens the brand list once the brands are loaded.
                AppUtils.setLoading(true);
                CustomerApi.getInstance().getStockBrands2(null, true)
                        .subscribe(new StockBrandSubscriber((StockDetailsActivity) target));
                break;
            case 9: {
                // Sending a certificate for review stores it first; SaveCertCallback then asks
                // for the verification.
                ru.dalvetix.screens.vaccination.VaccCertEditActivity activity = (ru.dalvetix.screens.vaccination.VaccCertEditActivity) target;
                if (activity.chosenDate != null) {
                    activity.cert.vaccinated_at = activity.chosenDate;
                }
                CustomerApi.getInstance().saveVaccinationCert(ru.dalvetix.model.GlobalData.getInstance().getSelectedMaster().id,
                        activity.cert, activity.fileUri, new vaccination.SaveCertCallback(activity));
                break;
            }
            case 10:
                // The master label of the certificates list picks whose certificates are shown.
                ((ru.dalvetix.screens.vaccination.VaccinationCerfsActivity) target).masterSelector.launchSelection();
                break;
            case 12: {
                // The remove button of a portfolio image tells the image's remove listener.
                ru.dalvetix.view.PortfolioImageView imageView = (ru.dalvetix.view.PortfolioImageView) target;
                if (imageView.removeListener != null) {
                    imageView.removeListener.onRemove(imageView);
                }
                break;
            }
            case 0: {
                // The pay button of the paused-channel overlay slides it away, then opens the
                // tariff page.
                ru.dalvetix.screens.settings.modern.ChannelPausedActivity activity =
                        (ru.dalvetix.screens.settings.modern.ChannelPausedActivity) target;
                activity.dismiss(new app.session.DispatchRunnable(activity, 4));
                break;
            }
            case 13: {
                // A tap on a notification row offers its text for sharing, with the client's phone.
                app.notify.NotificationsAdapter.NotificationViewHolder holder =
                        (app.notify.NotificationsAdapter.NotificationViewHolder) target;
                app.notify.NotificationsAdapter adapter = (app.notify.NotificationsAdapter) holder.getBindingAdapter();
                if (holder.notification != null && adapter != null && adapter.listener != null) {
                    ((app.notify.NotificationsListenerImpl) adapter.listener).fragment.helper
                            .openNotification(holder.notification.data, holder.notification.message);
                }
                break;
            }
            case 15: {
                // "Other way" of a WhatsApp reminder: its text goes to any app the master picks,
                // and the answer comes back to the list under 2723.
                ru.dalvetix.model.ReminderNotification reminder = (ru.dalvetix.model.ReminderNotification) view.getTag();
                app.ui.ReminderListFragment fragment = androidx.fragment.app.FragmentManager.findFragment(view);
                try {
                    String message = app.reminder.AppComponents.formatReminder(fragment.getContext(), reminder);
                    fragment.selectedNotification = reminder;
                    android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    fragment.startActivityForResult(android.content.Intent.createChooser(send,
                            fragment.getString(R.string.whatsapp_notification_share_other_way)), 2723);
                } catch (app.sms.SmsTemplateFormatter.TemplateException e) {
                    e.printStackTrace();
                    AppUtils.showToast(fragment.getContext(), e.message);
                }
                break;
            }
            case 28: {
                // A story tile of the dashboard opens that story section.
                app.dashboard.StoryAdapter.StoryViewHolder holder = (app.dashboard.StoryAdapter.StoryViewHolder) target;
                android.content.Context context = holder.itemView.getContext();
                android.content.Intent intent = new android.content.Intent(context, app.stories.StoriesActivity.class);
                intent.putExtra(app.stories.StoriesActivity.EXTRA_STORY_ID, holder.story.day);
                context.startActivity(intent);
                break;
            }
            case 29:
                // The tariff plate of the dashboard opens the tariffs.
                utils.AppUtils.openProVersion(((ru.eldenex.screens.dashboard.view.TariffView) target).getContext());
                break;
            default:
                throw new IllegalStateException("No click action of kind " + kind);
        }
    }
}
