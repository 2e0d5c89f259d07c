/*
 * Routes callbacks from many listener interfaces to one stored target object, with the int kind
 * choosing what each callback does. Every handler casts target, and usually its argument, to the
 * type its branch expects, so a mismatched pairing fails with a ClassCastException at the moment
 * the callback fires. apply, onDrawableClick and call branch on kind. The other overrides ignore
 * kind and assume a single target type each. Calls read or update the target's own state, such as
 * lists, views, results and fragments, so a dispatcher is only valid while its target is alive.
 */
package app.booking

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat

import config.AppConfig
import app.payment2.DispatchRunnable
import utils.AppUtils
import common.tags.Tag
import common.tags.TagItem
import app.contacts2.AllContactsPresenter
import app.contacts2.ContactsPresenter
import app.session.CustomerSessionView
import app.sessionview.ProfilePresenter
import events.SlotSelectedEvent
import registration.schedule.RegistrationScheduleFragment as StepFiveFragment
import app.function.Predicate
import app.registration4.RegistrationFragment as StepOneFragment
import registration2.RegistrationFragment as StepFourFragment
import functions.Action
import functions.Transformer2
import registration3.RegistrationFragment as InitialStepFragment
import app.sessions.SessionListFragment
import app.clicks.SelectorFunction
import employee2.EmployeeSelector
import app.connectivity.ConnectivityMonitor
import app.onboarding.OnboardingTypeFragment
import options.Option
import options.items.OptionItem
import app.contacts.invite.ContactInviteAnimatorListener
import app.clientcard.ClientEditFragment
import app.customers.ui.ContactsFragment
import app.onboarding4.OnboardingState.OnboardingQuestions
import app.registration5.RegistrationPhoneFragment as StepTwoFragment
import dialogs.PickerDialog
import app.booking.draft.EditableBookingDraft
import registration.ui.RegistrationStep7ResultFragment as StepSixFragment
import app.registration2.RegistrationFragment as StepThreeFragment
import repository.EventRepository
import app.changes.EntityChangeStore
import common.ContactMatcher
import widgets.ExtendedFab

import android.content.Context
import java.math.BigDecimal
import java.util.Calendar

import ru.dalvetix.client.R
import ru.dalvetix.model.Contact
import ru.dalvetix.model.Event
import ru.dalvetix.model.EventService
import ru.dalvetix.model.GlobalData
import ru.dalvetix.model.Master
import ru.dalvetix.model.NotificationChannel
import ru.dalvetix.model.ScheduleSlots
import ru.dalvetix.model.customergroups.CustomerGroup
import ru.dalvetix.model.master_notifications.NotificationSetting
import ru.dalvetix.model.stock.MovementItem
import ru.dalvetix.model.stock.Stock
import ru.dalvetix.model.stock.StockItem
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity
import app.registration3.RegistrationNavigator
import ru.dalvetix.screens.registration.activity.RegistrationActivity
import ru.dalvetix.screens.reports.IncomeByServiceReportActivity
import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity
import ru.dalvetix.screens.sessionview.CommentEditActivity
import ru.dalvetix.screens.stock.stocks.StockCategoriesLookupActivity
import ru.dalvetix.screens.stock.stocks.StockLookupListActivity
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer
import ru.eldenex.screens.profile.view.EditTextDrawableClickable
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView

