/*
 * Fills the location part of a discount details screen: the address text, the master's about text
 * with a read-more handler, and a map with one marker. onCreate2 finds the views and the map
 * fragment, so it has to run before bind. bind sets the text at once and asks for the map
 * asynchronously. When the map arrives, a point is chosen in this order: the discount master's
 * lat_lon string, the master's own lat and lon, a geocoded address, the metro station, then the
 * place. showLocation places the marker and camera and needs map to be set first.
 */
package app.click2;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import app.clicks.ClickHandler;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.views.maps.ScrollGoogleMap;
import app.ui5.BaseActivity;

public final class MasterLocationSection extends MasterSection {
    public TextView addressView;
    public ScrollGoogleMap mapFragment;
    public TextView aboutText;
    public View aboutReadMore;
    public ScrollView scrollView;
    public Master master;
    /**
     * Set only inside onMapReady, so showLocation must not run before the map has been delivered.
     */
    public GoogleMap map;

    public MasterLocationSection(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void bind(Master master, Contact contact) {
        this.master = master;
        // The callback can arrive after bind has returned, so the address and about text below do
        // not wait for the map.
        this.mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public final void onMapReady(GoogleMap googleMap) {
                // A map delivered after the screen has started finishing is ignored, and map stays
                // unset.
                if (!((DiscountDetailsActivity) MasterLocationSection.this.activity).isFinishing()) {
                    MasterLocationSection.this.map = googleMap;
                    // The my-location layer needs location permission, so it is turned on only
                    // when hasLocationPermission confirms it.
                    if (LocationPrefsActivity.hasLocationPermission(MasterLocationSection.this.activity)) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    MarketMaster marketMaster = ((DiscountDetailsActivity) MasterLocationSection.this.activity).getCatalogDiscount().discount.master;
                    // An empty string or the literal "0.0,0.0" counts as no coordinates, and the
                    // master's own fields are tried instead.
                    if (TextUtils.isEmpty(marketMaster.lat_lon) || marketMaster.lat_lon.equals("0.0,0.0")) {
                        LatLng latLng = null;
                        // Both zero means no stored point; lat 55.7 and lon 37.6, for example,
                        // give a non-zero sum and are used directly.
                        if (MasterLocationSection.this.master.lat + MasterLocationSection.this.master.lon != 0.0f) {
                            latLng = new LatLng(MasterLocationSection.this.master.lat, MasterLocationSection.this.master.lon);
                        } else {
                            // No stored coordinates: geocode the address, then fall back to metro station or place
                            String addressText = (MasterLocationSection.this.master.place != null ? MasterLocationSection.this.master.place.getName() + ", " : "") + marketMaster.address;
                            // Geocoding blocks on the network, so it runs on a thread of its own
                            // and the point is shown back on the main thread.
                            new Thread(() -> {
                                Geocoder geocoder = new Geocoder(MasterLocationSection.this.activity);
                                LatLng point = null;
                                try {
                                    // Up to five matches are requested and only the first is used;
                                    // an empty list makes get(0) throw, and the catch below turns
                                    // that into the fallback path, as it does for any geocoder
                                    // failure.
                                    List fromLocationName = geocoder.getFromLocationName(addressText, 5);
                                    if (fromLocationName != null) {
                                        Address address = (Address) fromLocationName.get(0);
                                        address.getLatitude();
                                        address.getLongitude();
                                        point = new LatLng(address.getLatitude(), address.getLongitude());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (point != null) {
                                    // A geocoded point is shown as it is.
                                } else if (MasterLocationSection.this.master.metro_station != null) {
                                    point = new LatLng(MasterLocationSection.this.master.metro_station.latitude, MasterLocationSection.this.master.metro_station.longitude);
                                } else if (MasterLocationSection.this.master.place != null) {
                                    point = new LatLng(MasterLocationSection.this.master.place.lat, MasterLocationSection.this.master.place.lon);
                                } else {
                                    // With no address match, metro station or place, the map gets
                                    // no marker.
                                    return;
                                }
                                // A final copy is needed because point is reassigned, and the
                                // lambda can only capture effectively final locals.
                                final LatLng shown = point;
                                // The map may only be changed on the main thread, so the marker is
                                // added from a posted task.
                                MasterLocationSection.this.activity.runOnUiThread(() -> MasterLocationSection.this.showLocation(shown));
                            }).start();
                            // Returning here keeps the synchronous showLocation below from running
                            // with a null point while the thread works.
                            return;
                        }
                        MasterLocationSection.this.showLocation(latLng);
                        return;
                    }
                    String[] split = marketMaster.lat_lon.split(",");
                    // Only a two-part "lat,lon" string is shown; any other shape leaves the map
                    // without a marker.
                    if (split.length == 2) {
                        MasterLocationSection.this.showLocation(new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
                    }
                }
            }
        });
        this.addressView.setText(master.getFullAddress());
        this.aboutText.setText(master.about);
        setClickListener(this.aboutReadMore, new ClickHandler(this, master, 1));
    }

    public final void showLocation(LatLng latLng) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        this.map.addMarker(new MarkerOptions().position(latLng).title(this.master.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected)));
        builder.include(latLng);
        LatLngBounds build = builder.build();
        // Padding is a tenth of the screen width, e.g. 108 px on a 1080 px wide screen.
        int dimension = (int) (((DiscountDetailsActivity) this.activity).getResources().getDisplayMetrics().widthPixels * 0.1d);
        this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(build, ((DiscountDetailsActivity) this.activity).getResources().getDisplayMetrics().widthPixels, ((DiscountDetailsActivity) this.activity).getResources().getDisplayMetrics().heightPixels, dimension));
        // Bounds built from one point have no area, so this zoom to level 14 sets the final scale
        // around the marker.
        this.map.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
    }

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        this.addressView = (TextView) findView(R.id.address);
        this.mapFragment = (ScrollGoogleMap) ((DiscountDetailsActivity) this.activity).getSupportFragmentManager().findFragmentById(R.id.map);
        this.aboutText = (TextView) findView(R.id.about_text);
        this.aboutReadMore = findView(R.id.about_read_more);
        this.scrollView = (ScrollView) findView(com.facebook.R.id.scrollView);
        // Keep the scroll view from stealing touches while the map is dragged
        this.mapFragment.touchListener = new ScrollGoogleMap.TouchListener() {
            @Override
            public final void onTouch() {
                // Android clears this request at the start of each new gesture, so it is set again
                // on every touch of the map.
                MasterLocationSection.this.scrollView.requestDisallowInterceptTouchEvent(true);
            }
        };
    }
}
