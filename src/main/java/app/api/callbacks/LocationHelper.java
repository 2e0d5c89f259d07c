/*
 * Obtains a single location fix from two sources: the platform LocationManager's best enabled
 * provider and the Play services fused provider. Every fix is pushed to locationSubject, and a
 * 60-second timeout stops whichever source is still running. The shared instance comes from
 * getInstance. requestLocation starts both sources and arms the timeout, while getBestLocation
 * reads the latest stored fixes.
 */
package app.api.callbacks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.SalonApp;
import rx.subjects.BehaviorSubject;
import androidx.core.content.ContextCompat;

public final class LocationHelper {

    /**
     * Fused listener: it keeps the fix, publishes it, then removes itself and disconnects, so one
     * connection yields at most one fused fix.
     */
    public LocationListener fusedListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fusedLocation = location;
            locationSubject.onNext(location);
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    };

    /**
     * Created in the constructor with new Handler(), so it is bound to the looper of the thread
     * that built this helper, and timeoutTask runs there.
     */
    public Handler handler;

    /**
     * Timeout: stops fused updates and disconnects whether the client is connected or still
     * connecting, then removes the platform listener even if no platform request was made.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (apiClient != null) {
                if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,
                        fusedListener);
                    apiClient.disconnect();
                }

                if (apiClient.isConnecting()) {
                    apiClient.disconnect();
                }
            }
            locationManager.removeUpdates(providerListener);
        }
    };

    public Location providerLocation;
    public Location fusedLocation;
    public android.location.LocationListener providerListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            providerLocation = location;
            locationSubject.onNext(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    public GoogleApiClient apiClient;
    public LocationManager locationManager;
    /**
     * A BehaviorSubject replays the most recent fix to each new subscriber, so late subscribers
     * still get the last known location.
     */
    public BehaviorSubject<Location> locationSubject = BehaviorSubject.create();
    public static LocationHelper instance;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler();
    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore their argument.
     */
    public static LocationHelper getInstance(Context c) {
        if (instance == null) {
            instance = new LocationHelper(c);
        }
        return instance;
    }

    /**
     * Prefers the platform provider's fix over the fused one; returns null until at least one
     * source has reported.
     */
    public Location getBestLocation() {
        if (providerLocation != null) {
            return providerLocation;
        }

        if (fusedLocation != null) {
            return fusedLocation;
        }

        return null;
    }

    public void requestLocation(Context c) {
        // Without fine-location permission the method does nothing: no request is made and no
        // timeout is armed.
        if (ContextCompat.checkSelfPermission(c, "android.permission.ACCESS_FINE_LOCATION")
            == PackageManager.PERMISSION_GRANTED) {
            try {
                Criteria criteria = new Criteria();
                // Passing true limits the choice to enabled providers; null means none is enabled,
                // and only the fused source is tried.
                String provider = locationManager.getBestProvider(criteria, true);

                if (provider != null) {
                    locationManager.requestSingleUpdate(provider, providerListener,
                        Looper.getMainLooper());
                }

                connectGoogleApi();
                // Removing the pending timeout before posting restarts the 60000 ms (one-minute)
                // window on repeated calls instead of stacking several timeouts.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, 60000);
            }catch(Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void connectGoogleApi() {
        // The client is built only once and reused; connect is called on every request.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(SalonApp.instance)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        LocationRequest request = new LocationRequest();
                        // Asks for updates every 500 ms, and no faster than 250 ms, at high
                        // accuracy; fusedListener stops them after the first fix.
                        request.setInterval(500);
                        request.setFastestInterval(250);
                        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        try {
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                                request, fusedListener);
                        } catch (SecurityException e) {
                            apiClient.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // not implemented
                    }
                })
                .addOnConnectionFailedListener(new ConnectionFailureListener())
                .addApi(LocationServices.API)
                .build();
        }
        apiClient.connect();
    }

    public static final class ConnectionFailureListener
        implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // not implemented
        }
    }
}