/** Dispatches callbacks to [target]; [kind] selects which handler runs. */
class ActionDispatcher(@JvmField val target: Any?, val kind: Int) : Action<Any?>,
    HorizontalSelectorView.ItemDecorator,
    EmployeeSelector.SelectionListener,
    Transformer2<Any?, Any>,
    Predicate<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    ContactsPresenter.ContactsFilterCallback,
    EditTextDrawableClickable.DrawableClickListener,
    AppUtils.Task {

    /**
     * Tests o against target using the test that kind picks, mostly an id or name equality. For
     * example, with kind 7 and a group whose id is 5, apply(5) gives true. Any kind not listed
     * falls through to the last branch, so an unexpected kind turns into a cast of o to
     * ResolveInfo.
     */
    override fun apply(o: Any?): Boolean {
        return when (kind) {
            7 -> (target as CustomerGroup).id == o as Int
            // Equality goes through equals against the Date taken from the calendar, so the
            // calendar must hold exactly the value stored in the slot's day.
            9 -> (o as ScheduleSlots).day == (target as Calendar).time
            11 -> (o as Master).id == (target as CustomerSessionView).session.secondaryId
            15 -> (target as NotificationChannel).accepts((o as NotificationSetting))
            16 -> (target as StockItem).id == (o as StockItem).id
            17 -> (target as StockCategoriesLookupActivity).stock.name == (o as Stock).name
            // true when the stock is not among the selected ones yet
            18 -> AppUtils.findFirst(
                (target as StockLookupListActivity).preselectedStocks
            ) { it.id == (o as Stock).id } == null

            // Tag and Option items are matched by equals on the wrapped value, not by identity of
            // the item.
            19 -> (o as TagItem).tag == target as Tag
            20 -> (o as OptionItem).option == target as Option
            else -> !(target as Predicate<String>).apply((o as ResolveInfo).activityInfo.packageName)
        }
    }

    /**
     * Gives the movement's total as a whole-number percentage of the BigDecimal in target. For
     * example, a total of 25 against 200 is 12.5, which rounds to 13.
     */
    override fun transform(o: Any?): Any {
        return Math.round((o as MovementItem).total_price.toDouble() / (target as BigDecimal).toDouble() * 100.0).toInt()
    }

    /**
     * The position argument is never read, so every drawable on the field gets the same handling
     * for a given kind.
     */
    override fun onDrawableClick(position: EditTextDrawableClickable.DrawableClickListener.DrawablePosition) {
        when (kind) {
            26 -> {
                val view = target as ClientEditFragment
                view.hideKeyboard()
                val actionsController = view.helper
                // With no phone number the invite panel is left as it is, because there is nothing
                // to invite with.
                if (!TextUtils.isEmpty(actionsController.phone.fullPhone.number)) {
                    actionsController.panel.visibility = View.VISIBLE
                    // Alpha is reset to 0 before animating, so the panel fades in over 200 ms even
                    // if it was already partly visible.
                    actionsController.panel.alpha = 0.0f
                    actionsController.panel.animate().alpha(1.0f).setDuration(200L)
                        .setListener(ContactInviteAnimatorListener()).start()
                }
            }

            // Any kind other than 26 or 28 assumes the target is a CountryPhoneViewDBCustomer.
            28 -> (target as ExtendedFab).input.text.clear()
            else -> {
                (target as CountryPhoneViewDBCustomer).phoneInput.setText("")
            }
        }
    }

    /**
     * target must be a Context and view must be a TextView. Each decorated item gets the same
     * colour state list, so its text colour follows its selected state.
     */
    override fun decorate(view: View) {
        ContextCompat.getColorStateList(target as Context, R.color.selector_multiple_selection_black)
            .also { (view as TextView).setTextColor(it) }
    }

    /**
     * Rebuilds the presenter's contact list, then hands it to the holder. The list is filled
     * first, so both a new holder and an existing one see the fresh contents.
     */
    override fun run() {
        val presenter = target as AllContactsPresenter
        presenter.contacts.clear()
        // Stored clients with their changes made on the phone: a deleted one stays off the list.
        presenter.contacts.addAll(EntityChangeStore.resolveList(ContactMatcher.INSTANCE, EventRepository.getContacts(GlobalData.getInstance().currentUser), Contact::class.java))
        // The holder is created only once. Later runs keep it and swap its items, so whatever
        // already observes the holder stays attached.
        val holder = presenter.contactsHolder
        if (holder == null) {
            presenter.contactsHolder = ContactsHolder(presenter.lifecycleOwner, presenter.contacts, DispatchRunnable(presenter, 14))
        } else {
            holder.items.clear()
            holder.items.addAll(presenter.contacts)
        }
    }

    /**
     * Reloading is attempted only when logged in and online. Otherwise the spinner is switched off
     * straight away, so it does not spin with no request behind it.
     */
    override fun onRefresh() {
        val fragment = target as SessionListFragment
        if (fragment.isLoggedIn() && ConnectivityMonitor.instance.isOnlineState()) fragment.reload() else fragment.refreshLayout.isRefreshing = false
    }

    /**
     * Hands o to the target according to kind. Kinds without their own branch, 22 included, treat
     * target as a PickerDialog.OnItemSelectedListener.
     */
    override fun call(o: Any?) {
        when (kind) {
            // o may be null here, which clears the contact. The options menu is rebuilt to reflect
            // the change, and RESULT_OK tells the calling screen that something changed.
            0 -> {
                (target as MasterFavoriteSection).let { view ->
                    view.contact = o as Contact?
                    (view.activity as CustomerMasterDetailsActivity).invalidateOptionsMenu()
                    (view.activity as CustomerMasterDetailsActivity).setResult(Activity.RESULT_OK)
                }
            }

            1 -> (target as PrepaymentSection).setPrepaymentVisible((o as Boolean))

            // The analytics event is logged, then the salon questions are loaded into the shared
            // state before moving to step 4, so that step finds them ready.
            2 -> {
                val fragment = target as OnboardingTypeFragment
                val flow = o as RegistrationNavigator
                AppConfig.Events.OnboardingAboutSalon.log()
                flow.state.questions = OnboardingQuestions.fromResources(fragment.context, R.array.onboarding2_salons_questions)
                flow.setStep(4)
            }

            // Shows the fragment for the requested registration step. Steps 1 to 6 map to their
            // own screens, and any other number, such as 0, shows the initial screen.
            3 -> {
                (target as RegistrationActivity).run {
                    val step = o as RegistrationActivity.RegistrationStep
                    val num = step.step
                    val activClass = when (num) {
                        1 -> StepOneFragment::class.java
                        2 -> StepTwoFragment::class.java
                        3 -> StepThreeFragment::class.java
                        4 -> StepFourFragment::class.java
                        5 -> StepFiveFragment::class.java
                        6 -> StepSixFragment::class.java
                        else -> InitialStepFragment::class.java
                    }
                    // stepIndex is updated even when no fragment is swapped in.
                    stepIndex = num
                    var frag: Fragment? = null
                    // A new fragment is built by reflection only when none of that class is
                    // already present, so repeating the same step does not stack copies.
                    if (findFragment(activClass) == null) {
                        try {
                            frag = activClass.newInstance() as Fragment
                        } catch (ex: IllegalAccessException) {
                            ex.printStackTrace()
                        } catch (ex: java.lang.InstantiationException) {
                            ex.printStackTrace()
                        }
                    }

                    // If reflection failed, frag is still null and the current screen stays as it
                    // is.
                    if (frag != null && findFragment(activClass) == null)
                        activity.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, frag).commit()

                }
            }

            8 -> {
                // The event is built from the selected slot before finish() closes the screen.
                SlotSelectedEvent((target as AvailableSlotsSelectionActivity).selectedSlot).also { o4.c.b().f(it) }
                (target as AvailableSlotsSelectionActivity).finish()
            }

            10 -> (target as EditableBookingDraft).eventServices.add(o as EventService)

            // The comment text is returned as an extra under a fixed key. RESULT_OK lets the
            // caller tell a saved edit from a cancelled one.
            13 -> {
                Intent().putExtra(
                    "CommentEditActivity.EXTRA_EVENT_COMMENT_TEXT",
                    (o as Event).comment
                ).also {
                    (target as CommentEditActivity).setResult(Activity.RESULT_OK, it)
                    (target as CommentEditActivity).finish()
                }
            }

            14 -> {
                val view = (target as ProfilePresenter.DialogHolder)
                // The dialog is dismissed before the callback runs, so the callback never acts
                // with the dialog still open.
                view.dialog.dismiss()

                view.callback.run()

            }

            22 -> {
                with(target as PickerDialog.OnItemSelectedListener) {
                    (o as Int?)?.let { onItemSelected(it) }
                }
            }

            else -> {
                // A null index is ignored, so the listener only ever receives a real selection.
                with(target as PickerDialog.OnItemSelectedListener) {
                    (o as Int?)?.let { onItemSelected(it) }
                }
            }
        }
    }

    /**
     * Shows the chosen employees' names joined with ", ".
     */
    override fun onSelected(list: List<Master>) {
        (target as IncomeByServiceReportActivity).run {
            (findView(R.id.selected_master) as TextView).text =
                getString(R.string.employee_selected, AppUtils.join(AppUtils.map(list, SelectorFunction.masterNameFunction), ", "))
            // Re-selecting the current segment refreshes the report with the new employee choice.
            selectSegment(selectedSegment)
        }
    }

    /**
     * Hands the filtered contacts to the fragment's static submit helper unchanged.
     */
    override fun deliver(list: List<Contact>) {
        ContactsFragment.submitContactsList((target as ContactsFragment), list)
    }


}
