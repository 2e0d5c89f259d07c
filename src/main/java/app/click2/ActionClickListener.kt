/*
 * Routes one view click to one of thirteen numbered behaviours or a fallback, chosen by the action
 * fixed at construction. Each branch casts target and payload to the types its action expects, so
 * a listener built with the wrong pair throws ClassCastException on its first click. Most branches
 * end by launching another screen with extras, some for a result that returns to the activity or
 * fragment that launched it. Other branches call a listener, a feature gate or the premium
 * purchase API. No state is kept between clicks beyond the three constructor values.
 */
package app.click2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import androidx.fragment.app.Fragment
import app.api.ApiProvider
import app.api.callbacks.CustomerApi
import app.booking.IntentClickListener
import app.booking.MasterMapFragment
import ui.marketing.BeforeDaysSelectionActivity
import app.customers.ui.ContactsFragment
import app.contacts.invite.ContactSelectionPanel
import app.contacts3.ContactViewHolder
import app.core.TaskRunnable
import customergroups.CustomerGroupActivity
import ui.dialog.DialogActionListener
import app.event.sections.ServicesSection
import app.paywall.control.FeatureGate
import app.marketing.dispatch.DispatchPeriodField
import app.marketplace.map.MasterListSection
import app.paywall.PageState
import app.paywall.PaywallConfirmFragment
import app.paywall.PaywallConfirmSuccessCallback
import app.service.edit.ServiceEditActivity
import app.service.edit.ServiceSpecializationActivity
import app.sessionview.PromocodeSection
import app.sessionview.SessionSection
import app.sms.SmsSenderHolder
import utils.AppUtils
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref
import ru.dalvetix.client.R
import ru.dalvetix.model.Event
import ru.dalvetix.model.EventService
import ru.dalvetix.model.Master
import ru.dalvetix.model.MasterKind
import ru.dalvetix.model.customergroups.CustomerGroup
import ru.dalvetix.screens.PromoDescriptionActivity
import ru.dalvetix.screens.ServiceActivity
import ru.dalvetix.screens.sessionview.SessionViewActivity
import ru.dalvetix.screens.chat.ChatActivity
import ru.dalvetix.screens.ImageViewerActivity
import ru.dalvetix.screens.login.LoginActivity
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity
import ru.dalvetix.views.gallery.GalleryView
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity
import java.util.ArrayList

/**
 * Click listener shared by several screens; [action] selects what a click does
 * with [target] and [payload].
 */
