/*
 * Fills the master-details section with address, about text, a metro colour strip and a map with a
 * marker for the master. onCreate2 must run before bindMaster because it looks up the views and
 * the map bindMaster uses. Once the map is ready, bindMaster picks a point from the marketplace
 * coordinates, then the master's own coordinates, then a geocoding query with metro and place
 * fallbacks. Every found point goes through showLocationOnMap, which adds the marker, moves the
 * camera and makes the address clickable; googleMap is only set in the ready callback, so
 * showLocationOnMap must not run before it.
 */
package app.booking;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import app.click2.ActionClickListener;
import app.click2.ViewClickHandler;
import app.ui5.BaseActivity2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.views.maps.ScrollGoogleMap;

public final class MasterMapFragment extends MasterDetailsSection {
    public TextView addressView;
    public TextView aboutView;
    public View aboutReadMoreView;
    public View colorView;
    public ScrollView scrollView;
    public ScrollGoogleMap mapView;
    public GoogleMap googleMap;
    public Master master;

    public MasterMapFragment(BaseActivity2 baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        this.addressView = (TextView)this.findView(R.id.address);
        this.mapView = (ScrollGoogleMap)((CustomerMasterDetailsActivity)this.activity).getSupportFragmentManager().findFragmentById(R.id.map);
        this.aboutView = (TextView)this.findView(R.id.about_text);
        this.aboutReadMoreView = this.findView(R.id.about_read_more);
        this.scrollView = (ScrollView)this.findView(com.facebook.R.id.scrollView);
        this.colorView = this.findView(R.id.color);
        // Touching the map stops the scroll view from intercepting the gesture, so a drag pans the
        // map rather than scrolling the page.
        this.mapView.touchListener = new ScrollGoogleMap.TouchListener() {
            @Override
            public final void onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        };
    }

    @Override
    public final void bindMaster(final Master master, Contact contact) {
        this.master = master;
        this.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public final void onMapReady(GoogleMap googleMap) {
                // If the activity is finishing by the time the map is ready, nothing is drawn and
                // googleMap stays unset.
                if (!((CustomerMasterDetailsActivity)activity).isFinishing()) {
                    MasterMapFragment.this.googleMap = googleMap;
                    // The my-location layer is only enabled with location permission, since Google
                    // Maps throws a SecurityException without it.
                    if (LocationPrefsActivity.hasLocationPermission(activity)) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    MarketMaster marketMaster = ((CustomerMasterDetailsActivity)activity).getMarketMaster();
                    // "0.0,0.0" counts as no coordinates. Example: "55.7,37.6" splits into two
                    // parts and is shown; a string with any other number of parts shows nothing,
                    // and a non-numeric part throws NumberFormatException.
                    if (!TextUtils.isEmpty(marketMaster.lat_lon) && !marketMaster.lat_lon.equals("0.0,0.0")) {
                        String[] stringArray = marketMaster.lat_lon.split(",");
                        if (stringArray.length == 2) {
                            showLocationOnMap(new LatLng(Double.parseDouble(stringArray[0]), Double.parseDouble(stringArray[1])));
                        }
                    } else {
                        Master current = MasterMapFragment.this.master;
                        LatLng latLng;
                        // A zero sum, as with lat 0 and lon 0, counts as unset and goes to
                        // geocoding.
                        if (current.lat + current.lon != 0.0f) {
                            latLng = new LatLng(current.lat, current.lon);
                        } else {
                            // Falls back to geocoding the place name and address
                            String query = new StringBuilder()
                                    .append(current.place != null ? current.place.getName() + ", " : "")
                                    .append(marketMaster.address).toString();
                            // Geocoding blocks on the network, so it runs on a thread of its own
                            // and the point is shown back on the main thread. With place "Studio"
                            // and address "Main St", the query becomes "Studio, Main St".
                            new Thread(() -> {
                                Geocoder geocoder = new Geocoder(activity);
                                LatLng geocoded = null;
                                try {
                                    // Up to five matches are requested and the first is used. A
                                    // null list leaves geocoded null; an empty list makes get(0)
                                    // throw, which the catch below absorbs so the fallbacks still
                                    // run.
                                    List<Address> addresses = geocoder.getFromLocationName(query, 5);
                                    if (addresses != null) {
                                        Address address = addresses.get(0);
                                        address.getLatitude();
                                        address.getLongitude();
                                        geocoded = new LatLng(address.getLatitude(), address.getLongitude());
                                    }
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                // A geocoded point is shown. Otherwise the metro station is tried,
                                // then the place, and with neither no marker is added.
                                LatLng point = geocoded;
                                if (point == null) {
                                    if (current.metro_station != null) {
                                        Metro metroStation = current.metro_station;
                                        point = new LatLng(metroStation.latitude, metroStation.longitude);
                                    } else {
                                        if (current.place == null) {
                                            return;
                                        }
                                        Place place = current.place;
                                        point = new LatLng(place.lat, place.lon);
                                    }
                                }
                                final LatLng shown = point;
                                // Map calls must happen on the main thread, so the marker is added
                                // through runOnUiThread.
                                activity.runOnUiThread(() -> showLocationOnMap(shown));
                            }).start();
                            return;
                        }
                        showLocationOnMap(latLng);
                    }
                }
            }
        });
        // The colour strip is shown and tinted with the station colour only when a
        // metro station exists. Otherwise it is hidden.
        if (this.master.metro_station != null) {
            this.colorView.setVisibility(View.VISIBLE);
            // The background is multiplied by the station colour; a colour string Color.parseColor
            // cannot read throws IllegalArgumentException.
            this.colorView.getBackground().setColorFilter(Color.parseColor(this.master.metro_station.color), PorterDuff.Mode.MULTIPLY);
            // The station name goes on the first line and the full address on the second.
            this.addressView.setText((CharSequence)(this.master.metro_station.name + "\n" + this.master.getFullAddress()));
        } else {
            this.colorView.setVisibility(View.GONE);
            this.addressView.setText((CharSequence)this.master.getFullAddress());
        }
        this.aboutView.setText((CharSequence)this.master.about);
        // The read-more view gets a ViewClickHandler built with this section, the master and kind
        // 3.
        this.setClickListener(this.aboutReadMoreView, new ViewClickHandler((Object)this, master, 3));
    }

    public final void showLocationOnMap(LatLng latLng) {
        // The bounds hold a single point, so they only centre the camera on the marker.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        this.googleMap.addMarker(new MarkerOptions().position(latLng).title(this.master.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected)));
        builder.include(latLng);
        LatLngBounds bounds = builder.build();
        int widthPixels = ((CustomerMasterDetailsActivity)this.activity).getResources().getDisplayMetrics().widthPixels;
        // Padding is a tenth of the screen width, e.g. 1080 px wide gives 108 px; passing explicit
        // width and height lets this run before the map view is laid out.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, widthPixels, ((CustomerMasterDetailsActivity)this.activity).getResources().getDisplayMetrics().heightPixels, (int)((double)widthPixels * 0.1));
        this.googleMap.moveCamera(update);
        // The fixed zoom of 14 replaces whatever zoom the one-point bounds produced, keeping the
        // marker centred.
        CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(14.0f);
        this.googleMap.moveCamera(zoomUpdate);
        // Tapping the address then opens an ActionClickListener built with this section, the shown
        // point and kind 2.
        this.setClickListener(this.addressView, new ActionClickListener((Object)this, latLng, 2));
    }
}
