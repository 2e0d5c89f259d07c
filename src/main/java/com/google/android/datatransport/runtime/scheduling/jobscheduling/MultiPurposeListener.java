package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.Menu;

import java.util.ArrayList;
import java.util.function.Predicate;

import app.contacts.ContactsLoader;
import app.servicetree.ServiceTreeNode;
import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;
import app.ui5.ScreenDelegate;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;

/**
 * A step bound to one value; the kind picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class MultiPurposeListener implements functions.Action, SlotScheduler.SlotListener, Predicate, ContactsLoader.ContactsLoadRequest,
        app.screens.ImageCropper.CropCallback, rx.Observer, functions.Transformer2,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final Object target;
    public final int kind;

    public MultiPurposeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object item) {
        switch (kind) {
            case 7:
                // The screen builds its options menu: each delegate adds its items.
                ((ScreenDelegate) item).createOptionsMenu((Menu) target);
                break;
            case 27: {
                // A page's inline entry goes after the page's masters.
                app.marketplace.map.MasterListSection.MasterListAdapter adapter =
                        (app.marketplace.map.MasterListSection.MasterListAdapter) target;
                adapter.items.add(adapter.new ListItem((ru.dalvetix.model.InlineInfo) item));
                break;
            }
            case 10: {
                // The professions and their services fill the lookup list, shown as filtered now.
                ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity activity =
                        (ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity) target;
                activity.filterState.allItems.clear();
                for (java.util.Map.Entry<String, java.util.List<String>> e : ((java.util.Map<String, java.util.List<String>>) item).entrySet()) {
                    activity.filterState.allItems.add(new ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity.Item(e.getKey()));
                    for (String name : e.getValue()) {
                        activity.filterState.allItems.add(new ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity.Item(name, e.getKey()));
                    }
                }
                activity.adapter.setItems(activity.filterState.filterItems());
                activity.updateSearchButton();
                break;
            }
            case 23: {
                // A loaded page of conversations refreshes the unread badges of the hosting screen.
                androidx.fragment.app.Fragment parent = ((androidx.fragment.app.Fragment) target).getParentFragment();
                if (parent instanceof app.conversations.ui.NotificationsFragment) {
                    ((app.conversations.ui.NotificationsFragment) parent).updateCounts();
                }
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }

    @Override
    public void onSlotsReady(ArrayList<Integer> slots) {
        // kind 15: the third day's slots fill the right column.
        ((ThreeDaysCustomerFragment) target).rightAdapter.updateSlots(slots);
    }

    @Override
    public boolean test(Object item) {
        switch (kind) {
            case 4:
                // The stored date event with the id of the one the server returned.
                return android.text.TextUtils.equals(((ru.dalvetix.model.DateEvent) item).id, ((ru.dalvetix.model.DateEvent) target).id);
            case 13:
                // The master whose employees are listed: he stands for "any master".
                return ((ru.dalvetix.model.Master) item).id == ((android.app.Activity) target).getIntent()
                        .getIntExtra(ru.dalvetix.screens.contacts.EmployeeSelectionActivity.extraMasterId, 0);
            default: {
                // Kind 11: whether a row of the service tree holds a service that the selection screen has selected.
                Service service = ((ServiceTreeNode) item).data.service;
                return service != null && ((ServiceSelectionActivity) target).getSelectedServices().contains(service);
            }
        }
    }

    /** Kind 12: pulling the contacts list down loads it again. */
    @Override
    public void onRefresh() {
        ((ru.dalvetix.screens.contacts.ContactsListFragment) target).loadContacts();
    }

    @Override
    public void onCropped(android.net.Uri uri) {
        if (kind == 17) {
            // The cropped avatar of the new client is kept for the contact and shown.
            app.ui4.CreateClientFragment form = (app.ui4.CreateClientFragment) target;
            form.photoUri = uri;
            form.avatarView.setImageDrawable(utils.ImageUtils.toDrawable(utils.ImageUtils.loadBitmap(
                    form.getActivity().getContentResolver(), uri, form.avatarView.getWidth())));
            return;
        }
        if (kind == 29) {
            // The cropped photo joins the session at once and is uploaded; the upload swaps it for the stored copy.
            app.event.sections.PortfolioSection section = (app.event.sections.PortfolioSection) target;
            ru.dalvetix.model.Photo photo = new ru.dalvetix.model.Photo();
            photo.event_id = section.event.id;
            photo.setPhoto(uri.toString());
            photo.id = ru.dalvetix.model.Photo.TEMPORARY_ID;
            section.emptyView.setVisibility(android.view.View.GONE);
            section.portfolio.addPhoto(photo, -1);
            section.getSession().photos.add(photo);
            app.api.callbacks.CustomerApi.getInstance().uploadPhoto(photo, new app.event.sections.PhotoUploadCallback(section, photo));
            return;
        }
        // Kind 20: the cropped avatar of the master's profile is stored on the master and saved.
        app.ui4.MasterProfileFragment fragment = (app.ui4.MasterProfileFragment) target;
        ru.dalvetix.model.GlobalData.getInstance().getMaster().avatar = uri.toString();
        fragment.saveMasterData(new app.api.callbacks.CustomerApi.SilentCallback<>());
        fragment.bindMasterData();
    }

    /** Kind 9: the landing groups that the service lookup asked the server for are shown. */
    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object item) {
        ((ru.dalvetix.screens.common.dialogs.ServiceLookupActivity) target).showGroups((java.util.List<ru.dalvetix.model.LandingGroup>) item);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Kind 22: a stored service for the edit form's used-name check. The service being edited
     * stands in as a copy with no name, so it never counts as another service with that name.
     */
    @Override
    public Object transform(Object item) {
        Service service = (Service) item;
        if (service.id != ((app.ui4.ServiceEditFragment) target).serviceHolder.getEntity().getServiceId()) {
            return service;
        }
        Service nameless = new Service();
        nameless.name = "";
        return nameless;
    }
}
