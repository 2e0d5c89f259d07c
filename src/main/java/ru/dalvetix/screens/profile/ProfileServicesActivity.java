/*
 * Shows the current master's services as rows: all of them from the cached master, or, when the
 * screen is launched with a source extra, a subset fetched from one of three server queries.
 * fetchServices loads a list off the main thread and stores it in serviceHolder.items, and
 * populateServices redraws the layout from that list. reloadServices instead rebuilds the list
 * from local storage, sorted by name, and runs from the holder's callback and from repository
 * events. servicesSubscription is unsubscribed before each fetch, on reload and on destroy, so
 * only the newest load can reach the screen.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.api.callbacks.CustomerApi;
import keys.KeyBuilder;
import rx.Observable;
import nh.BaseSubscriber;
import rx.Subscription;
import app.api.ApiProvider;
import repository.EventRepository;
import service.ServiceRepository;
import app.ui.listeners.OrderComparator;
import ui.ServiceView;
import utils.AppUtils;
import rx.subscriptions.Subscriptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public class ProfileServicesActivity extends BaseOfflineActivity implements ServiceView.EditListener {
  /**
   * Intent extra naming which filtered subset to show; when present it also sets the title, picks
   * the server query and hides the create button.
   */
  private static final String EXTRA_SERVICE_SOURCE = "ProfileServicesActivity.EXTRA_SERVICE_SOURCE";
  private static final String SOURCE_STANDARDIZE_SERVICE_NAME = "standardize_service_name";
  private static final String SOURCE_MASTER_KIND_FOR_SERVICE_PRESENCE = "master_kind_for_service_presence";
  private static final String SOURCE_SERVICE_DESCRIPTION_PRESENCE = "service_description_presence";
  public LinearLayout servicesLayout;
  public View emptyView;
  public View createNewButton;
  /**
   * Starts as an empty subscription so the first unsubscribe call in fetchServices has something
   * to cancel.
   */
  public Subscription servicesSubscription = Subscriptions.empty();
  /**
   * Owns the list that populateServices draws; its callback reloads that list from local storage.
   */
  public ServiceHolder serviceHolder;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.ensureAppStarted();
    // A source value that matches none of the cases skips setupActionBar entirely.
    if (getIntent().hasExtra(EXTRA_SERVICE_SOURCE)) {
      switch (getIntent().getStringExtra(EXTRA_SERVICE_SOURCE)) {
        case SOURCE_STANDARDIZE_SERVICE_NAME:
          this.setupActionBar(getString(R.string.service_title_no_service_name));
          break;
        case SOURCE_MASTER_KIND_FOR_SERVICE_PRESENCE:
          this.setupActionBar(getString(R.string.service_title_no_master_kind));
          break;
        case SOURCE_SERVICE_DESCRIPTION_PRESENCE:
          this.setupActionBar(getString(R.string.service_title_no_description));
          break;
      }
    } else {
      this.setupActionBar(getString(R.string.services));
    }
    this.setContentView(R.layout.activity_profile_services);
    this.servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
    this.emptyView = findViewById(R.id.list_empty_view);

    // Found once here, then detached and re-added by populateServices each time it rebuilds the
    // layout.
    this.createNewButton = this.findView(R.id.create_new);
    this.createNewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ProfileServicesActivity.this, ServiceActivity.class);
        // Request code 1 is the one onActivityResult checks before refetching.
        startActivityForResult(intent, 1);
      }
    });
    // The Runnable is the holder's change callback and reloads from the local repository, not the
    // network.
    this.serviceHolder = new ServiceHolder(this, null, new Runnable() {
      @Override
      public void run() {
        reloadServices();
      }
    });

    this.fetchServices();

    o4.c.b().k(this);
  }

  @Override
  public final void onDestroy() {
    this.servicesSubscription.unsubscribe();

    o4.c.b().n(this);

    super.onDestroy();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // RESULT_FIRST_USER counts the same as RESULT_OK, so either result for request 1 refetches; a
    // cancelled result leaves the list as it is.
    switch (resultCode) {
      case RESULT_FIRST_USER:
      case RESULT_OK:
        switch (requestCode) {
          case 1:
            this.fetchServices();
            break;
        }
        break;
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Returns true for every item, so no menu item is passed on to the superclass.
    return true;
  }

  public final void fetchServices() {
    Observable ml;
    AppUtils.setSpinnerVisible(true);
    // Cancels an earlier load so its result cannot overwrite the one started here.
    this.servicesSubscription.unsubscribe();
    if (getIntent().hasExtra(EXTRA_SERVICE_SOURCE)) {
      CustomerApi ca = CustomerApi.getInstance();
      String source = getIntent().getStringExtra(EXTRA_SERVICE_SOURCE);
      HashMap<String, String> params = new HashMap<>();
      params.put("session_key", ca.getSessionKey());
      SalonsAPI api = ApiProvider.getApi();
      Observable src = null;
      switch (source) {
        case ProfileServicesActivity.SOURCE_STANDARDIZE_SERVICE_NAME:
          src = api.getServicesNoStandard(params);
          break;
        case ProfileServicesActivity.SOURCE_MASTER_KIND_FOR_SERVICE_PRESENCE:
          src = api.getServicesNoMasterKind(params);
          break;
        case ProfileServicesActivity.SOURCE_SERVICE_DESCRIPTION_PRESENCE:
          src = api.getServicesNoDescription(params);
          break;
        default:
          // An unknown source yields an empty list, which populateServices shows as the empty
          // view.
          src = Observable.just(new ArrayList<IService>());
      }
      ml = src;
    } else {
      // Unfiltered mode copies the cached master's services into a one-item Observable, so both
      // branches share the pipeline below.
      ArrayList<IService> services = new ArrayList<IService>(GlobalData.getInstance().getMaster().getServices());
      ml = Observable.just(services);
    }
    // The query runs on an io thread and results arrive on the main thread, where doOnNext fills
    // the holder before onNext draws it.
    this.servicesSubscription = ml.subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.get())
            .doOnNext(loaded -> {
              // the holder backs the list that populateServices() draws
              this.serviceHolder.items.clear();
              this.serviceHolder.items.addAll((List<IService>) loaded);
            })
            .subscribe(new BaseSubscriber() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                AppUtils.setSpinnerVisible(false);

                if (e instanceof RetrofitError) {
                  // Only Retrofit errors are passed on to handleError; any other error just hides
                  // the spinner.
                  CustomerApi.getInstance().handleError(((RetrofitError) e), false);
                }
              }

              @Override
              public void onNext(Object services) {
                AppUtils.setSpinnerVisible(false);

                populateServices();
              }
            });
  }

  public final void populateServices() {
    // Rebuilds from scratch: the empty view is hidden first and shown again only when the holder
    // has no items.
    this.servicesLayout.removeAllViews();
    this.emptyView.setVisibility(View.GONE);

    if (!this.serviceHolder.items.isEmpty()) {
      if (!getIntent().hasExtra(EXTRA_SERVICE_SOURCE)) {
        // The create button goes above the rows, and only in unfiltered mode; with an empty list
        // it is not added at all.
        this.servicesLayout.addView(this.createNewButton);
      }

      for (IService service : this.serviceHolder.items) {
        // Each row gets this activity as its EditListener, so editing a row reaches onEditService.
        this.servicesLayout.addView(new ServiceView(this, service, false, this));
      }
    } else {
      this.emptyView.setVisibility(View.VISIBLE);
    }
  }

  public static void launch(Activity sourceContext) {
    KeyBuilder.startActivity(sourceContext, ProfileServicesActivity.class);
  }

  /**
   * The source should be one of the three SOURCE_ values; any other value gives an empty list and
   * no title.
   */
  public static void launchWithSource(Activity sourceContext, String source) {
    Intent intent = new Intent(sourceContext, ProfileServicesActivity.class);
    intent.putExtra(EXTRA_SERVICE_SOURCE, source);
    sourceContext.startActivity(intent);
  }

  @Override
  public final void onEditService(IService service) {
    Intent intent = new Intent(this, ServiceActivity.class);
    // Opens ServiceActivity for this service id; request code 1 makes a successful return refetch
    // the list.
    intent.putExtra("service_id", service.getServiceId());
    this.startActivityForResult(intent, 1);
  }

  public final void reloadServices() {
    // A fetch still on its way read the services before this change: its older list must not replace these.
    this.servicesSubscription.unsubscribe();
    // The cancelled fetch will never hide the spinner, so it is hidden here.
    AppUtils.setSpinnerVisible(false);
    List<IService> pricings = EventRepository.getServicesForMaster(GlobalData.getInstance().getMaster().id);
    ArrayList<IService> ma = new ArrayList<IService>(pricings);
    Collections.sort(ma, OrderComparator.serviceNameOrder);
    this.serviceHolder.items.clear();
    this.serviceHolder.items.addAll(ma);
    // Writes the sorted list back to the cached master, so a later unfiltered fetch reads the same
    // list.
    GlobalData.getInstance().getMaster().services = (ArrayList) ma;

    this.populateServices();
  }

  // EVENT BUS

  public void onEventMainThread(ServiceRepository event) {
    // Any ServiceRepository event causes a full reload from local storage.
    reloadServices();
  }
}
