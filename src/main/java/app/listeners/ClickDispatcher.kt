/*
 * Routes many screens' clicks through one View.OnClickListener: each instance holds a target
 * object and an integer kind, and onClick picks the branch for that kind, casts the target to the
 * type that branch expects and calls into it. The pairing of target and kind is set at
 * construction and never checked, so a mismatched target fails with ClassCastException on the
 * first click. Branches act on the target directly (dismiss, finish, show a dialog), start another
 * activity, replace a fragment, or send a request through CustomerApi or ApiProvider with a
 * callback that takes the response. Any kind outside 0 to 28 falls to the EmployeePanel branch.
 */
package app.listeners

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiProvider
import app.api.callbacks.CustomerApi
import api.ResponseCallback
import customergroups.CustomerGroupActivity
import app.clients.ClientPickerActivity
import listeners.LogoutClickListener
import app.contacts.DialogButtonListener
import app.contacts3.ContactViewHolder
import app.currency.CurrencySaveCallback
import app.currency.CurrencySelectionFragment
import app.customers.ui.ContactsFragment
import app.dashboard.DashboardFragment
import app.dialog.ContactPickerLauncher
import app.email.EmailEditFragment
import app.employee.selection.DateFilterActivity
import app.employee.selection.EmployeePanel
import app.notify.NotificationsFragment
import app.paywall.PaywallConfirmFragment
import app.paywall2.PaywallPickerFragment
import app.paywall3.CurrencyFragment
import app.paywall3.CurrencyFragmentHolder
import app.payment2.DispatchRunnable
import app.portfolio.PortfolioHeader
import app.profile.ProfileDeleteActivity
import specialization.SpecializationScreen
import app.service.edit.ServiceSpecializationActivity
import app.stories.StoriesActivity
import app.stories.StoryPageFragment
import app.ui.ChatNoteSwitchActivity
import app.ui.ChatNoteTabsFragment
import app.conversations.ui.ConversationListFragment
import utils.AppUtils
import ru.dalvetix.client.R
import ru.dalvetix.screens.MainActivity
import ru.dalvetix.screens.SessionActivity
import ru.dalvetix.screens.VideoPlayerActivity
import ru.dalvetix.screens.chat.ChatActivity
import ru.dalvetix.screens.contacts.ContactSelectionActivity
import ru.eldenex.screens.chatnote.chat.ActivityHost
import ru.dalvetix.screens.chat.MarkReadCallback
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity
import ru.eldenex.screens.dashboard.view.TariffView
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView
import ru.eldenex.screens.reports.dialogs.CellInfoDialogActivity
import java.util.Objects

/**
 * target is held as Any and is only cast inside onClick; kind chooses the branch and, being a val,
 * stays fixed for the listener's lifetime.
 */
class ClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val receiver = target as ActivityHost.ChatNoteRequest;
                // The read request is sent only when the request carries a chat, so a null chat
                // makes the click do nothing; the same chat is handed to MarkReadCallback, which
                // receives the response.
                if (receiver.chat != null) {
                    CustomerApi.getInstance().markMessagesRead(receiver.chat.id, null, MarkReadCallback(receiver.chat))
                }
            }

            1 -> {
                val receiver = target as NotificationsFragment
                receiver.showReadAllDialog()
            }

            2 -> {
                val receiver = target as ConversationListFragment
                // Started through the fragment, so the result for request code 4353 is delivered
                // to this fragment's onActivityResult.
                receiver.startActivityForResult(Intent(receiver.getActivity(), ContactSelectionActivity::class.java), 4353)
            }

            3 -> {
                val receiver = target as ChatNoteSwitchActivity
                receiver.showThirdFragment()
            }

            4 -> {
                val receiver = target as ChatNoteTabsFragment
                receiver.showThirdFragment()
            }

            5 -> {
                val receiver = target as Runnable
                receiver.run()
            }

            6 -> {
                val receiver = target as ContactsFragment
                // Only hides the soft keyboard for the binding's search field; nothing else
                // happens on this click.
                AppUtils.hideKeyboard(receiver.getActivity(), receiver.binding.search)
            }

            7 -> {
                val receiver = target as ContactPickerLauncher
                // Opens a chat with the contact held by the launcher's view model, passing its
                // user id and name.
                ChatActivity.startChatAllowingCall(receiver, receiver.viewModel.contact.userId, receiver.viewModel.contact.name)
            }

            8 -> {
                val receiver = target as ClientPickerActivity
                // Started from the activity itself, so the result for request code 2 comes back to
                // ClientPickerActivity's onActivityResult.
                receiver.startActivityForResult(Intent(receiver, CustomerGroupActivity::class.java), 2)
            }

            9 -> {
                val receiver = target as ContactViewHolder
                // In selection mode the click toggles the contact's selected flag, mirrors it onto
                // the clicked view and reports the contact. Otherwise the wrapped contact is
                // passed on as a plain click. Example: a contact with selected false becomes true,
                // and the view shows as selected.
                if (receiver.selected) {
                    receiver.contact.selected = !receiver.contact.selected
                    view.setSelected(receiver.contact.selected)
                    receiver.selectionAction.onContactSelected(receiver.contact)
                } else {
                    receiver.selectionAction.onContactClick(receiver.contact.contact)
                }
            }

            10 -> {
                val receiver = target as CountryCodeSelectionFragment
                receiver.dismiss()
            }

            11 -> {
                val receiver = target as DBNotificationsHintDialogActivity
                o4.c.b().i(MainActivity.ScreenRequest(6))
                receiver.onBackPressed()
            }

            12 -> {
                val receiver = target as DBProfileHintDialogActivity
                receiver.root.collapse(DispatchRunnable(receiver, 17));
            }

            13 -> {
                val receiver = target as DashboardFragment
                Objects.requireNonNull(receiver.hostActivity)
                // Always fails with a NullPointerException
                throw NullPointerException()
            }

            14 -> {
                val receiver = target as View
                // Throws ClassCastException if the view's context is not an Activity.
                val context = receiver.context as Activity
                val intent = Intent(context, SessionActivity::class.java)
                // The boolean extra "new" set to true is the only data given to SessionActivity.
                intent.putExtra("new", true)
                context.startActivity(intent)
            }

            15 -> {
                val receiver = target as StoryPageFragment
                // The video URL comes from the page the fragment shows; getActivity() returns null
                // if the fragment is detached.
                VideoPlayerActivity.launch(receiver.getActivity(), receiver.page.videoUrl)
            }

            16 -> {
                val receiver = target as TariffView
                // Same rule as above: the view's context must be an Activity, or the cast throws.
                val context = receiver.context as Activity
                val intent = Intent(context, StoriesActivity::class.java)
                intent.putExtra(StoriesActivity.EXTRA_STORY_ID, 5)
                context.startActivity(intent)
            }

            17 -> {
                val receiver = target as PaywallConfirmFragment
                receiver.dismiss()
            }

            18 -> {
                val receiver = target as PaywallPickerFragment
                // Maps the picker's selected position to a month count. Position 0 gives 12, 1
                // gives 6 and 2 gives 1; any other position throws IndexOutOfBoundsException.
                val months = arrayListOf(12, 6, 1)
                val activity = receiver.binding.root.context as AppCompatActivity
                val tariffIndex = months[receiver.selectionGet()]
                val bundle = Bundle()
                // The month count itself, not the position, is stored under ARG_TARIF_INDEX, so
                // choosing position 1 passes 6.
                bundle.putInt("ARG_TARIF_INDEX", tariffIndex)
                val fragment = PaywallConfirmFragment()
                fragment.arguments = bundle
                val transaction = activity.supportFragmentManager.beginTransaction()
                // Replaces whatever is in R.id.root with the confirm fragment. Adding the
                // transaction to the back stack lets back return to the picker instead of leaving
                // the activity.
                transaction.replace(R.id.root, fragment, "currency_fragment")
                transaction.addToBackStack("currency")
                transaction.commit()
            }

            19 -> {
                val receiver = target as CurrencyFragmentHolder
                receiver.finish()
            }

            20 -> {
                val receiver = target as CurrencyFragment
                receiver.dismiss()
            }

            21 -> {
                val receiver = target as PortfolioHeader
                // Clicking the tab that is already selected only re-marks it selected; just an
                // unselected tab switches the panels.
                if (!view.isSelected) {
                    if (view === receiver.portfolioText) {
                        receiver.coverButton.setSelected(false)
                        // 8 and 0 are View.GONE and View.VISIBLE: the portfolio tab hides the
                        // cover controls and shows the portfolio list.
                        receiver.coverAddButton.setVisibility(8)
                        receiver.coverImage.setVisibility(8)
                        receiver.profilePortfolio.setVisibility(0)
                    }
                    if (view === receiver.coverButton) {
                        receiver.portfolioText.setSelected(false)
                        // The add-cover button shows only when the master has no cover photo;
                        // TextUtils.isEmpty counts both null and an empty cover_photo as none.
                        receiver.coverAddButton.setVisibility(if (TextUtils.isEmpty(receiver.getMaster().cover_photo)) 0 else 8)
                        receiver.coverImage.setVisibility(0)
                        receiver.profilePortfolio.setVisibility(8)
                    }
                }
                // Runs on every click, so the clicked tab always ends selected, while the other
                // tab was deselected above.
                view.setSelected(true)
            }

            22 -> {
                val receiver = target as ProfileDeleteActivity

                // 5 is passed as the theme argument of AlertDialog.Builder(Context, int).
                val builder = AlertDialog.Builder(receiver, 5);
                builder.setTitle(R.string.dash_profile_delete);
                builder.setMessage(R.string.dash_profile_delete_text);
                builder.setPositiveButton(R.string.alert_dialog_yes, LogoutClickListener(receiver, 7));
                builder.setNegativeButton(R.string.alert_dialog_no, DialogButtonListener.LATER_BUTTON);
                builder.show();
            }

            23 -> {
                val receiver = target as EmailEditFragment
                val email = receiver.emailInput.getText().toString()
                // Checks run in order: empty text shows a toast, text rejected by
                // AppUtils.isValidEmail shows an error message, and only text passing both is
                // written.
                if (AppUtils.isEmptyText(email)) {
                    AppUtils.showToast(receiver, R.string.registration_toast_text_empty)
                } else if (!AppUtils.isValidEmail(email, false)) {
                    AppUtils.showMessage(receiver, receiver.getResources().getString(R.string.error_message_error_email))
                } else {
                    // The new email is written into the master object from getMaster before that
                    // same object is handed to updateMaster.
                    val master = receiver.getMaster()
                    master.email = email
                    receiver.updateMaster(master)
                }
            }

            24 -> {
                val receiver = target as CurrencySelectionFragment
                val api = CustomerApi.getInstance()
                val id = receiver.selectedCurrency.id
                val callback = CurrencySaveCallback(receiver)
                // The request carries the selected currency id and the current session key. The
                // reply reaches CurrencySaveCallback through ResponseCallback, and that callback
                // holds the fragment.
                ApiProvider.getApi().setMasterCurrency(id, api.getSessionKey(), ResponseCallback(callback))
            }

            25 -> {
                val receiver = target as SpecializationScreen
                // The group id is read from the clicked view's tag, so each specialization view
                // must carry an Int tag; a missing or non-Int tag makes the cast throw.
                val profsGroupId = view.getTag() as Int
                val intent = Intent(receiver, ServiceSpecializationActivity::class.java)
                intent.putExtra(ServiceSpecializationActivity.EXTRA_PROF_GROUP_ID, profsGroupId)
                receiver.startActivityForResult(intent, 3945)
            }

            26 -> {
                val receiver = target as HorizontalSelectorView<Any>;
                // Walks every child of the container. The clicked one is selected and reported,
                // every other is deselected, so only the clicked child stays selected. Example:
                // with three children and a click on the second, the listener gets that view's tag
                // and position 1.
                for (count in 0 until receiver.container.getChildCount()) {
                    if (receiver.container.getChildAt(count) === view) {
                        view.setSelected(true)
                        val onSelectionListener = receiver.listener
                        // With no listener the selection still changes on screen, but nothing is
                        // reported.
                        if (onSelectionListener != null) {
                            onSelectionListener.onSelected(view.getTag(), count)
                        }
                    } else {
                        receiver.container.getChildAt(count).setSelected(false)
                    }
                }
            }

            27 -> {
                val receiver = target as CellInfoDialogActivity
                receiver.onBackPressed()
                // Called right after onBackPressed so the closing uses slideshow_fadeout_fast for
                // the exit and no animation for the screen that appears.
                receiver.overridePendingTransition(0, R.anim.slideshow_fadeout_fast)
            }

            28 -> {
                val receiver = target as DateFilterActivity
                val intent2 = Intent()
                intent2.putExtra(DateFilterActivity.intervalExtra, receiver.selectedRange)
                // -1 is Activity.RESULT_OK. The range is set before finish so the caller receives
                // it with the result.
                receiver.setResult(-1, intent2)
                receiver.finish()
            }

            else -> {
                // Reached for every kind above 28 or below 0, so such listeners must be built with
                // an EmployeePanel target.
                val receiver = target as EmployeePanel
                receiver.employeeSelector.start()
                return
            }
        }
    }
}
