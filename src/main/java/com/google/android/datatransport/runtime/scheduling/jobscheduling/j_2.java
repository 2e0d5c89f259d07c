package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.Menu;

import java.util.ArrayList;
import java.util.function.Predicate;

import app.contacts.ContactsLoader;
import app.servicetree.ServiceSelectionNode;
import app.servicetree.ServiceTreeNode;
import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;
import app.ui5.ScreenDelegate;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import rx.functions.Action1;

/**
 * A step bound to one value; the kind picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class j_2 implements functions.Action, SlotScheduler.SlotListener, Predicate, ContactsLoader.ContactsLoadRequest,
        app.screens.ImageCropper.CropCallback, rx.Observer, functions.Transformer2,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final Object target;
    public final int kind;

    public j_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object o) {
        switch (kind) {
            case 7:
                // The screen builds its options menu: each delegate adds its items.
                ((ScreenDelegate) o).createOptionsMenu((Menu) target);
                break;
            case 27: {
                // A page's inline entry goes after the page's masters.
                app.marketplace.map.MasterListSection.MasterListAdapter adapter =
                        (app.marketplace.map.MasterListSection.MasterListAdapter) target;
                adapter.items.add(adapter.new ListItem((ru.dalvetix.model.InlineInfo) o));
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

    /** Kind 11: whether a row of the service tree holds a service that the selection screen has selected. */
    @Override
    public boolean test(Object o) {
        Service service = ((ServiceSelectionNode) ((ServiceTreeNode) o).data).service;
        return service != null && ((ServiceSelectionActivity) target).getSelectedServices().contains(service);
    }

    /** Kind 12: pulling the contacts list down loads it again. */
    @Override
    public void onRefresh() {
        ((ru.dalvetix.screens.contacts.ContactsListFragment) target).loadContacts();
    }

    /** Kind 20: the cropped avatar of the master's profile is stored on the master and saved. */
    @Override
    public void onCropped(android.net.Uri uri) {
        app.ui4.MasterProfileFragment fragment = (app.ui4.MasterProfileFragment) target;
        ru.dalvetix.model.GlobalData.getInstance().getMaster().avatar = uri.toString();
        fragment.saveMasterData(new app.api.callbacks.CustomerApi.SilentCallback<>());
        fragment.bindMasterData();
    }

    /** Kind 9: the landing groups that the service lookup asked the server for are shown. */
    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object o) {
        ((ru.dalvetix.screens.common.dialogs.ServiceLookupActivity) target).showGroups((java.util.List<ru.dalvetix.model.LandingGroup>) o);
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
    public Object transform(Object o) {
        Service service = (Service) o;
        ru.dalvetix.model.IService edited = ((app.ui4.ServiceEditFragment) target).serviceHolder.getEntity();
        if (service.id != edited.getServiceId()) {
            return service;
        }
        Service nameless = new Service();
        nameless.name = "";
        return nameless;
    }
}
