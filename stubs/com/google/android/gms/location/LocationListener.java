// Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
// Maven Central does not serve: the fused provider is served by the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