class ActionClickListener(
    val target: Any,
    val payload: Any,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> run {
                val section = target as ChatSection
                val master = payload as Master
                val customerApi = CustomerApi.getInstance()
                // Chat opens only for a customer with a session; without one, the login screen is
                // started for a result, and nothing in this branch opens the chat afterwards.
                if (customerApi.hasSession()) {
                    ChatActivity.startChatAllowingCall(
                        section.activity,
                        master.chatUserId,
                        master.name
                    )
                } else {
                    LoginActivity.startForResult(section.activity, 123)
                }
            }

            1 -> run {
                val dispatchPeriodField = target as DispatchPeriodField
                val activity = payload as Activity
                // The field's current period goes out as an extra, and the result comes back to
                // the payload activity, not to the field itself.
                val savePeriod = dispatchPeriodField.period
                val startIntent = Intent(activity, BeforeDaysSelectionActivity::class.java)
                startIntent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", savePeriod)
                activity.startActivityForResult(startIntent, 9230)
            }

            2 -> run {
                val fragment = target as MasterMapFragment
                val latLng = payload as LatLng
                // Coordinates appear twice, once as the map centre and once as the query pin
                // labelled with the shown address; e.g. 55.75, 37.62 and "Main st" give
                // geo:55.75,37.62?z=14&q=55.75,37.62(Main st).
                val gmmIntentUri = Uri.parse("geo:" + latLng.latitude.toString() + "," + latLng.longitude.toString() +
                    "?z=14&q=" + latLng.latitude.toString() + "," + latLng.longitude.toString() + "(" + fragment.addressView.text + ")")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // The confirmation dialog appears only if some installed app can handle the geo
                // URI; otherwise the click does nothing. The fragment's activity must be a
                // CustomerMasterDetailsActivity or the cast throws.
                if (mapIntent.resolveActivity((fragment.activity as CustomerMasterDetailsActivity).packageManager) != null) {
                    AlertDialog.Builder(
                        fragment.activity,
                        5
                    ).setTitle(fragment.activity.getString(R.string.catalogue_profile_master_show_map_title))
                        .setMessage(fragment.activity.getString(R.string.catalogue_profile_master_show_map_message))
                        .setPositiveButton(R.string.alert_dialog_yes, IntentClickListener(fragment, mapIntent))
                        .setNegativeButton(R.string.alert_dialog_no, DialogActionListener.CONFIRM)
                        .show()
                }
            }

            3 -> run {
                val holder = target as MasterListSection.MasterViewHolder
                val listener = payload as MasterListSection.MasterViewHolder.MasterClickListener
                // Row and slot clicks share this branch, and the row test and the id tests are
                // independent, so both are checked on every click.
                if (view === holder.itemView) {
                    listener.onMasterClicked(holder.master)
                }
                // Every slot callback gets the master's first service, or null when the master has
                // none.
                val firstService = if (holder.master.services.isEmpty()) null else holder.master.services[0]
                // slot1, slot2 and slot3 map to free_slots positions 0, 1 and 2, so a tapped slot
                // needs at least that many entries in free_slots.
                if (view.getId() == R.id.slot1) {
                    listener.onMasterSlotClicked(holder.master, holder.master.free_slots[0], firstService)
                } else if (view.getId() == R.id.slot2) {
                    listener.onMasterSlotClicked(holder.master, holder.master.free_slots[1], firstService)
                } else if (view.getId() == R.id.slot3) {
                    listener.onMasterSlotClicked(holder.master, holder.master.free_slots[2], firstService)
                }
            }

            4 -> run {
                val servicesSection = target as ServicesSection
                val service = payload as EventService
                val activity =
                    servicesSection.activity as NewClientSessionEditActivity
                // The service travels as a Parcelable extra with EXTRA_FROM_SESSION set to true,
                // and the result returns to the session edit activity that hosts the section.
                val serviceIntent = Intent(activity, ServiceActivity::class.java)
                serviceIntent.putExtra("event_service", service as Parcelable)
                serviceIntent.putExtra("EXTRA_FROM_SESSION", true)
                (servicesSection.activity as NewClientSessionEditActivity).startActivityForResult(serviceIntent,
                    2920
                )
            }

            5 -> run {
                val promocodeSection = target as PromocodeSection
                val event = payload as Event
                val activity = promocodeSection.activity
                val description = event.promocode_description
                val intent = Intent(activity, PromoDescriptionActivity::class.java)
                intent.putExtra(PromoDescriptionActivity.DESCRIPTION_EXTRA_KEY, description)
                activity.startActivity(intent)
            }

            6 -> run {
                val sessionSection = target as SessionSection
                val event = payload as Event
                // The click is tracked under a fixed event name before the event is passed on, and
                // the section's activity must be a SessionViewActivity or the cast throws.
                sessionSection.trackEvent("xdccgt")
                (sessionSection.activity as SessionViewActivity).notifyEventLoaded(event)
            }

            7 -> run {
                val imageViewHolder = target as GalleryView.ImageViewHolder
                val galleryListener = payload as GalleryView.GalleryListener
                val photo = imageViewHolder.photo
                // The payload is typed as a GalleryListener but must also be a ViewerListener,
                // since that is how the branch reaches the gallery view.
                val gallery = (galleryListener as GalleryView.ViewerListener).galleryView
                // Paths are collected in gallery order, so the position extra indexes into this
                // same list.
                val paths = ArrayList<String>()
                for (item in gallery.photos) {
                    paths.add(item.photo)
                }
                val activity = gallery.context as Activity
                // Photos with a positive id are found by list equality, while id zero or below
                // goes through indexOfPhoto; a miss from indexOf gives -1, which is passed on
                // unchanged.
                var index = photo.id
                if (index > 0) {
                    index = gallery.photos.indexOf(photo)
                } else {
                    index = gallery.indexOfPhoto(photo)
                }
                val intent = Intent(activity, ImageViewerActivity::class.java)
                intent.putExtra("position", index)
                intent.putExtra("uri", paths)
                activity.startActivity(intent)
            }

            8 -> run {
                val holder = target as SmsSenderHolder
                val fragment = payload as Fragment
                // The dial URI is built from the full number, e.g. 5551234 becomes tel:5551234,
                // and the dialer opens without placing the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", holder.phone.fullPhone.number, null))
                if (intent.resolveActivity(fragment.activity!!.packageManager) != null) {
                    // The app lock requirement is switched off just before the app is left for the
                    // dialer.
                    AppUtils.setLockRequired(false)
                    fragment.startActivity(intent)
                } else {
                    AppUtils.showError(fragment.activity, R.string.error_message_no_activity_to_call)
                }
                // The holder is dismissed whether or not a dialer was found.
                holder.dismiss()
            }

            9 -> run {
                val selectionPanel = target as ContactSelectionPanel
                val fragment = payload as ContactsFragment
                // The panel and fragment are wrapped in a TaskRunnable that is handed to the
                // gate's contact-group check rather than run here.
                val runnable = TaskRunnable(selectionPanel, fragment, 16)
                FeatureGate.gate.checkContactGroups(fragment, runnable)
            }

            10 -> run {
                val selectionPanel = target as ContactSelectionPanel
                val group = payload as CustomerGroup
                val section = selectionPanel.selection
                // When the selection has no activity the click is ignored; otherwise the group
                // goes as an extra, and the result returns to the selection rather than the panel.
                if (section.activity != null) {
                    val intent =
                        Intent(section.activity, CustomerGroupActivity::class.java)
                    intent.putExtra(CustomerGroupActivity.EXTRA_GROUP, group)
                    section.startActivityForResult(intent, 3939)
                }
            }

            11 -> run {
                val holder = target as ContactViewHolder
                val slotHolder = payload as Ref.ObjectRef<*>
                // holder.selected holds the list's selection mode as set in bind. Outside that
                // mode the icon opens a hint dialog; inside it the tap is forwarded to the stored
                // row listener with the row view, acting like a row click.
                if (!holder.selected) {
                    val context = holder.binding.iconView.context as Activity
                    val slot_image = holder.binding.iconView
                    // A zero width means the icon has not been laid out yet, and the click then
                    // does nothing.
                    if (slot_image.width != 0) {
                        // Draw the icon on a white circle and show it in the hint dialog
                        val imageSize = Math.max(slot_image.width, slot_image.height)
                        val BADGE_SIZE = 0
                        // BADGE_SIZE is 0, so the bitmap is a square of the icon's larger side;
                        // e.g. a 48x40 icon gives a 48x48 bitmap and a translate of (0, 4) that
                        // centres it on the circle.
                        val size = imageSize + 2 * BADGE_SIZE
                        val contactImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val canvasImage = Canvas(contactImage)
                        val paintImage = Paint(Paint.ANTI_ALIAS_FLAG)
                        paintImage.setColor(-0x1)
                        canvasImage.drawOval(RectF(0f, 0f, size.toFloat(), size.toFloat()), paintImage)
                        canvasImage.translate(BADGE_SIZE + (size - slot_image.width) / 2f, BADGE_SIZE + (size - slot_image.height) / 2f)
                        slot_image.draw(canvasImage)
                        var intent = Intent(context, DBClientHintDialogActivity::class.java)
                        var metrics = DisplayMetrics()
                        context.getWindowManager().getDefaultDisplay().getMetrics(metrics)
                        // The dialog is placed at 40% of the display height, e.g. 800 px on a 2000
                        // px tall screen.
                        intent.putExtra("EXTRA_POSITION_Y", (.4 * metrics.heightPixels).toInt())
                        intent.putExtra(DBClientHintDialogActivity.EXTRA_HEADER, contactImage)
                        intent.putExtra("EXTRA_TEXT", R.string.dash_contacts_app_hint)
                        context.startActivityForResult(intent, 123)
                        // Zero animation resources turn off the transition into the hint dialog.
                        context.overridePendingTransition(0, 0)
                    }
                } else {
                    (slotHolder.element as View.OnClickListener).onClick(holder.binding.root)
                }
            }

            12 -> run {
                val pageState = target as PageState
                val fragment = payload as PaywallConfirmFragment
                val customerApi = CustomerApi.getInstance()
                val index = pageState.index
                val callback = PaywallConfirmSuccessCallback(fragment)
                // The page index picks the tariff period: 1 is month, 6 is half_year, and any
                // other index, for example 12 or 0, buys the yearly tariff.
                val period = when {
                    index == 1 -> "month"
                    index == 6 -> "half_year"
                    else -> "year"
                }
                // The purchase is tied to the current session key, and the response goes to the
                // fragment's callback.
                ApiProvider.getApi().postBuyPremiumTariff(customerApi.sessionKey, period, callback)
            }

            else -> run {
                // Any action outside 0 to 12 lands here and expects a ServiceSpecializationActivity
                // with a TemplateService.
                val activity = target as ServiceSpecializationActivity
                val templateService = payload as MasterKind.TemplateService
                // Opens the service editor with the template's name and the group currently
                // selected in the activity.
                ServiceEditActivity.start(activity, templateService.name, activity.selectedGroup.group)
            }
        }
    }
}
