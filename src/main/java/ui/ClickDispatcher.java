/*
 * Serves as one click listener for many unrelated screens, each instance pairing a target object
 * with an integer kind fixed at construction. onClick switches on kind, casts target to the type
 * that branch expects and runs that screen's action, such as starting an activity, dismissing a
 * dialog, sending a request or refreshing a list. The dispatcher keeps no state of its own between
 * clicks beyond these two final fields; each branch reads and changes state held on its target.
 * Kinds 0 to 23 have their own branches, and any other value falls through to the day-schedule
 * break branch.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import alerts.DialogClickDispatcher;

import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;

import app.clients.CustomersDevelopmentFragment;

import utils.AppUtils;

import ru.dalvetix.screens.ImportContactsActivity;

import app.paywall3.CurrencyFragmentHolder;

import currencydata.CurrencyCallback;
import currencydata.CurrencyLoader;

import app.currency.CurrencySelectionFragment;

import app.customers.ui.AddCustomersDialogFragment;
import app.customers.ui.ContactsFragment;

import app.dashboard.DashboardFragment;
import app.dashboard.EventAdapter;

import app.dialog2.DayScheduleActivity;
import app.dialog2.IntervalPickerDialog;

import app.dialog.ContactPickerLauncher;
import app.dialog.InviteSmsCallback;

import app.employee.selection.EmployeePanel;

import events.MastersSelectedEvent;

import app.contacts.invite.FinishActivityTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import app.booking.DispatchingCallback;

import app.portfolio.PortfolioHeader;

import app.base.PersonalDataActivity;

import reports.ReportsActivity;

import app.reviews.RatingActivity;
import app.reviews.ReviewListActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.view.EventActionsView;
import ru.dalvetix.views.gallery.GalleryView;
import ru.eldenex.screens.chatnote.chat.conversations.ConversationHolder;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;

import app.schedule.ScheduleSettingsActivity;

import app.ui4.BaseScreenFragment;

import selection.SelectionStore;

import app.sms.SmsSenderHolder;

import registration3.ActionRunnable;

/**
 * Handles clicks for several kinds of targets; {@code kind} selects the action.
 */
