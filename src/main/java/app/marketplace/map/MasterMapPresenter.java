/*
 * Shows marketplace masters as pins on a Google map, with a details panel for the selected pin.
 * loadedMasters is the shared cache: each pin maps to its full MarketMaster, or to null until
 * details arrive. MapPinsObserver, MasterDetailsObserver and showMasters write into it, and
 * redrawMarkers rebuilds every marker from it. applyParams resets the cache and fetches pins,
 * while a marker click shows cached details or fetches that one master, with pendingRequest
 * holding the request.
 */
package app.marketplace.map;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import app.subscriptions.EmptySubscription;
import imageloader.ImageOptions;
import app.api.ApiProvider;
import app.dialogs.SalonRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MapMaster;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;

import app.ui5.BaseActivity2;

public final class MasterMapPresenter extends MasterListPresenter {
  public ViewGroup mapLayout;
  public View recyclerView;
  public View dateButton;
  public View whereButton;
  public GoogleMap googleMap;
  public View detailsProgress;
  public MasterParamsBuilder paramsBuilder;
  /**
   * This map is rebuilt on every redraw, so a Marker is valid only until the next redrawMarkers
   * call.
   */
  public HashMap<Marker, MapMaster> markerToMaster = new HashMap<>();
  public HashMap<MapMaster, MarketMaster> loadedMasters = new HashMap<>();
  /**
   * Starts as an EmptySubscription so unsubscribe can be called before any details request exists.
   */
  public Subscription pendingRequest = new EmptySubscription();
  public ViewGroup markerDetailsLayout;
  public MasterListSection.MasterViewHolder.MasterClickListener masterListener = new MasterListSection.MasterViewHolder.MasterClickListener() {
    @Override
    public void onMasterSlotClicked(MarketMaster master, MarketMaster.MarketSlot slot, MarketMaster.MarketService selectedService) {
      ((CustomerMasterListActivity) activity).onSlotSelected(master, slot, selectedService);
    }

    @Override
    public void onMasterClicked(MarketMaster master) {
      if (master != null) {
        ((CustomerMasterListActivity) activity).onMasterSelected(master);
      }
    }

    @Override
    public void onInlineClicked(InlineInfo inline) {
      ((CustomerMasterListActivity) activity).openInlineInfo(inline);
    }
  };

  public MasterMapPresenter(BaseActivity2 activity) {
    super(activity);
  }

