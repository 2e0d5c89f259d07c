/*
 * Routes clicks from many screens through one View.OnClickListener, where the kind passed at
 * construction picks the branch and owner is cast to the type that branch expects. The click's
 * View is used only where a branch needs it: to read an id, an identity, or a tag. Most branches
 * start an activity, show a dialog, dismiss a dialog or write edited values back to a model. Each
 * instance must be built with an owner whose type matches its kind, since the casts are unchecked.
 */
package app.clients

import app.api.callbacks.CustomerApi
import app.api.callbacks.ArrayListCallback
import app.api.callbacks.Callbacks
import app.changes.EntityChangeStore
import app.currency.CurrencyListCallback
import app.currency.CurrencySelectionFragment
import app.employee.selection.YearFilterActivity
import app.marketing.MarketingToolsActivity
import app.master.profile.MasterAboutActivity
import app.navigation.Navigator
import app.paywall.PaywallConfirmFragment
import app.portfolio.PortfolioController
import app.portfolio.PortfolioGalleryActivity
import app.portfolio.ProfileFragment
import app.base.PersonalDataActivity
import app.base.YourDataActivity
import app.password.ChangePasswordActivity2 as ChangePasswordActivity
import changephone.ChangePhoneActivity
import app.reviews.RatingActivity
import app.reviews.ReviewListActivity
import app.schedule.ScheduleSettingsActivity
import app.schedule2.ResetDayConfirmListener
import app.schedule2.ScheduleCalendar
import app.schedule2.WeekScheduleAdapter
import app.dialog2.DayScheduleActivity
import app.dialog2.IntervalPickerDialog
import ui.dialog.DialogActionListener
import app.service.ServiceGroupFragment
import app.service.TimebreakFragment
import app.exit.ExitConfirmListener
import app.delete.DeleteAccountActivity
import app.email.ChangeEmailActivity
import utils.AppUtils
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import events2.NoopDialogListener
import ru.dalvetix.client.R
import ru.dalvetix.model.Currency
import ru.dalvetix.model.Master
import ru.dalvetix.screens.ActivityProfileServiceOutside
import ru.dalvetix.screens.NewClientsActivity
import ru.dalvetix.screens.ShareScheduleActivity
import ru.dalvetix.screens.SmsSettingsActivity
import ru.dalvetix.screens.avito.AvitoSettingsActivity
import ru.dalvetix.screens.discount.ActionsActivity
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity
import ru.eldenex.screens.profile.screens.address.AddressActivity
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView

/**
 * The owner and kind pair is fixed for the listener's life; a mismatched owner makes the cast in
 * onClick throw ClassCastException on the first click, not at construction.
 */
class ClickHandler(val owner: Any, val kind: Int): View.OnClickListener {

