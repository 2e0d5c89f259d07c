/*
 * Opens a master profile from a MarketMaster passed in the intent, with an optional
 * MasterParamsBuilder. On a fresh start, onCreate fills the BookingDraft screen model from those
 * extras before super.onCreate runs. onReady then registers the sections. onMasterLoaded and
 * onServicesChanged pass data to every registered action by casting it to MasterDetailsSection.
 * startEditSession turns the loaded master and the screen model into an EditableBookingDraft for
 * the session editor, and does nothing until a master has been loaded.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import android.content.Intent;
import android.os.Bundle;

import app.booking.draft.EditableBookingDraft;
import app.booking.draft.ServiceSelectHandler;
import app.booking.BonusesMasterFragment;
import app.booking.ChatFragment;
import app.booking.DateSlotScreen;
import app.booking.MasterDetailsSection;
import app.booking.MasterFavoriteSection;
import app.booking.MasterHeaderSection;
import app.booking.MasterLoaderSection;
import app.booking.MasterMapFragment;
import app.booking.PrepaymentSection;
import app.booking.ReviewsSection;
import app.booking.ServicesSection;
import app.connectivity.ConnectivityMonitor;
import app.listeners2.ClickDispatcher;
import app.state.ParcelableStateProperty;
import app.ui5.BaseActivity;
import app.ui5.BaseActivity2;
import app.ui5.BaseFragment;
import app.ui5.ScreenDelegate;
import booking.BookingDraft;
import catalogue.search.ArrayUtils;

import repository.EventRepository;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import keys.KeyBuilder;

/**
 * Master profile screen. Its state is a BookingDraft held under screenModelKey. Every section
 * added in onReady receives the loaded master and each change to the selected services.
 */
public class CustomerMasterDetailsActivity extends BaseActivity {
    public static final String marketMasterExtraKey =
            KeyBuilder.build(CustomerMasterDetailsActivity.class, new StringBuilder(), ".EXTRA_MARKET_MASTER");

    /**
     * Only startWithParams puts this extra, so getMasterParams returns null when the screen was
     * opened through start or startForResult.
     */
    public static final String requestExtraKey =
            KeyBuilder.build(CustomerMasterDetailsActivity.class, new StringBuilder(), ".EXTRA_REQUEST");

    public static final String screenModelKey = KeyBuilder.build(
            CustomerMasterDetailsActivity.class, new StringBuilder(),
            ".KEY_SCREEN_MODEL");

    /**
     * Created and registered in onCreate before super.onCreate. Its value is the draft that
     * getScreenModel returns and that startEditSession reads.
     */
    public ParcelableStateProperty<BookingDraft> modelHolder;
    /**
     * Assigned in onReady. onConnectivityChanged calls loadMaster on it, so that method depends on
     * onReady having run first.
     */
    public MasterLoaderSection profilePresenter;
    /**
     * Null until onMasterLoaded stores the loaded master. While it is null, startEditSession
     * returns at once.
     */
    public Master master;

    public static void start(BaseActivity2 activity, MarketMaster marketMaster) {
        Intent intent = new Intent(activity, ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity.class);
        intent.putExtra(marketMasterExtraKey, marketMaster);
        activity.startActivity(intent);
    }

    /**
     * Unlike start, this launches nothing when marketMaster is null. params may be null, and
     * getMasterParams then returns null.
     */
    public static void startWithParams(BaseActivity2 activity, MarketMaster marketMaster, MasterParamsBuilder params) {
        if (marketMaster == null) {
            return;
        }
        Intent intent = new Intent(activity, ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity.class);
        intent.putExtra(marketMasterExtraKey, marketMaster);
        intent.putExtra(requestExtraKey, params);
        activity.startActivity(intent);
    }

