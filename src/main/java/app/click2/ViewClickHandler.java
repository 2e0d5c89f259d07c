/*
 * Routes clicks from many unrelated screens through one listener. Each constructor call fixes a
 * target, an argument and an action code, and onClick switches on that code to open a screen, show
 * a dialog, save form input or call back into the owner. Codes 0 to 14 have their own cases. Every
 * other value, negative ones included, opens a dashboard event. Target and argument are plain
 * Objects cast inside each case, so the pair passed in must match the code; a mismatch only fails
 * as a ClassCastException when the view is clicked.
 */
package app.click2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.api.callbacks.CustomerApi;
import ui.marketing.BeforeDaysSelectionActivity;
import app.dashboard.EventViewHolder;
import app.marketing.dispatch.DispatchBaseField;
import app.marketing.dispatch.DispatchTimeField;
import app.eventcard.BaseSessionController;
import events.BaseEventActivity;
import keys.KeyBuilder;
import app.booking.MasterMapFragment;
import app.booking.MasterHeaderSection;
import app.marketplace.map.MasterListSection;
import app.parcel.ParcelBundle;
import registration.ui.MasterLoadCallback;
import registration.ui.RegistrationFinishCallback;
import registration.ui.RegistrationStep7Fragment;
import app.rejectreason.RejectReasonFragment;
import app.registration.service.ServiceDescriptionFragment;
import app.registration.service.ServiceEditFragment;
import app.registration2.ServiceKindsView;
import app.event.sections.ColorPickerClickListener;
import app.event.sections.ColorSection;
import slots.DiscountSlotsAdapter;
import app.stockfilter.StockFilterController;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.marketplace.masterdetails.AboutActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowStep;