    override fun onClick(v: View) {
        // Kinds 0 to 18 have their own branches, and any other value falls through to the
        // IntervalPickerDialog branch at the end.
        when(kind) {
            0 -> {
                (owner as CustomersDevelopmentFragment).apply {
                    // Views are told apart by resource id here, and ids not listed are ignored by
                    // the empty else branch.
                    when (v.id) {
                        R.id.sms_dispatch -> {
                            // The newsletters open after the paid check, as from the settings screen.
                            val openList = OpenBravaZaAction(this)
                            requestPermission("sms_from_device_newsletter", Runnable { openList.invoke() }, null)
                        }
                        R.id.new_customers -> {
                            NewClientsActivity.launch(activity)
                        }


                        R.id.customer_groups -> {
                            // The !! throws if the fragment is no longer attached to an activity
                            // when the click arrives.
                            val host: Activity = activity!!
                            host.startActivity(Intent(host, ClientsContainerActivity::class.java))
                        }

                        R.id.marketing_settings -> {
                            startActivity(Intent(activity, MarketingToolsActivity::class.java))
                        }

                        R.id.sms_settings -> {
                            SmsSettingsActivity.launch(activity)
                        }

                        R.id.avito_customers -> {
                            AvitoSettingsActivity.start(activity)
                        }

                        R.id.loyalty_program -> {
                            Navigator.start(activity, LoyaltySettingsActivity::class.java)
                        }

                        R.id.actions -> {
                            Navigator.start(activity, ActionsActivity::class.java)
                        }

                        else -> {
                        }
                    }
                }
            }

            1 -> {
                (owner as PaywallConfirmFragment).apply {
                    dismiss()
                }
            }

            // Here owner is itself the click callback, and it receives the clicked view unchanged.
            2 -> {
                (owner as (View) -> Unit).invoke(v)
                // Leaves onClick right after the callback, so nothing else runs for this kind.
                return
            }
            3 -> {
                (owner as ProfileFragment).apply {
                    RatingActivity.start(activity)
                }
            }
            4 -> {
                (owner as app.base.YourDataActivity).run {
                    // Each check compares the clicked view by identity with one of the activity's
                    // views, so only the branch for that exact view instance runs.
                    if (v === nameView) {
                        startActivityForResult(Intent(this, PersonalDataActivity::class.java), 9349)
                    }
                    if (v === phoneView) {
                        // Phone and country code are read from the model
                        // EntityChangeStore.resolveChange returns for the master's id, not
                        // straight from master, and both are passed as extras to the phone screen.
                        val model: Master = EntityChangeStore.resolveChange(master.id, master)
                        val number = model.phone
                        val country_code = model.country_code
                        val intent = Intent(this, ChangePhoneActivity::class.java)
                        intent.putExtra("phone_number", number)
                        intent.putExtra("country_code", country_code)
                        startActivityForResult(intent, 3843)
                    }
                    if (v === emailView) {
                        startActivityForResult(Intent(this, ChangeEmailActivity::class.java), 9932)
                    }
                    if (v === addressView) {
                        startActivityForResult(Intent(this, AddressActivity::class.java), 2049)
                    }
                    if (v === aboutView) {
                        startActivityForResult(Intent(this, MasterAboutActivity::class.java), 8384)
                    }
                    if (v === outsideView) {
                        startActivity(Intent(this, ActivityProfileServiceOutside::class.java))
                    }
                    if (v === vaccinationView) {
                        startActivity(Intent(this, VaccinationCerfsActivity::class.java))
                    }
                    if (v === deleteView) {
                        startActivity(Intent(this, DeleteAccountActivity::class.java))
                    }
                    if (v === logoutView) {
                        // The second argument of AlertDialog.Builder is the dialog theme, passed
                        // as a raw int here and in kind 17.
                        val builder = AlertDialog.Builder(this, 5)
                        builder.setTitle(R.string.alert_dialog_exit_title)
                        builder.setMessage(R.string.alert_dialog_exit)
                        builder.setPositiveButton(R.string.alert_dialog_yes, ExitConfirmListener(this, 5))
                        builder.setNegativeButton(R.string.alert_dialog_no, DialogActionListener.OPEN_SCHEDULE)
                        builder.show()
                    }
                    if (v === changePasswordView) {
                        startActivity(Intent(this, ChangePasswordActivity::class.java))
                    }
                    if (v === currencyView) {
                        // Callbacks.prepare runs before the currency request, and the list comes
                        // back through ArrayListCallback wrapping CurrencyListCallback for this
                        // activity.
                        Callbacks.prepare()
                        CustomerApi.getInstance().getCurrencies(ArrayListCallback(CurrencyListCallback(this)))
                    }
                }
            }
            5-> {
                (owner as AddressActivity).let { activity ->
                    val street = activity.streetInput.text.toString()
                    val home = activity.buildingInput.text.toString()
                    // A city must be chosen or preset; otherwise a toast is shown and onClick
                    // returns before anything is saved.
                    if (activity.cityInput.selectedPlace == null && activity.cityInput.presetPlace == null) {
                        AppUtils.showToast(activity, R.string.registration_toast_text_empty)
                        return
                    }
                    if (!AppUtils.isEmpty(street) || AppUtils.isEmpty(home)) {
                        // The address is built from the street, with the building appended after a
                        // comma: street "Lenina" and building "12" give "Lenina, 12", and an empty
                        // building gives "Lenina".
                        val address = java.lang.StringBuilder()
                        if (!street.isEmpty()) {
                            address.append(street)
                            if (!home.isEmpty()) {
                                address.append(", ").append(home)
                            }
                        }
                        // The place is set from the city input in the same step as the address,
                        // and both are saved together, on a copy that saveMaster diffs against
                        // the master.
                        activity.masterCopy.run {
                            place = activity.cityInput.place
                            this.address = address.toString()
                            activity.saveMaster(this)
                        }
                    } else {
                        AppUtils.showToast(activity, R.string.dash_profile_address_enter_street)
                    }
                }
            }
            6 -> {
                (owner as CurrencySelectionFragment)?.apply {
                    dismiss()
                }
            }
            7 -> {
                (owner as CurrencySelectionFragment.CurrencyAdapter)?.apply {
                    // Clearing the old mark is skipped when the same row is tapped again, since it
                    // is marked selected just below anyway.
                    if (v !== fragment.selectedView) {
                        fragment.selectedView.findViewById<View>(R.id.is_selected).setSelected(false)
                    }
                    fragment.selectedView = v
                    fragment.selectedView.findViewById<View>(R.id.is_selected).setSelected(true)
                    // The row's tag must hold a Currency, or this cast throws.
                    fragment.selectedCurrency = fragment.selectedView.getTag() as Currency
                }
            }

            8 -> {
                (owner as TimebreakFragment).apply {
                    // Copies the three timebreak fields from source onto service before
                    // finishEditing; service must be non-null or the !! throws.
                    service!!.timebreak_duration = source.timebreak_duration
                    service!!.timebreak_initiator = source!!.timebreak_initiator
                    service!!.timebreak_required = source!!.timebreak_required
                    this.finishEditing()
                }
            }
            9 -> {
                (owner as ServiceGroupFragment).apply {
                    // Stores the fragment's group id on the service, then finishes editing the
                    // same way as kind 8.
                    service!!.group_id = groupId
                    finishEditing()
                }
            }

            10 -> {
                (owner as PortfolioImageView).apply {
                    // The confirm dialog is shown only while the view is attached to a window, and
                    // its result goes to the view's handler.
                    if (isAttachedToWindow) {
                        AppUtils.showConfirmDialog(hostContext, handler,
                                resources.getString(R.string.alert_dialog_delete_service_title),
                                resources.getString(R.string.alert_dialog_delete_photo_msg),
                                resources.getString(R.string.alert_dialog_yes),
                                resources.getString(R.string.alert_dialog_no))
                    }
                }
            }

            11 -> {
                // The portfolio's addListener must be a PortfolioController, which opens the image
                // picker.
                val portfolioView = owner as DBPortfolioNew
                (portfolioView.addListener as PortfolioController).launchImagePicker()
            }

            12->{
                val viewHolder = owner as DBPortfolioNew.MoreViewHolder
                // If galleryListener is null nothing happens; otherwise the gallery starts from
                // the controller's fragment, so that fragment receives the result.
                viewHolder.portfolio.galleryListener?.let {
                    (it as PortfolioController).let { portfolioController ->
                        portfolioController.fragment.startActivityForResult(Intent(portfolioController.fragment.activity, PortfolioGalleryActivity::class.java),
                                4834)
                    }
                }

            }


            13 -> {
                (owner as YearFilterActivity).apply {
                    onBackPressed()
                }
            }


            14 -> {
                (owner as RatingActivity.MoreReviewsViewHolder).let {
                    val activity = it.activity
                    activity.startActivity(Intent(activity, ReviewListActivity::class.java))
                }

            }


            15 -> {
                (owner as ScheduleSettingsActivity).run {
                    startActivity(Intent(this, ShareScheduleActivity::class.java))
                }
            }

            16 -> {
                (owner as ScheduleCalendar).apply {
                    calendarView.previousDay()
                }
            }

            17 -> {
                (owner as WeekScheduleAdapter).run {
                    // Each day row carries its index as an Int tag, and that index is handed to
                    // ResetDayConfirmListener, which acts only when the user confirms.
                    val index = v.getTag() as Int
                    val builder = AlertDialog.Builder(host, 5)
                    builder.setTitle(R.string.day_off)
                    builder.setMessage(R.string.dayoff_hint)
                    builder.setPositiveButton(R.string.alert_dialog_yes, ResetDayConfirmListener(index, this))
                    builder.setNegativeButton(R.string.alert_dialog_no, NoopDialogListener.INSTANCE)
                    builder.show()
                }
            }

            18 -> {
                (owner as DayScheduleActivity).run {
                    // The range arguments are 0 and (24 / 0.25f).toInt(), which is 96, and the
                    // picker starts from the draft schedule's start and end values.
                    IntervalPickerDialog.newInstance(1,
                                            R.string.dash_setting_schedule_work_day_title,
                                                model.draft.schedule.start,
                                                model.draft.schedule.end,
                                                0, (24 / 0.25f).toInt(),
                                                supportFragmentManager)
                }
            }
            else -> {

                (owner as IntervalPickerDialog).apply {
                    // Reached for every kind outside 0 to 18, so such owners must be
                    // IntervalPickerDialog instances.
                    dismiss()

                }
            }

        }
    }
}