    /**
     * The result goes to the fragment under requestCode. No params extra is added.
     */
    public static void startForResult(BaseFragment fragment, MarketMaster marketMaster, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity.class);
        intent.putExtra(ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity.marketMasterExtraKey, marketMaster);
        fragment.startActivityForResult(intent, requestCode);
    }

    public final void startEditSession() {
        if (this.master == null) {
            return;
        }
        // The contact is looked up only for a logged-in user. Otherwise the draft keeps whatever
        // contact EditableBookingDraft starts with.
        Contact customer = null;
        if (this.isLoggedIn()) {
            customer = EventRepository.getContactForMaster(this.master.id);
        }
        EditableBookingDraft draft = new EditableBookingDraft();
        if (customer != null) {
            draft.setContact(customer);
        }
        draft.fillFromMaster(this.master);
        BookingDraft src = this.getScreenModel();
        // eventServices is emptied after fillFromMaster. As a result it holds only the screen
        // model's selected services, each added through ServiceSelectHandler.
        draft.eventServices.clear();
        AppUtils.forEach(src.services, new ServiceSelectHandler(draft, 0));
        // The draft's date comes from the screen model's createdAt, and startSlot is copied from
        // its rating field.
        draft.date = src.getCreatedAt();
        draft.startSlot = src.rating;
        // When the screen was opened with params, slotMode is set to 1. Otherwise it keeps its
        // default.
        if (this.getMasterParams() != null) {
            draft.slotMode = 1;
        }
        EditSessionCustomerActivity.start(this, draft);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        KeyBuilder.init(11);
        modelHolder = new ParcelableStateProperty<>(screenModelKey, new BookingDraft());
        addHandler(modelHolder);

        // Seeding runs only on a fresh start. When savedInstanceState is present, none of the
        // steps below run.
        if (savedInstanceState == null) {
            if (this.getMasterParams() != null &&
                    !this.getMasterParams().dates.isEmpty()) {
                // The first requested date becomes createdAt. For example, dates [d1, d2] give
                // createdAt d1, and d2 is not used here.
                modelHolder.value.createdAt = this.getMasterParams().dates.get(0);
            }
            MarketMaster marketMaster = this.getMarketMaster();
            if (marketMaster != null) {
                if (!marketMaster.free_slots.isEmpty()) {
                    // Only free slots whose date equals createdAt are kept. For example, slots
                    // dated d1, d2, d1 with createdAt d1 add two slots.
                    for (MarketMaster.MarketSlot freeSlot : marketMaster.free_slots) {
                        if (freeSlot.date.equals(modelHolder.value.getCreatedAt())) {
                            modelHolder.value.marketSlots.add(freeSlot);
                        }
                    }
                }
                if (!marketMaster.services.isEmpty()) {
                    // Only the first of the market master's services is preselected. It is wrapped
                    // in a Service together with the master's id.
                    modelHolder.value.services.add(
                            new Service(marketMaster.services.get(0), marketMaster.id));
                }
            }
        }

        super.onCreate(savedInstanceState);

        getToolbar().setTitleRes(R.string.catalogue_master_profile);

        bindClick(R.id.confirm_button, new ClickDispatcher(this, 12));
    }

    public final BookingDraft getScreenModel() {
        return modelHolder.value;
    }

    // MARK: - BaseActivity:

    @Override
    public final int getLayoutId() {
        return R.layout.activity_customer_master_details;
    }

    /**
     * Each object added here must be a MasterDetailsSection, because onMasterLoaded and
     * onServicesChanged cast every entry of actions to that type.
     */
    @Override
    public final void onReady() {
        addAction(profilePresenter = new MasterLoaderSection(this));
        MasterHeaderSection headerPresenter = new MasterHeaderSection(this);
        addAction(headerPresenter);

        ServicesSection servicesPresenter = new ServicesSection(this);
        addAction(servicesPresenter);

        DateSlotScreen calendarPresenter = new DateSlotScreen(this);
        addAction(calendarPresenter);

        MasterMapFragment mapPresenter = new MasterMapFragment(this);
        addAction(mapPresenter);

        ReviewsSection comments = new ReviewsSection(this);
        addAction(comments);

        MasterFavoriteSection fav_btn = new MasterFavoriteSection(this);
        addAction(fav_btn);

        BonusesMasterFragment bonuses = new BonusesMasterFragment(this);
        addAction(bonuses);
        ChatFragment chat = new ChatFragment(this);
        addAction(chat);

        PrepaymentSection prepay = new PrepaymentSection(this);
        addAction(prepay);
    }

    /**
     * Returns null if the intent carries no master under marketMasterExtraKey.
     */
    public final MarketMaster getMarketMaster() {
        return getIntent().getParcelableExtra(marketMasterExtraKey);
    }

    public final MasterParamsBuilder getMasterParams() {
        return getIntent().getParcelableExtra(requestExtraKey);
    }

    /**
     * Stores the master both globally and in this.master, which lets startEditSession proceed. It
     * then passes the master and its contact form to each section.
     */
    public final void onMasterLoaded(Master m, Contact master_as_contact) {
        GlobalData.getInstance().setMaster(m);
        this.master = m;
        for (ScreenDelegate listener : actions) {
            ((MasterDetailsSection) listener).bindMaster(m, master_as_contact);
        }
    }

    /**
     * Only passes the list on to every section. The screen model is not changed here.
     */
    public final void onServicesChanged(ArrayList<Service> selectedServices) {
        for (ScreenDelegate listener : actions) {
            ((MasterDetailsSection) listener).bindServices(selectedServices);
        }
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState newState) {
        if (newState == ConnectivityMonitor.NetworkState.ONLINE) {
            // Each transition to ONLINE reloads the master, calling loadMaster with null.
            profilePresenter.loadMaster(null);
        }
    }

    @Override
    public final void
    onDestroy() {
        // This call runs only when the activity is really finishing, so a destroy caused by
        // recreation skips it.
        if (isFinishing()) {
            o4.c.b().l(ArrayUtils.class);
        }

        super.onDestroy();
    }
}