/** Click listener shared by several screens; {@code discriminator} selects the action. */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Second input of the action, whose type depends on the code: a listener, an activity, a model
     * object, a view, a list or a callback.
     */
    public final Object argument;
    public final int discriminator;
    /**
     * Object the action works on, usually the section, fragment or view holder that built this
     * listener.
     */
    public final Object target;

    /**
     * Nothing is checked here; the types are only tested by the casts in onClick.
     */
    public ViewClickHandler(Object target, Object argument, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.discriminator) {
            case 0: {
                DiscountInfoFragment discountInfoFragment = (DiscountInfoFragment) this.target;
                CatalogDiscount catalogDiscount = (CatalogDiscount) this.argument;
                // The image viewer takes a list, which here holds only the original-size photo of
                // the discount.
                ArrayList list = new ArrayList<>();
                list.add(catalogDiscount.photo_versions.original);
                ImageViewerActivity.launch(discountInfoFragment.activity, list);
                return;
            }
            case 1: {
                DiscountSlotsAdapter.SlotItem slotItem = (DiscountSlotsAdapter.SlotItem) this.target;
                DiscountSlotsAdapter.SlotViewHolder.Listener listener = (DiscountSlotsAdapter.SlotViewHolder.Listener) this.argument;
                CatalogDiscount catalogDiscount = slotItem.discount;
                CatalogDiscount.DiscountSlot discountSlot = slotItem.slot;
                Date date = discountSlot.date;
                // Slot 38, for example, becomes 38 * 0.25 = 9.5 hours, which is passed on with the
                // slot's date.
                float slot = discountSlot.slot;
                // A slot index counts quarters of an hour
                listener.onSlotSelected(catalogDiscount, date, slot * 0.25F);
                return;
            }
            case 2: {
                DispatchBaseField dispatchField = (DispatchBaseField) this.target;
                Activity activity = (Activity) this.argument;
                ParcelBundle period = dispatchField.period;
                Intent intent = new Intent(activity, BeforeDaysSelectionActivity.class);
                intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", period);
                // The chosen period comes back through this activity's onActivityResult, matched
                // by request code 9231.
                activity.startActivityForResult(intent, 9231);
                return;
            }
            case 3: {
                MasterMapFragment aboutSection = (MasterMapFragment) this.target;
                Master master = (Master) this.argument;
                // Only the about text travels to AboutActivity, as an intent extra under its own
                // key.
                Activity activity = (CustomerMasterDetailsActivity) aboutSection.activity;
                String about = master.about;
                Intent intent = new Intent(activity, AboutActivity.class);
                intent.putExtra(AboutActivity.aboutTextExtraKey, about);
                activity.startActivity(intent);
                return;
            }
            case 4: {
                MasterHeaderSection contactsSection = (MasterHeaderSection) this.target;
                Master master = (Master) this.argument;
                // When the phone number may be shown, the click tracks an event and then dials or
                // asks for permission; otherwise it only shows a dialog with a hint.
                if (master.is_phone_seen) {
                    contactsSection.trackEvent("iqrpbm");
                    // 0 is PERMISSION_GRANTED.
                    if (ContextCompat.checkSelfPermission((CustomerMasterDetailsActivity) contactsSection.activity,
                            "android.permission.CALL_PHONE") == 0) {
                        Master currentMaster = contactsSection.master;
                        // The number comes from the section's current master, not the clicked
                        // argument, and a null master makes the tap do nothing.
                        if (currentMaster != null) {
                            AppUtils.callPhone((CustomerMasterDetailsActivity) contactsSection.activity, currentMaster.phone);
                        }
                    } else {
                        // The call is not retried here; the answer arrives in the activity's
                        // onRequestPermissionsResult under request code 8414.
                        ActivityCompat.requestPermissions((CustomerMasterDetailsActivity) contactsSection.activity,
                                new String[]{"android.permission.CALL_PHONE"}, 8414);
                    }
                } else {
                    Context context = (CustomerMasterDetailsActivity) contactsSection.activity;
                    AppUtils.showDialog(context, context.getString(R.string.catalogue_profile_call_master),
                            ((CustomerMasterDetailsActivity) contactsSection.activity)
                                    .getString(R.string.catalogue_profile_phone_hint));
                }
                return;
            }
            case 5: {
                // The holder's inline info is handed to the list's click listener, which decides
                // what to open.
                MasterListSection.InlineViewHolder inlineViewHolder = (MasterListSection.InlineViewHolder) this.target;
                ((MasterListSection.MasterViewHolder.MasterClickListener) this.argument).onInlineClicked(inlineViewHolder.inlineInfo);
                return;
            }
            case 6: {
                BaseSessionController baseSessionController = (BaseSessionController) this.target;
                Contact contact = (Contact) this.argument;
                Intent intent = new Intent(baseSessionController.activity, ContactActivity.class);
                // Only the contact id is passed, under the key contact_id.
                intent.putExtra("contact_id", contact.id);
                baseSessionController.activity.startActivity(intent);
                return;
            }
            case 7: {
                ColorSection colorSection = (ColorSection) this.target;
                String[] strArr = (String[]) this.argument;
                // The color names go to a ColorAdapter, and the picked entry is handled by a
                // ColorPickerClickListener that holds the section.
                new AlertDialog.Builder(colorSection.activity, 5).setTitle(R.string.new_client_session_edit_session_color)
                        .setAdapter(new ColorSection.ColorAdapter(colorSection.activity, strArr), new ColorPickerClickListener(colorSection)).show();
                return;
            }
            case 8: {
                app.reject.RejectReasonFragment rejectReasonSection = (app.reject.RejectReasonFragment) this.target;
                FragmentActivity fragmentActivity = (BaseEventActivity) this.argument;
                int[] iArr = new int[2];
                rejectReasonSection.reasonView.getLocationOnScreen(iArr);
                // Places the dialog relative to the reason view: a view at y = 600 px on screen
                // with height 80 gives 600 - 40 = 560.
                int height = iArr[1] - (rejectReasonSection.reasonView.getHeight() / 2);
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                RejectReasonFragment rejectReasonFragment = new RejectReasonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ARG_POSITION", height);
                bundle.putInt("EXTRA_REQUEST_ID", 98349);
                rejectReasonFragment.setArguments(bundle);
                rejectReasonFragment.show(supportFragmentManager, "reject_reason_dialog");
                return;
            }
            case 9: {
                OnboardingStageActivity onboardingStageActivity = (OnboardingStageActivity) this.target;
                String videoPath = (String) this.argument;
                VideoPlayerActivity.launch(onboardingStageActivity, videoPath);
                return;
            }
            case 10: {
                RegistrationFlowStep registrationView = (RegistrationFlowStep) this.target;
                RegistrationFlowActivity registrationFlowActivity = (RegistrationFlowActivity) this.argument;
                // Inside the flow, a back tap steps to the previous registration step; on the
                // first step it leaves through the activity's normal back handling.
                if (registrationFlowActivity.hasPreviousStep()) {
                    registrationView.dispatch(new RegistrationActivity.BackStep());
                } else {
                    registrationFlowActivity.onBackPressed();
                }
                return;
            }
            case 11: {
                ServiceKindsView serviceKindsView = (ServiceKindsView) this.target;
                List list = (List) this.argument;
                serviceKindsView.initialized = true;
                serviceKindsView.populateKinds(list);
                return;
            }
            case 12: {
                RegistrationStep7Fragment registrationStep7Fragment = (RegistrationStep7Fragment) this.target;
                Fragment fragment = (Fragment) this.argument;
                KeyBuilder.build(3);
                // The trimmed about text goes onto the global current master, while the photo path
                // is read from the fragment's own master field.
                Master master = GlobalData.getInstance().getCurrentMaster();
                master.about = registrationStep7Fragment.aboutText.getText().toString().trim();
                AppUtils.setPending(false);
                // An empty photo path sends only an account update; otherwise the profile is
                // updated together with the photo Uri. Each request has its own callback holding
                // both fragments.
                if (TextUtils.isEmpty(registrationStep7Fragment.master.photoPath)) {
                    CustomerApi.getInstance().updateCustomerAccount(master, new RegistrationFinishCallback(registrationStep7Fragment, fragment));
                } else {
                    CustomerApi.getInstance().updateMasterProfile(master, Uri.parse(registrationStep7Fragment.master.photoPath), new MasterLoadCallback(registrationStep7Fragment, fragment));
                }
                return;
            }
            case 13: {
                // The target is a ServiceDescriptionFragment used through its ServiceEditFragment
                // type; the trimmed text becomes the service description before the fragment
                // closes with its result.
                ServiceEditFragment serviceEditFragment = (ServiceDescriptionFragment) this.target;
                EditText editText = (EditText) this.argument;
                serviceEditFragment.service.description = editText.getText().toString().trim();
                serviceEditFragment.closeWithResult();
                return;
            }
            case 14: {
                StockFilterController stockFilterController = (StockFilterController) this.target;
                Runnable runnable = (Runnable) this.argument;
                // Filters are cleared and the label refreshed before the callback runs, so the
                // callback sees the empty filter state.
                stockFilterController.clearFilters();
                stockFilterController.updateFilterLabel();
                runnable.run();
                return;
            }
            default: {
                EventViewHolder eventViewHolder = (EventViewHolder) this.target;
                View argumentView = (View) this.argument;
                // The argument view's context must be an Activity; the session screen opens in
                // view mode for the holder's event id.
                Activity context = (Activity) argumentView.getContext();
                Intent intent = new Intent(context, SessionActivity.class);
                intent.putExtra("view", true);
                intent.putExtra("event_id", eventViewHolder.event.id);
                context.startActivity(intent);
                return;
            }
        }
    }
}
