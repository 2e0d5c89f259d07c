/*
 * One class serves many callback interfaces. The kind passed to the constructor picks the branch
 * each method runs, and target is the object that branch casts and acts on. apply tests items
 * against target by id, name, class or identity; transform maps values; call performs side effects
 * or feeds an rx subscriber; decorate and onSelectionChanged ignore kind. A kind must match the
 * interface the instance is handed to, since a wrong target or value type fails at its cast with
 * ClassCastException, and any kind not listed in a switch runs that switch's default branch.
 */
package app.booking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.api.services.calendar.model.CalendarList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import config.AppConfig;
import app.cache.CacheEntry;
import app.cache.RequestCache;
import app.callbacks.MarketplaceCatalogueFragment;
import app.callbacks.ServiceNameComparator;
import app.clientcard.ClientEditFragment;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.eventcard.BaseSessionController;
import app.marketplace.map.MasterListSection;
import app.onboarding.OnboardingTypeFragment;
import app.onboarding4.OnboardingState.OnboardingQuestions;
import app.registration.service.ServiceKindFragment;
import app.registration3.RegistrationNavigator;
import app.session.EditSessionPresenter;
import app.session.FirstSessionSubscriber;
import app.session.PrepaymentRunnable;
import app.sessionview.PrepaymentSection;
import app.state.StateProperty;
import app.ui.NotificationListFragment;
import calendar.CalendarCellItem;
import app.changes.EntityChangeStore;
import events.BaseEventActivity;
import share.ShareDialog;
import app.function.Predicate;
import gcalendar.CalendarRepository;
import holidays.HolidaysFragment;
import app.sync.ActionFilters;
import app.ui4.MultiFunction;
import masters.MasterServices;
import notifications.TemplateParam;
import settings.SelectionPanel;
import sorting.MetroComparator;
import utils.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.IdMatchingPhotoInitializer;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Payment;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockCategory;
import registration4.ResendTimer;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MetroSelectionActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profile.phone.PhoneInputFragment;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;
import ru.dalvetix.view.ToggleSelectionView;
import ru.eldenex.screens.contacts.view.CountryCodeSelectionFragment;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class DispatchingCallback
implements functions.Action, functions.Transformer2, Predicate, ToggleSelectionView.OnSelectionChangedListener, rx.Observable.OnSubscribe, HorizontalSelectorView.ItemDecorator, CountryCodeSelectionFragment.Callback2 {
    /**
     * The same number means different things in each method: 2 is a list-item mapping in transform
     * but falls to the default branch of apply and call.
     */
    public final int kind;
    /**
     * Its runtime type depends on kind; each branch casts it to the type it needs.
     */
    public final Object target;

    @Override
    public final boolean apply(Object item) {
        switch (this.kind) {
            case 9: {
                Class fragmentClass = (Class)this.target;
                // Uses exact class equality, so an instance of a subclass of fragmentClass does
                // not match.
                return ((Fragment)item).getClass().equals(fragmentClass);
            }
            case 10: {
                ServiceKindFragment fragment = (ServiceKindFragment)this.target;
                MasterKind masterKind = (MasterKind)item;
                Objects.requireNonNull(fragment);
                // Keeps the master kind whose id equals the master_kind_id of the fragment's
                // master.
                return masterKind.id == fragment.master.master_kind_id;
            }
            case 11: {
                IService serviceRef = (IService)this.target;
                Service service = (Service)item;
                return service.id == serviceRef.getServiceId();
            }
            case 12: {
                HolidaysFragment owner = (HolidaysFragment)this.target;
                CalendarCellItem cell = (CalendarCellItem)item;
                // Keeps only cells that the holidays fragment's schedule cache has not loaded yet.
                return !owner.getScheduleCache().isLoaded(cell);
            }
            case 14: {
                PrepaymentSection section = (PrepaymentSection)this.target;
                Payment payment = (Payment)item;
                Objects.requireNonNull(section);
                return payment.payment_purpose_id == section.event.payment_purpose_id;
            }
            case 15: {
                TemplateParam entry = (TemplateParam)this.target;
                // Compares by reference, so only the very same TemplateParam object matches, not
                // an equal copy.
                return (TemplateParam)item == entry;
            }
            case 17: {
                MovementItem movementItem = (MovementItem)this.target;
                return ((MovementItem)item).id == movementItem.id;
            }
            case 18: {
                StockCategory stockCategory = (StockCategory)this.target;
                // Here item is a String compared with the stock category's name; a null item
                // throws NullPointerException.
                return ((String)item).equals(stockCategory.name);
            }
            case 19: {
                StockCategoriesTreeActivity.TreeNode holder = (StockCategoriesTreeActivity.TreeNode)this.target;
                StockCategory category = (StockCategory)item;
                Objects.requireNonNull(holder);
                return category.id == holder.data.category.id;
            }
            case 23: {
                ShareDialog filter = (ShareDialog)this.target;
                String text = (String)item;
                // Returns true at the first messenger package string found inside text; an empty
                // package list yields false.
                for (String keyword : filter.messengerPackages) {
                    if (text.contains(keyword)) {
                        return true;
                    }
                }
                return false;
            }
            case 26: {
                ClientEditFragment fragment = (ClientEditFragment)this.target;
                Contact contact = (Contact)item;
                // A null or empty phone never matches. Otherwise the contact matches when its
                // phone equals the full number in the edit field, e.g. "123" against "123" is
                // true.
                return !TextUtils.isEmpty(contact.phone)
                        && Intrinsics.areEqual(contact.phone, fragment.getBinding().editClientPhone.getFullPhone().number);
            }
            default: {
                CustomerGroup selectedGroup = (CustomerGroup)this.target;
                CustomerGroup group = (CustomerGroup)item;
                return group.id == selectedGroup.id;
            }
        }
    }

    @Override
    public final Object transform(Object value) {
        switch (this.kind) {
            case 2: {
                MasterListSection.MasterListAdapter adapter = (MasterListSection.MasterListAdapter)this.target;
                MarketMaster marketMaster = (MarketMaster)value;
                Objects.requireNonNull(adapter);
                // ListItem is an inner class, so it is created bound to this adapter instance.
                return adapter.new ListItem(marketMaster);
            }
            default: {
                ProfileServicesActivity activity = (ProfileServicesActivity)this.target;
                List list = (List)value;
                Objects.requireNonNull(activity);
                // The resolved services are sorted by name, copied into the activity's service
                // holder, and the same sorted list is emitted as a one-item Observable.
                List services = EntityChangeStore.resolveList(ActionFilters.SERVICE_ID_MAPPER, list, Service.class);
                Collections.sort(services, new ServiceNameComparator());
                EntityHolder holder = activity.serviceHolder;
                holder.items.clear();
                holder.items.addAll(services);
                return rx.Observable.just(services);
            }
        }
    }

    @Override
    public final void decorate(View view) {
        NotificationListFragment listFragment = (NotificationListFragment)this.target;
        TextView textView = (TextView)view;
        Context context = listFragment.getContext();
        textView.setTextColor(ContextCompat.getColorStateList(context, ru.dalvetix.client.R.color.selector_multiple_selection_black));
    }

    @Override
    public final void call(Object value) {
        switch (this.kind) {
            case 0: {
                MasterFavoriteSection section = (MasterFavoriteSection)this.target;
                // Stores the contact, rebuilds the options menu, and sets result RESULT_OK so
                // the caller sees the change.
                section.contact = (Contact)value;
                ((CustomerMasterDetailsActivity)section.activity).invalidateOptionsMenu();
                ((CustomerMasterDetailsActivity)section.activity).setResult(Activity.RESULT_OK);
                return;
            }
            case 1:
                ((functions.Action)this.target).call(((PrepaymentSettings.PaymentSetting)value).accept);
                return;
            case 3: {
                MetroSelectionActivity activity = (MetroSelectionActivity)this.target;
                List list = (List)value;
                Objects.requireNonNull(activity);
                // Sorts the incoming list in place, so the caller's list is reordered too; the
                // adapter's full list and its filtered list are then both built from the sorted
                // order.
                Collections.sort(list, MetroComparator.INSTANCE);
                MetroSelectionActivity.MetroAdapter adapter = activity.metroAdapter;
                adapter.metros.clear();
                adapter.metros.addAll(list);
                adapter.filteredMetros = AppUtils.filter(list, adapter.filter);
                // notifyDataSetChanged runs after both lists are replaced so the view redraws from
                // consistent data.
                adapter.notifyDataSetChanged();
                // setIconified(false) expands the search view so the user can type at once.
                activity.searchView.setIconified(false);
                return;
            }
            case 4: {
                BaseEventActivity activity = (BaseEventActivity)this.target;
                BaseSessionController controller = (BaseSessionController)value;
                controller.bind(activity, activity.slideUp);
                return;
            }
            case 5: {
                OnboardingTypeFragment fragment = (OnboardingTypeFragment)this.target;
                RegistrationNavigator navigator = (RegistrationNavigator)value;
                Objects.requireNonNull(fragment);
                // The analytics event is tracked and the questions are set before setStep(3), so
                // step 3 finds the experienced-user questions already in place.
                AppConfig.AnalyticsEvents.OnboardingAboutSpec.track();
                navigator.state.questions = OnboardingQuestions.fromResources(fragment.getContext(), ru.dalvetix.client.R.array.onboarding2_experienced_questions);
                navigator.setStep(3);
                return;
            }
            case 6: {
                MarketplaceCatalogueFragment catalogueFragment = (MarketplaceCatalogueFragment)this.target;
                FragmentActivity activity = (MainActivity)value;
                Objects.requireNonNull(catalogueFragment);
                // The first fragment of the activity is used as the origin for the creation
                // screen; with no fragments get(0) throws IndexOutOfBoundsException.
                Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
                Master master = GlobalData.getInstance().getCurrentMaster();
                // A master without any services starts with creating a profession service
                if (master != null && !master.isEmployee() && master.getServices().isEmpty()
                        && master.getServiceGroups().isEmpty() && MasterServices.getProfessionServices(master).isEmpty()) {
                    ProfessionServiceCreateActivity.startFromFragment(fragment);
                } else {
                    // Reached when there is no current master, the master is an employee, or any
                    // services, groups or profession services already exist.
                    ProfileServicesActivity.launch(activity);
                }
                return;
            }
            case 8: {
                PhoneInputFragment fragment = (PhoneInputFragment)this.target;
                Customer customer = (Customer)value;
                // The Customer value is not read; the branch only notifies the host that the phone
                // was entered and starts the resend countdown.
                fragment.host.onPhoneEntered();
                ResendTimer.instance.startCountdown();
                return;
            }
            case 13: {
                EditSessionPresenter presenter = (EditSessionPresenter)this.target;
                Event event = (Event)value;
                presenter.event = event;
                // Each visible gallery photo is passed to an IdMatchingPhotoInitializer built with
                // the saved event's id.
                ArrayList photos = AppUtils.filter(presenter.galleryView.getPhotos(), MultiFunction.PHOTO_VISIBLE);
                int id = event.id;
                AppUtils.forEach(photos, new IdMatchingPhotoInitializer(id, 0));
                PrepaymentRunnable prepaymentRunnable = new PrepaymentRunnable(presenter, event);
                // Without newMasterAccepted the prepayment step runs at once; otherwise the public
                // master is first fetched by the session nickname with progress shown, and
                // FirstSessionSubscriber receives the runnable to run afterwards.
                if (!presenter.newMasterAccepted) {
                    prepaymentRunnable.run();
                } else {
                    ProgressSubscriber subscriber = new FirstSessionSubscriber(presenter, presenter.activity, prepaymentRunnable);
                    subscriber.showProgress();
                    presenter.subscribeTo(SalonRepository.INSTANCE.getMasterPublic(presenter.getSession().nickname), subscriber);
                }
                return;
            }
            case 20: {
                CalendarRepository source = (CalendarRepository)this.target;
                nh.BaseSubscriber observer = (nh.BaseSubscriber)value;
                Objects.requireNonNull(source);
                try {
                    // execute() fetches the calendar list synchronously, blocking whichever thread
                    // subscribes; the result is emitted as a single item.
                    observer.onNext(source.calendar.calendarList().list().execute());
                }
                catch (Exception exception) {
                    observer.onError(exception);
                    return;
                }
                // onCompleted runs only on success, so an error ends the stream on its own.
                observer.onCompleted();
                return;
            }
            case 21: {
                AppUtils.Task runnable = (AppUtils.Task)this.target;
                nh.BaseSubscriber observer = (nh.BaseSubscriber)value;
                try {
                    // The task runs first and a single null is emitted to signal it finished
                    // without error.
                    runnable.run();
                    observer.onNext(null);
                }
                catch (Exception exception) {
                    observer.onError(exception);
                    return;
                }
                // Completes only after success, as in the calendar branch.
                observer.onCompleted();
                return;
            }
            case 22: {
                RequestCache cache = (RequestCache)this.target;
                CacheEntry entry = (CacheEntry)value;
                // Removes the given entry from the cache's entry collection.
                cache.entries.remove(entry);
                return;
            }
            case 24: {
                Bundle bundle = (Bundle)this.target;
                ((StateProperty)value).restore(bundle);
                return;
            }
            default:
                ((bi.ValueReceiver)this.target).receive((Integer)value);
                return;
        }
    }

    public DispatchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSelectionChanged(int position) {
        ((SelectionPanel)this.target).refresh();
    }
}
