// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps), which Maven Central
// does not serve: it keeps the map's state (markers, camera, listeners) and draws no map tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes: a target (null keeps the current one) and a zoom (NaN keeps it). */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
