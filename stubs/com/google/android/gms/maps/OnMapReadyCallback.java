// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps), which Maven Central
// does not serve: it keeps the map's state (markers, camera, listeners) and draws no map tiles.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
