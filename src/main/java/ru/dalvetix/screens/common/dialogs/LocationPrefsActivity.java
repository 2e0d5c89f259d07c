/*
 * Explains why location access is wanted, asks for it, and reports the outcome to the caller. A
 * grant starts a location request and returns RESULT_OK. Ignore, back, or a permanent denial
 * return RESULT_CANCELED. Static helpers check the fine-location permission, decide whether asking
 * makes sense, and launch the screen from a fragment with request code 2945. A permanent denial is
 * stored in the "salon_preferences" preferences, so shouldAskLocationPermission returns false from
 * then on.
 */
package ru.dalvetix.screens.common.dialogs;

import app.api.callbacks.LocationHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import app.holder2.TextHolder;

import ru.dalvetix.client.R;

import app.ui5.BaseActivity2;

public class LocationPrefsActivity extends BaseActivity2 {
	public static final int DEFAULT_VALUE = 0;

	public static boolean hasLocationPermission(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean shouldAskLocationPermission(Activity activity) {
		// True only while fine location is ungranted and no permanent denial has been recorded.
		// The flag is tested by key presence, not by its value.
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& !activity.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).contains("location_permission_never_ask");
	}

	public static void openLocationPrefs(Fragment fragment) {
		// The outcome arrives in the fragment's onActivityResult under request code 2945.
		fragment.startActivityForResult(new Intent(fragment.getActivity(), LocationPrefsActivity.class), 2945);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_location_preferences;
	}

	@Override
	public final void onReady() {
		bindClick(R.id.ignore, v -> finishWithCancel());
		bindClick(R.id.allow, v -> {
			// Fine and coarse location are requested together, but the result handler checks only
			// the first entry, the fine permission.
			String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			ActivityCompat.requestPermissions(LocationPrefsActivity.this, permissions, 1);
		});

	}

	public final void finishWithCancel() {
		logAppsFlyerEvent("xv91jx");
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 1:
				// grantResults may be empty when the request is interrupted, so its length is
				// checked before index 0 is read.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LocationHelper.getInstance(this).requestLocation(LocationPrefsActivity.this);
					logAppsFlyerEvent("sntghg");
					setResult(RESULT_OK);
					finish();
				} else {
					// Denied with "never ask again": remember it and leave
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
						// commit writes synchronously, so the flag is stored before the screen
						// closes.
						getSharedPreferences("salon_preferences", MODE_PRIVATE).edit().putBoolean("location_permission_never_ask", true).commit();
						finishWithCancel();
					}
				}
				// A plain denial, where a rationale may still be shown, sets no result and leaves
				// the screen open for another try.
				break;
			default:
				break;
		}
	}

	/**
	 * Closes without setting a result, so the caller sees RESULT_CANCELED.
	 */
	public void onEventMainThread(TextHolder textHolder) {
		finish();
	}

	@Override
	public final void onBackPressed() {
		// Back is treated exactly like the ignore button, including the same logged event.
		finishWithCancel();
	}

}
