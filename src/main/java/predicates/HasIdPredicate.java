package predicates;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Predicate;

import app.booking.MasterFavoriteSection;
import app.screens.ImageCropper;
import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;
import app.ui4.ServiceCreateFragment;
import functions.Action;
import ime.CallbackAdapter;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import rx.subjects.Subject;

/**
 * Matches, collects or hands on items by id against one target; the kind picks the target's type
 * and what is done (several of this app's small predicates and callbacks, merged by a shrinker).
 */
public final class HasIdPredicate implements Predicate<Object>, Action<Object>, SlotScheduler.SlotListener,
        ImageCropper.CropCallback {
    public final Object target;
    public final int kind;

    public HasIdPredicate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        switch (kind) {
            case 1:
                // Keeps the photos that no other service uses.
                return !((Collection<?>) target).contains(((Photo) item).id);
            case 7:
                return Objects.equals(((MarketingTemplate) target).id, ((MarketingTemplate) item).id);
            case 13:
                return ((Service) item).id == ((MarketMaster.MarketService) target).id;
            case 15:
                return ((ProfGroup) item).id == ((ProfGroup) target).id;
            case 17:
                // The groups that master kinds name as their service groups.
                return ((Collection<?>) target).contains(((ProfGroup) item).id);
            case 18:
                return ((LandingGroup) item).id == ((ServiceLookupActivity.GroupItem) target).group.parent_id;
            case 26:
                return Objects.equals(((ServiceCreateFragment) target).serviceName, ((Service) item).name);
            default:
                throw new IllegalStateException("kind " + kind + " is not a predicate");
        }
    }

    @Override
    public void call(Object value) {
        switch (kind) {
            case 4:
                // Collects the days that have events.
                ((TreeSet<java.util.Date>) target).add(((Event) value).date);
                return;
            case 23:
                // The master loaded from the network goes to the section's subscribers.
                ((Subject<Object, Object>) target).onNext(value);
                return;
            case 29: {
                // The master is now a favorite, under the contact that the server made for him.
                MasterFavoriteSection section = (MasterFavoriteSection) target;
                section.contact = (Contact) value;
                ((CustomerMasterDetailsActivity) section.activity).invalidateOptionsMenu();
                ((CustomerMasterDetailsActivity) section.activity).setResult(-1);
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }

    @Override
    public void onSlotsReady(ArrayList<Integer> slots) {
        // kind 22: the first day's slots fill the left column.
        ((ThreeDaysCustomerFragment) target).leftAdapter.updateSlots(slots);
    }

    @Override
    public void onCropped(Uri uri) {
        // kind 24: a single picked image joins the portfolio, as a single gallery pick does.
        new CallbackAdapter(target, 23).onCropped(uri);
    }
}