public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * Picks the branch in onClick; any value outside 0 to 23, negatives included, runs the default
	 * branch.
	 */
	public final int kind;
	/**
	 * Must have the type that the chosen kind casts it to, or the cast throws ClassCastException
	 * on the first click rather than at construction.
	 */
	public final Object target;

	/**
	 * Arguments come target first and kind second.
	 */
	public ClickDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			// Kind 0 runs the action stored on the action item and ignores the clicked view.
			case 0: ((EventActionsView.ActionItem)target).action.run(); break;
			case 1: {
				GalleryView galleryView = ((GalleryView.ViewerListener)target).galleryView;
				// 0 is PackageManager.PERMISSION_GRANTED; without the grant, this click only asks
				// for the permission and no image is picked until a later click.
				if (ContextCompat.checkSelfPermission(galleryView.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
					ActivityCompat.requestPermissions((Activity)galleryView.getContext(),
							new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 8345);
				} else {
					galleryView.pickImage();
				}
				break;
			}
			case 2: {
				ConversationHolder holder = (ConversationHolder)target;
				// A holder with no conversation bound ignores the click.
				if (holder.conversation != null) {
					// The swiped row is closed before the confirmation dialog appears.
					holder.swipeLayout.close(false, true);
					AlertDialog.Builder builder = new AlertDialog.Builder(holder.swipeLayout.getContext(), 5);
					builder.setTitle(R.string.edit_client_dialog_remove_title);
					builder.setMessage(R.string.dash_chat_hide_conversation_prompt);
					// Confirming hands the holder to DialogClickDispatcher kind 3; cancel has no
					// listener and only closes the dialog.
					builder.setPositiveButton(android.R.string.ok, new DialogClickDispatcher(holder, 3));
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.create().show();
				}
				break;
			}
			case 3: {
				AddCustomersDialogFragment fragment = (AddCustomersDialogFragment)target;
				// The target fragment is told only if it implements DialogActionListener; the
				// dialog is dismissed either way.
				if (fragment.getTargetFragment() instanceof AddCustomersDialogFragment.DialogActionListener) {
					((AddCustomersDialogFragment.DialogActionListener)fragment.getTargetFragment()).onConfirm();
				}
				fragment.dismiss();
				break;
			}
			case 4: {
				ContactsFragment fragment = (ContactsFragment)target;
				// The import screen is started for a result, so the fragment receives it in
				// onActivityResult under this request code.
				fragment.startActivityForResult(new Intent(fragment.getActivity(), ImportContactsActivity.class), 49245);
				break;
			}
			case 5: {
				ContactPickerLauncher launcher = (ContactPickerLauncher)target;
				// The request sends an empty parameter map, and the invite hint is hidden before
				// the call whatever its outcome.
				HashMap<String, String> params = new HashMap<>();
				AppUtils.setInviteHintVisible(false);
				CustomerApi.getInstance().getCustomerInviteText(params, new InviteSmsCallback(launcher));
				break;
			}
			case 6: ((SmsSenderHolder)target).send(); break;
			case 7: {
				Activity context = (Activity)((View)target).getContext();
				Intent intent = new Intent(context, SessionActivity.class);
				// The session screen receives the boolean extra "new" set to true.
				intent.putExtra("new", true);
				context.startActivity(intent);
				break;
			}
			case 8: {
				DBClientHintDialogActivity activity = (DBClientHintDialogActivity)target;
				// The OK result is set before the collapse starts, so it is already in place
				// before anything the collapse runs afterwards.
				activity.setResult(Activity.RESULT_OK);
				activity.circleLayout.collapse(new FinishActivityTask(activity, 1));
				break;
			}
			case 9: {
				CountryCodeSelectionFragment fragment = (CountryCodeSelectionFragment)target;
				CountryCodeSelectionFragment.Callback2 listener = fragment.listener;
				// The listener must be a DispatchingCallback whose target is a
				// CountryPhoneViewDBCustomer. The dialog is dismissed even without a listener.
				if (listener != null) {
					String code = fragment.selectedCountry;
					((CountryPhoneViewDBCustomer)((DispatchingCallback)listener).target).setCountryLetterCode(code);
				}
				fragment.dismiss();
				break;
			}
			case 10: {
				DBProfileHintDialogActivity activity = (DBProfileHintDialogActivity)target;
				// As with kind 8, the result is set before the collapse begins.
				activity.setResult(Activity.RESULT_OK);
				activity.root.collapse(new ActionRunnable(activity, 17));
				break;
			}
			case 11: {
				DashboardFragment fragment = (DashboardFragment)target;
				View firstTab = fragment.firstTab;
				// Clicking the tab that is already selected changes neither selection nor filter,
				// but the list is still refiltered and scrolled to the top.
				if (view == firstTab && !firstTab.isSelected()) {
					fragment.firstTab.setSelected(true);
					fragment.secondTab.setSelected(false);
					fragment.currentFilter = fragment.firstFilter;
				}
				View secondTab = fragment.secondTab;
				if (view == secondTab && !secondTab.isSelected()) {
					fragment.firstTab.setSelected(false);
					fragment.secondTab.setSelected(true);
					fragment.currentFilter = fragment.secondFilter;
				}
				EventAdapter adapter = fragment.adapter;
				// The list is rebuilt from fragment.items on each click, filtered by whichever
				// filter is now current.
				ArrayList items = AppUtils.filterItems(fragment.items, fragment.currentFilter);
				// Drop the placeholder row once real items arrive
				if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 2 && items.size() > 0 && adapter.emptyStateVisible) {
					adapter.notifyItemRemoved(0);
				}
				adapter.events.replaceAll(items);
				// The placeholder check above needs emptyStateVisible already true, so the first pass never
				// removes row 0.
				adapter.emptyStateVisible = true;
				fragment.recyclerView.scrollToPosition(0);
				break;
			}
			case 12: {
				CustomersDevelopmentFragment fragment = (CustomersDevelopmentFragment)target;
				// The section's menu button opens the main screen's drawer.
				if ((MainActivity)fragment.getActivity() != null) {
					((MainActivity)fragment.getActivity()).openDrawer();
				}
				break;
			}
			// Kind 13 passes the clicked view to a Kotlin function held as target and drops its
			// return value.
			case 13: ((Function1<View, ?>)target).invoke(view); break;
			case 14: {
				CurrencyLoader loader = ((CurrencyFragmentHolder)target).loader;
				// The loader's cached currencies are cleared before the new request is sent.
				loader.result = null;
				ApiProvider.getApi().getCurrencies(new CurrencyCallback(loader, null));
				break;
			}
			case 15: AppUtils.pickImage(((PortfolioHeader)target).activity, 2); break;
			case 16: {
				PersonalDataActivity activity = (PersonalDataActivity)target;
				String firstName = activity.firstNameField.getText().toString();
				String lastName = activity.lastNameField.getText().toString();
				String nickname = activity.salonNameField.getText().toString();
				String name = null;
				// Example: a null master.name with an empty nickname leaves name null, while a
				// nickname "Studio" gives "Studio". If master.name is already set, even an empty
				// nickname is written over it.
				if (activity.master.name != null || !TextUtils.isEmpty(nickname)) {
					name = nickname;
				}
				// Nothing is saved unless both first and last name pass AppUtils.isBlank;
				// otherwise only a toast appears.
				if (!AppUtils.isBlank(firstName) && !AppUtils.isBlank(lastName)) {
					// The edits go onto the copy from getMasterCopy, which is then passed to
					// saveMaster.
					Master master = activity.getMasterCopy();
					master.first_name = firstName;
					master.last_name = lastName;
					master.name = name;
					activity.saveMaster(master);
				} else {
					AppUtils.showToast(activity, R.string.registration_toast_text_empty);
				}
				break;
			}
			case 17: ((CurrencySelectionFragment)target).dismiss(); break;
			case 18: {
				DBEmployeeSelectionActivity activity = (DBEmployeeSelectionActivity)target;
				ArrayList selected = activity.multiMasterAdapter.selectedMasters;
				// Only a selection of exactly one becomes the global master; with zero or several,
				// the global value is left as it was.
				if (selected.size() == 1) {
					GlobalData.getInstance().setMaster((Master)selected.get(0));
				}
				// The selection is saved and the event posted before the result intent is built
				// and the activity finishes.
				SelectionStore.save(activity, selected);
				EventBus.getDefault().post(new MastersSelectedEvent(selected, true));
				// Ids keep the selection order. An empty selection still saves, posts the event
				// and returns an empty id list.
				ArrayList<Integer> ids = new ArrayList<>();
				Iterator iterator = selected.iterator();
				while (iterator.hasNext()) {
					ids.add(Integer.valueOf(((Master)iterator.next()).id));
				}
				Intent intent = new Intent();
				intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, activity.isMultipleSelection());
				// The ids are passed to AppUtils.joinToString with "," as the separator.
				intent.putExtra(DBEmployeeSelectionActivity.employeeSelectedExtra, AppUtils.joinToString(ids, ","));
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			}
			case 19: ((EmployeePanel)target).employeeSelector.start(); break;
			case 20: {
				RatingActivity activity = (RatingActivity)target;
				activity.startActivity(new Intent(activity, ReviewListActivity.class));
				break;
			}
			case 21: {
				BaseScreenFragment fragment = (BaseScreenFragment)target;
				// The section's menu button opens the main screen's drawer.
				if ((MainActivity)fragment.getActivity() != null) {
					((MainActivity)fragment.getActivity()).openDrawer();
				}
				break;
			}
			case 22: {
				ReportsActivity activity = (ReportsActivity)target;
				// Objects.equals compares the views by identity, since View does not override
				// equals; any other view does nothing.
				if (Objects.equals(view, activity.getBinding().remindButton)) {
					activity.startActivity(new Intent(activity, MasterRemindSettingsActivity.class));
				} else if (Objects.equals(view, activity.getBinding().smsButton)) {
					SmsSettingsActivity.launch(activity);
				}
				break;
			}
			case 23: {
				ScheduleSettingsActivity activity = (ScheduleSettingsActivity)target;
				activity.startActivity(new Intent(activity, AfterSessionBreakActivity.class));
				break;
			}
			// Reached for every kind not listed above, including negatives.
			default: {
				DayScheduleActivity activity = (DayScheduleActivity)target;
				// A break needs at least three units of working time
				if (!activity.getBinding().breakSwitch.isChecked()
						|| activity.getModel().getDraft().getSchedule().end - activity.getModel().getDraft().getSchedule().start >= 3) {
					// The picker is bounded one unit inside the schedule on each side: a schedule
					// from 9 to 18 gives bounds 10 to 17. With the break switch on, 9 to 11 gives
					// a difference of 2 and opens nothing.
					IntervalPickerDialog.newInstance(2, R.string.dash_setting_schedule_break_title,
							activity.getModel().getDraft().getBreakTime().start,
							activity.getModel().getDraft().getBreakTime().end,
							activity.getModel().getDraft().getSchedule().start + 1,
							activity.getModel().getDraft().getSchedule().end - 1,
							activity.getSupportFragmentManager());
				}
			}
		}
	}
}
