/*
 * Draws the current discounts as markers on a Google map inside the DiscountsFragment and moves
 * the camera to fit them. setParams clears the stored discounts, setDiscounts appends a batch and
 * calls updateMap, and onCreate2 finds the views and asks for the map asynchronously. Discounts
 * that arrive before the map are kept in the list and drawn by the updateMap call in onMapReady.
 * Tapping a marker fills a details panel with the shared list row holder, whose clicks
 * markerListener sends back to the fragment.
 */
package app.catalogue;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.discounts.DiscountsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;

/**
 * Заполнение гугл-карты.
 */
public final class MapPresenter extends BaseMapPresenter {
    public MapPresenter(DiscountsFragment fragment) {
        super(fragment);
    }

    public ViewGroup mapLayout;
    public View recyclerView;
    public ViewGroup markerDetails;

    /**
     * Stays null until onMapReady runs, and updateMap does nothing while it is null.
     */
    public GoogleMap map;

    /**
     * Links each drawn marker back to its discount for click lookup; updateMap rebuilds it
     * together with the map markers.
     */
    public HashMap<Marker,CatalogDiscount> markerDiscounts = new HashMap<>();

    public View dateButton;
    public View whereButton;

    public ActionsParamsBuilder params;
    /**
     * Collects discounts across setDiscounts calls; only setParams empties it.
     */
    public ArrayList<CatalogDiscount> discounts = new ArrayList<>();

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);

        mapLayout = (ViewGroup) findView(R.id.map_layout);
        recyclerView = findView(R.id.recyclerView);
        dateButton = findView(R.id.date_button);
        whereButton = findView(R.id.where_button);
        markerDetails = (ViewGroup) findView(R.id.map_marker_details);

        // The child fragment with id map must be a SupportMapFragment, otherwise the cast fails.
        SupportMapFragment mapFragment = (SupportMapFragment) ((DiscountsFragment) fragment).getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The callback can arrive after the screen began closing, so the map is adopted
                // only while the activity exists and is not finishing.
                if(((DiscountsFragment) fragment).getActivity()!=null && !((DiscountsFragment) fragment).getActivity().isFinishing()) {
                    map = googleMap;
                    // My-location display is turned on only when permission is already held.
                    if(LocationPrefsActivity.hasLocationPermission(fragment.getActivity())) {
                        map.setMyLocationEnabled(true);
                    }

                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            final CatalogDiscount discount = markerDiscounts.get(marker);
                            // The details panel is filled only once filter parameters have been
                            // set; the marker highlight below changes in every case.
                            if(!((DiscountsFragment) fragment).getActivity().isFinishing() && params!=null) {
                                markerDetails.setVisibility(View.VISIBLE);
                                markerDetails.setTag(discount);
                                // A new holder with its own SlotCache binds the panel on each tap,
                                // reusing the list row layout and routing its clicks through
                                // markerListener.
                                DiscountListFragment.DiscountViewHolder discountVH = new DiscountListFragment.DiscountViewHolder(markerDetails, new DiscountListFragment.SlotCache(), markerListener);
                                MasterParamsBuilder params = (MasterParamsBuilder) MapPresenter.this.params;
                                boolean currentLocation = params.place==null && params.location !=null;
                                discountVH.bind(discount);
                            }
                            // Passing null restores the default icon on every marker, so only the
                            // tapped one keeps the selected icon.
                            for(Marker mark : markerDiscounts.keySet()) {
                                mark.setIcon(null);
                            }
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected));
                            // Returning false lets the map still run its default marker handling
                            // after this listener.
                            return false;
                        }
                    });

                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A tap on empty map area hides the details panel.
                            markerDetails.setVisibility(View.GONE);
                        }
                    });

                    updateMap();

                }
            }
        });
    }

    /**
     * Receives clicks from the details panel and forwards them to the fragment to open details or
     * apply a discount with the chosen slot and price.
     */
    public DiscountListFragment.DiscountViewHolder.DiscountActionListener markerListener = new DiscountListFragment.DiscountViewHolder.DiscountActionListener() {

        @Override
        public void onDiscountClick(CatalogDiscount discount) {
            if(discount==null) {
                return;
            }
            ((DiscountsFragment) fragment).openDiscountDetails(discount);
        }

        @Override
        public void onSlotClick(CatalogDiscount discount, Date slot, float price) {
            ((DiscountsFragment) fragment).applyDiscount(discount, slot, price);
        }
    };

    //рисуем маркеры и перемещаем камеру на текущие координаты, на границы мест или на место поиска
    public final void updateMap() {
        if(!((DiscountsFragment) fragment).getActivity().isFinishing() && map!=null) {
            // The marker map is cleared together with the map, because map.clear removes every
            // marker it refers to.
            markerDiscounts.clear();
            map.clear();
            markerDetails.setVisibility(View.GONE);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean hasValidMarkers = false;

            for(CatalogDiscount discount : discounts) {
                MarketMaster master = discount.master;
                // lat_lon is read as "lat,lon"; a discount is drawn only when the string splits
                // into exactly two parts, each parsed with Double.parseDouble.
                if(!TextUtils.isEmpty(master.lat_lon)) {
                    String[] split = master.lat_lon.split(",");
                    if(split.length==2) {
                        LatLng pos = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                        Marker marker = (map.addMarker(new MarkerOptions()
                                .position(pos)
                                .title(master.first_name +" "+ master.last_name)
                        ));
                        markerDiscounts.put(marker, discount);
                        builder.include(pos);
                        hasValidMarkers = true;
                    }
                }
            }

            CameraUpdate update;
            // Camera targets in order of priority: the user's coordinates at zoom 16 in
            // geolocation mode, then the bounds of all drawn markers, then the searched place at
            // zoom 12.
            if(params!=null && params.location!=null && params.resolveNavMode() == NavMode.geolocation) { //текущие координаты
                Location where = params.location;
                LatLng pos = new LatLng(where.getLatitude(), where.getLongitude());
                update = CameraUpdateFactory.newLatLngZoom(pos, 16);
            } else if(hasValidMarkers) { //границы мест
                LatLngBounds bounds = builder.build();
                int width = ((DiscountsFragment) fragment).getActivity().getResources().getDisplayMetrics().widthPixels;
                int height = ((DiscountsFragment) fragment).getResources().getDisplayMetrics().heightPixels;
                // Padding is a tenth of the screen width, e.g. 1080 px wide gives 108 px around
                // the bounds.
                int padding = (int) (width * 0.10);
                update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            } else if(params!=null && params.place!=null) { //место поиска
                Place where = params.place;
                LatLng pos = new LatLng(where.lat, where.lon);
                update = CameraUpdateFactory.newLatLngZoom(pos, 12);
            } else {
                // With no location, no markers and no place the camera is left where it is.
                return;
            }
            map.moveCamera(update);
        }
    }

    @Override
    public final void setDiscounts(ArrayList<CatalogDiscount> discounts) {
        // Appends rather than replaces, so paged batches build up until setParams clears them.
        this.discounts.addAll(discounts);
        updateMap();
    }

    @Override
    public final void setParams(ActionsParamsBuilder params) {
        // Clears without redrawing; the map shows old markers until the next setDiscounts calls
        // updateMap.
        discounts.clear();
        this.params = params;
    }
}