  @Override
  public final void onCreate2(Bundle savedInstanceState) {
    super.onCreate2(savedInstanceState);
    mapLayout = (ViewGroup) findView(R.id.map_layout);
    recyclerView = findView(R.id.recyclerView);
    dateButton = findView(R.id.date_button);
    whereButton = findView(R.id.where_button);
    detailsProgress = findView(R.id.details_progress);
    markerDetailsLayout = (ViewGroup) findView(R.id.map_marker_details);
    SupportMapFragment mapFragment = (SupportMapFragment) ((CustomerMasterListActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        // The map is delivered asynchronously, so the activity may already be finishing; in that
        // case nothing is set up.
        if (((CustomerMasterListActivity) activity).isFinishing()) return;
        MasterMapPresenter.this.googleMap = googleMap;
        if (LocationPrefsActivity.hasLocationPermission(activity)) {
          googleMap.setMyLocationEnabled(true);
        }
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            markerDetailsLayout.setVisibility(View.GONE);
            final MapMaster mapMaster = markerToMaster.get(marker);
            final MarketMaster master = loadedMasters.get(mapMaster);
            if (master != null) {
              showMarkerDetails(mapMaster);
              marker.setTitle(master.first_name + " " + master.last_name);
              marker.hideInfoWindow();
              marker.showInfoWindow();
            } else {
              // With no details yet, progress is shown and any earlier details request is
              // cancelled, so its reply cannot reach the panel. This master is then requested with
              // the current filter, the session key when present, and page 1.
              detailsProgress.setVisibility(View.VISIBLE);
              pendingRequest.unsubscribe();
              SalonRepository repository = SalonRepository.INSTANCE;
              MasterParamsBuilder params = paramsBuilder;
              Map<String, String> query = params.toQueryMap();
              if (!TextUtils.isEmpty(repository.getSessionKey())) {
                query.put("session_key", repository.getSessionKey());
              }
              query.put("page", "1");
              pendingRequest = subscribeTo(ApiProvider.getApi().getMarketplaceMaster(mapMaster.moiprofi_nickname, query,
                      params.getProvidingTypes(), params.getSlotStrings(), params.formatDates()),
                  new MasterDetailsObserver(MasterMapPresenter.this, mapMaster, marker));
            }
            // Every pin's custom icon is cleared, then only the clicked pin gets the selected
            // drawable.
            for (Marker pin : markerToMaster.keySet()) {
              pin.setIcon(null);
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected));
            // Returning false keeps the map's default click handling, which centres on the marker
            // and opens its info window.
            return false;
          }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng latLng) {
            markerDetailsLayout.setVisibility(View.GONE);
          }
        });
        // Draws pins that arrived before the map was ready, because redrawMarkers returns early
        // while googleMap is null.
        redrawMarkers();
      }
    });
  }

  @Override
  public final void applyParams(MasterParamsBuilder params) {
    // The cache is cleared so pins and details from the previous filter do not mix in. The old
    // markers stay until MapPinsObserver triggers a redraw.
    loadedMasters.clear();
    // Kept for marker-click requests and for showMarkerDetails, which does nothing while it is
    // null.
    paramsBuilder = params;
    SalonRepository repository = SalonRepository.INSTANCE;
    Map<String, String> query = params.toQueryMap();
    if (!TextUtils.isEmpty(repository.getSessionKey())) {
      query.put("session_key", repository.getSessionKey());
    }
    subscribeTo(ApiProvider.getApi().getMarketplaceMastersMapPins(query, params.getProvidingTypes(),
            params.getSlotStrings(), params.formatDates()),
        new MapPinsObserver(this));
  }

  public final void showMarkerDetails(MapMaster mapMaster) {
    if (((CustomerMasterListActivity) activity).isFinishing() || paramsBuilder == null) return;
    final MarketMaster master = loadedMasters.get(mapMaster);
    // Only a pin with fetched details shows the panel; a null entry leaves the panel as it is.
    if (master != null) {
      markerDetailsLayout.setVisibility(View.VISIBLE);
      markerDetailsLayout.setTag(master);
      ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
      optionsBuilder.cacheOnDisk = true;
      optionsBuilder.cacheInMemory = true;
      // A new view holder is bound onto the panel on each call, with images cached on disk and in
      // memory. The second bind argument is true when the params have a location but no place.
      MasterListSection.MasterViewHolder holder = new MasterListSection.MasterViewHolder(markerDetailsLayout,
          new ImageOptions(optionsBuilder), masterListener);
      holder.bind(master, paramsBuilder.place == null && paramsBuilder.location != null);
    }
  }

  public final void redrawMarkers() {
    if (((CustomerMasterListActivity) activity).isFinishing()) return;
    if (googleMap == null) return;
    // All markers are recreated from loadedMasters, so markerToMaster is emptied to match and the
    // details panel is hidden.
    markerToMaster.clear();
    googleMap.clear();
    markerDetailsLayout.setVisibility(View.GONE);
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    boolean boundSet = false;
    for (MapMaster master : loadedMasters.keySet()) {
      if (!TextUtils.isEmpty(master.lat_lon)) {
        // lat_lon is "latitude,longitude"; values that fail to parse stay at zero
        double[] coords = new double[2];
        // For example, "55.75,37.61" gives (55.75, 37.61), and a single value gives one part and
        // so (0, 0). "55.75,x" fails on the second part after the first is set, giving (55.75, 0).
        String[] parts = master.lat_lon.split(",");
        if (parts.length == 2) {
          try {
            coords[0] = Double.parseDouble(parts[0]);
            coords[1] = Double.parseDouble(parts[1]);
          } catch (NumberFormatException e) {
          }
        }
        LatLng latLng = new LatLng(coords[0], coords[1]);
        Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(""));
        markerToMaster.put(marker, master);
        builder.include(latLng);
        boundSet = true;
      }
    }
    // In geolocation mode with a known location, the camera centres on the user at zoom 16 and pin
    // bounds are ignored. Otherwise it fits all pins, and with no pins the camera stays put.
    if (paramsBuilder != null && paramsBuilder.location != null && paramsBuilder.resolveNavMode() == NavMode.geolocation) {
      Location location = paramsBuilder.location;
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
          location.getLongitude()), 16));
    } else if (boundSet) {
      LatLngBounds bounds = builder.build();
      int width = ((CustomerMasterListActivity) activity).getResources().getDisplayMetrics().widthPixels;
      int height = ((CustomerMasterListActivity) activity).getResources().getDisplayMetrics().heightPixels;
      // For example, a screen 1080 pixels wide gives 108 pixels of padding.
      int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen
      googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
    }
  }

  @Override
  public final void unregisterEventBus() {
    // The in-flight details request is cancelled first, so its observer cannot touch views after
    // unregistering.
    pendingRequest.unsubscribe();
    super.unregisterEventBus();
  }

  @Override
  public final void showMasters(ArrayList<MarketMaster> masters, ArrayList<InlineInfo> inlines) {
    AppUtils.forEach(masters, master -> {
      MapMaster mapMaster = new MapMaster(master);
      // A pin that already has details keeps them. A new pin or a null placeholder from the pin
      // list is filled with this master, keyed by a MapMaster built from it.
      if (loadedMasters.containsKey(mapMaster) && loadedMasters.get(mapMaster) != null) return;
      loadedMasters.put(mapMaster, master);
    });
    redrawMarkers();
  }
}
