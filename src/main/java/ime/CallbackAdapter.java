/*
 * Routes callbacks from many screens into small actions on one captured object. The constructor
 * stores a target and an integer kind. Each interface method casts target to the type that it, or
 * the kind branch inside it, expects. commitContent passes IME content on to a view. call, test
 * and onCropped switch on kind, while run, onSelected, transform and onSlotsReady each handle a
 * single target type. Both fields are final, so an instance keeps one behaviour for its whole
 * life, and pairing a kind with the wrong target type fails with a ClassCastException at the cast.
 */
package ime;

import strings.StringUtils;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.DismissClickListener;
import app.api.callbacks.NoOpCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;
import com.google.android.material.color.utilities.ReviewOrder;

import utils.AppUtils;
import utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.screens.ImageCropper;

import actions.ActivityResultAction;

import app.features.PaidFeature;

import functions.Action;
import functions.Transformer2;

import java.util.function.Predicate;

import ipc.RemoteService;

import app.menu.MainMenuFragment;

import remote.RemoteClient;

import reviews.ReviewScrollListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.contacts.EmployeeSelectionActivity;
import ru.dalvetix.screens.marketplace.masterdetails.ReviewActivity;

import app.ui.calendar.ThreeDaysCustomerFragment;

import app.slots2.SlotScheduler;

import app.ui4.CustomerEditFragment;
import app.ui4.MasterProfileFragment;
import app.ui4.PhotoUpdateCallback;
import app.ui4.PhotoUploadRunnable;
import app.ui4.SessionEditFragment;

// Single adapter for many callback interfaces; kind selects the behaviour where one method serves several callers.
public final class CallbackAdapter implements
        CommitListener,
        Predicate,
        Action,
        Transformer2,
        AppUtils.Task,
        ServiceSpecializationGroupActivity.GroupAdapter.OnGroupSelectedListener,
        ImageCropper.CropCallback,
        SlotScheduler.SlotListener {
    /**
     * Branch selector read by call, test and onCropped; any value without its own case falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * Object the callbacks act on; its runtime type must match what the chosen method and kind
     * cast it to.
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true only when the view consumed all of the content, so the caller can fall back to
     * the wrapped connection otherwise.
     */
    public boolean commitContent(ContentInfo contentInfo, int flags, Bundle opts) {
        View view = (View) this.target;
        int sdk = Build.VERSION.SDK_INT;
        // Bit 1 is the IME's read-URI-permission grant flag, and the platform content object
        // exists only from API 25. If the permission request fails, the content is refused before
        // the view sees it.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            Parcelable inputContentInfoPlatform = (Parcelable) contentInfo.impl.getInputContentInfo();
            // The caller's bundle is copied rather than changed, so adding the platform content
            // info leaves the caller's extras as they were.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoPlatform);
        }

        ClipData clip = new ClipData(contentInfo.impl.getDescription(), new ClipData.Item(contentInfo.impl.getContentUri()));
        // Source 2 marks the payload as coming from an input method, so receivers can treat it
        // apart from paste or drag.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);

        builder.setLinkUri(contentInfo.impl.getLinkUri());
        builder.setExtras(opts);
        ContentInfoCompat result = ViewCompat.performReceiveContent(view, builder.build());
        // performReceiveContent returns whatever part the view did not consume, so null means
        // everything was accepted.
        return result == null;
    }

    @Override
    public void run() {
        // Releases the remote service if a connection is held. A RemoteException during release is
        // swallowed, so shutdown still completes.
        RemoteClient client = (RemoteClient) target;
        try {
            RemoteService service = client.service;
            if (service != null) {
                service.release();
            }
        } catch (RemoteException e) {
            // ignored
        }
    }

    @Override
    public void call(Object obj) {
        switch (kind) {
            case 10:

                // The dialog can only be closed with its OK button. The given activity is its
                // context.
                NoOpCallback noOpCallback = (NoOpCallback) target;
                Activity activity = (Activity) obj;
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.alert_dialog_recover_password_done)
                        .setNeutralButton(R.string.alert_dialog_ok, new DismissClickListener())
                        .setCancelable(false)
                        .create()
                        .show();

                return;
            case 16:
                Master master = (Master) target;
                Service s = (Service) obj;
                // The service is saved first, then a ServiceToEmployee row links the target
                // master's id to the service's id.
                s.save();
                new ServiceToEmployee(master.id, s.id).save();
                break;
            case 20:
                EmployeeSelectionActivity employeeActivity = (EmployeeSelectionActivity) target;
                List<Master> masters = (List<Master>) obj;
                // Looks for one entry with a matcher built from the activity. If none matches, the
                // list is shown unchanged and unfiltered.
                Master me = AppUtils.findFirst(masters, new MultiPurposeListener(employeeActivity, 13));
                if (me != null) {
                    masters.remove(me);
                    // A missing extra reads as 0, so filtering runs only when a positive service
                    // id was passed in.
                    int serviceId = employeeActivity.getIntent().getIntExtra(EmployeeSelectionActivity.extraFilterByServiceId, 0);
                    if (serviceId > 0) {
                        masters = AppUtils.filter(masters, new ActivityResultAction(employeeActivity, 24));
                    }

                    // The matched entry is renamed to the hint text and put first, so it heads the
                    // list whether or not filtering removed other masters.
                    me.first_name = employeeActivity.getString(R.string.session_edit_select_contact_employee_hint);
                    me.last_name = "";
                    masters.add(0, me);
                }

                EmployeeSelectionActivity.MasterAdapter adapter = employeeActivity.adapter;
                // The adapter's list is cleared and refilled in place, because filter may have
                // returned a different list object.
                adapter.masters.clear();
                adapter.masters.addAll(masters);
                adapter.notifyDataSetChanged();

                return;
            default:
                // Reached for every kind other than 10, 16 and 20. An empty list shows the empty
                // view and hides the complain view. Otherwise the reviews are sorted with
                // ReviewOrder.NEWEST_FIRST before the adapter and scroll listener are attached.
                ReviewActivity reviewActivity = (ReviewActivity) target;
                ArrayList reviews = (ArrayList) obj;
                if (reviews.isEmpty()) {
                    reviewActivity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    reviewActivity.complainView.setVisibility(View.GONE);
                } else {
                    reviewActivity.complainView.setVisibility(View.VISIBLE);
                    Collections.sort(reviews, ReviewOrder.NEWEST_FIRST);

                    ReviewActivity.ReviewAdapter reviewAdapter = reviewActivity.new ReviewAdapter(reviews);
                    reviewActivity.reviewList.setAdapter(reviewAdapter);
                    reviewActivity.reviewList.setOnScrollListener(new ReviewScrollListener(reviewActivity));
                }

                return;
        }
    }

    @Override
    public void onSelected(int masterKindId) {
        ServiceSpecializationGroupActivity activity = (ServiceSpecializationGroupActivity) target;
        Intent data = new Intent();
        data.putExtra(ServiceSpecializationGroupActivity.extraMasterKindId, masterKindId);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public Object transform(Object paid) {
        PaidFeature paidFeature = (PaidFeature) target;
        if ((boolean) paid) {
            Log.d("PaidSwitchOffManager", StringUtils.builder("Disabling feature: ").append(paidFeature.getKey()).toString());
            return paidFeature.buildAction();
        } else {
            return rx.Observable.empty();
        }
    }

    @Override
    public boolean test(Object input) {
        switch (kind) {
            case 9:
                Service service = (Service) target;
                Service selectedService = (Service) input;
                return selectedService.id == service.id;
            case 14:
                NotificationSetting setting = (NotificationSetting) target;
                String name = (String) input;
                // Compares against the string form of setting.name, so input must be exactly that
                // text.
                return name.equals(setting.name.toString());
            case 15:
                LandingGroup landingGroup = (LandingGroup) target;
                LandingGroup inputGroup = (LandingGroup) input;
                return inputGroup.id == landingGroup.id;
            case 18:
                ServiceLookupActivity.GroupItem groupItem = (ServiceLookupActivity.GroupItem) target;
                LandingGroup inputItemGroup = ((ServiceLookupActivity.GroupItem) input).group;
                // Matches an input item whose group id equals the target's parent id. That is the
                // target group's parent_id, or the target's parent.id when it has no group.
                // Example: target group parent_id 5 and input group id 5 gives true. An input
                // without a group never matches.
                if (inputItemGroup != null && inputItemGroup.id == (groupItem.group != null ? groupItem.group.parent_id : groupItem.parent.id)) {
                    return true;
                }
                return false;
            case 11:
                BravaZaInProgress sentIds = (BravaZaInProgress) target;
                Integer id = (Integer) input;
                return !sentIds.contactIdsSent.contains(id);
            case 24:
                HashSet<Integer> hashSet = (HashSet<Integer>) target;
                ProfGroup profGroup = (ProfGroup) input;
                // Accepts only top-level groups (parent_id 0 or below) whose id is in the set. A
                // child group with a listed id is rejected.
                return profGroup.parent_id <= 0 && hashSet.contains(profGroup.id);
            case 27:
                MainMenuFragment mainMenuFragment = (MainMenuFragment) target;
                MainMenuFragment.MenuItem2 menuItem = (MainMenuFragment.MenuItem2) input;
                // Exact class equality, so a menu item registered for a superclass of the fragment
                // does not match.
                return mainMenuFragment.getClass().equals(menuItem.fragmentClass);
            default:
                MarketingTemplate template = (MarketingTemplate) target;
                DateEvent dateEvent = (DateEvent) input;
                return dateEvent.type.equals(template.type);
        }
    }

    @Override
    public void onCropped(Uri uri) {
        switch (kind) {
            case 19:
                AddConsumptionActivity consumptionActivity = (AddConsumptionActivity) target;
                consumptionActivity.photoPath = AppUtils.resolvePath(consumptionActivity, uri);
                // If the URI cannot be resolved to a path, the screen is left unchanged and the
                // add-photo control stays visible.
                if (!TextUtils.isEmpty(consumptionActivity.photoPath)) {
                    consumptionActivity.addPhotoView.setVisibility(View.GONE);
                    // The bitmap is decoded scaled to the photo view's current width.
                    BitmapDrawable image = new BitmapDrawable(consumptionActivity.getResources(), ImageUtils.decodeScaledBitmap(consumptionActivity.photoPath, consumptionActivity.photoView.getWidth()));
                    consumptionActivity.photoView.setImageDrawable(image);
                    consumptionActivity.removePhotoView.setVisibility(View.VISIBLE);
                }

                return;
            case 22:
                CustomerEditFragment customerEditFragment = (CustomerEditFragment) target;
                customerEditFragment.getContact().setAvatarUri(uri);
                ImageUtils.loadAvatar(customerEditFragment, uri, customerEditFragment.avatarView);
                break;
            case 23:
                MasterProfileFragment masterProfileFragment = (MasterProfileFragment) target;
                Photo photo = new Photo();
                photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
                photo.setPhoto(uri.toString());
                // TEMPORARY_ID marks the photo as not yet uploaded, so it can be told apart until
                // the server gives it an id.
                photo.id = Photo.TEMPORARY_ID;
                masterProfileFragment.photos.add(photo);
                // The upload runnable is posted to this thread's looper, so it runs after this
                // method returns, when the photo is already in the list and in the portfolio view.
                new Handler().post(new PhotoUploadRunnable(masterProfileFragment, photo));
                masterProfileFragment.binding.portfolioView.addPhoto(photo, -1);
                break;
            default:
                SessionEditFragment sessionEditFragment = (SessionEditFragment) target;
                Photo sessionPhoto = new Photo();
                sessionPhoto.event_id = sessionEditFragment.event.id;
                sessionPhoto.setPhoto(uri.toString());
                sessionPhoto.id = Photo.TEMPORARY_ID;
                sessionEditFragment.portfolio.addPhoto(sessionPhoto, -1);
                // The photo is tracked in newPhotos as well as shown, and the upload callback
                // receives the same object so it can update it.
                sessionEditFragment.newPhotos.add(sessionPhoto);
                CustomerApi.getInstance().uploadPhoto(sessionPhoto, new PhotoUpdateCallback(sessionEditFragment, sessionPhoto));
        }
    }

    @Override
    public void onSlotsReady(ArrayList slots) {
        ((ThreeDaysCustomerFragment) target).centerAdapter.updateSlots(slots);
    }
}
