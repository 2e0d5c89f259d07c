/*
 * Abstract base fragment that turns on options-menu callbacks in onCreate, logs analytics events
 * through Firebase, and keeps a list of PermissionRequest listeners. Subclasses fill that list
 * through addPermissionListener, and every permission result the fragment receives is forwarded to
 * each listener. setupTodayIcon needs a menu that already holds action_today and an attached
 * fragment, because it reads resources from the host activity. ProAccountHandler lets handler
 * messages show the pro-account notice without keeping a Context alive.
 */
package app.ui4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

import app.SalonApp;
import app.paywall.control.FeatureGate;
import keys.KeyBuilder;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity.PermissionRequest;

public abstract class BaseScreenFragment extends Fragment {

	public View.OnClickListener clickListener;

	/**
	 * Listeners are kept in insertion order and never removed in this class, so each one added
	 * keeps receiving results for as long as the fragment lives.
	 */
	public ArrayList<PermissionRequest> permissionListeners = new ArrayList<>();

	/**
	 * Logs through Firebase only while attached, passing itemName under the item_name key; when
	 * detached, only the event name goes to the debug log and the event is not recorded.
	 */
	public final void logAnalyticsEvent(String eventName, String itemName) {
		if (getActivity() != null) {
			FirebaseAnalytics.getInstance(getActivity())
					.logEvent(eventName, KeyBuilder.bundleOf("item_name", itemName));
		} else {
			Log.d("analytics", "Event: " + eventName);
		}
	}

	/**
	 * Throws NullPointerException when SalonApp.instance is null; otherwise it returns with no
	 * effect.
	 */
	public final void ensureInitialized() {
		Objects.requireNonNull(SalonApp.instance);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Opts this fragment into options-menu callbacks so that onCreateOptionsMenu is called for
		// it.
		setHasOptionsMenu(true);
		super.onCreate(bundle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each listener gets every result whatever its request code, so any filtering by code has
		// to happen inside the listener.
		Iterator<PermissionRequest> it = permissionListeners.iterator();
		while (it.hasNext()) {
			it.next().handlePermissionResult(requestCode, permissions, grantResults);
		}
	}

	/** Hides the account switch item and draws today's day of month onto the calendar icon. */
	public final void setupTodayIcon(Menu menu) {
		MenuItem findItem = menu.findItem(R.id.action_switch_account);
		// Fails fast with NullPointerException when SalonApp.instance is null, before any menu or
		// bitmap work is done.
		Objects.requireNonNull(SalonApp.instance);
		if (findItem != null) {
			findItem.setVisible(false);
		}
		// Field 5 is Calendar.DAY_OF_MONTH, a value from 1 to 31 that becomes the drawn text, for
		// example 7 becomes "7".
		int i = Calendar.getInstance().get(5);
		Context activity = getActivity();
		String valueOf = String.valueOf(i);
		Resources resources = activity.getResources();
		float density = resources.getDisplayMetrics().density;
		// A decoded resource bitmap is immutable, so a mutable copy is made for the Canvas to draw
		// on; a null config falls back to ARGB_8888.
		Bitmap decodeFile = BitmapFactory.decodeResource(resources, R.drawable.ic_calendar);
		Bitmap.Config config = decodeFile.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap copy = decodeFile.copy(config, true);
		Canvas canvas = new Canvas(copy);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(resources.getColor(R.color.views_background));
		// 12 is scaled by screen density and truncated to int, so at density 2.0 the text is 24
		// px.
		paint.setTextSize((int) (density * 12));
		Rect rect = new Rect();
		paint.getTextBounds(valueOf, 0, valueOf.length(), rect);
		// With a 96 px wide icon and 20 px wide text, x = ((96 − 20 − 4) / 2) + 1 = 37; with a 96
		// px high icon and 15 px high text, y = ((96 + 30) / 2) − 3 = 60. Integer division drops
		// halves.
		canvas.drawText(valueOf, (((copy.getWidth() - rect.width()) - 4) / 2) + 1, ((copy.getHeight() + (rect.height() * 2)) / 2) - 3, paint);
		// Throws NullPointerException if the menu has no action_today item.
		MenuItem todayItem = menu.findItem(R.id.action_today);
		todayItem.setIcon(new BitmapDrawable(getActivity().getResources(), copy));
	}

	public final void addPermissionListener(PermissionRequest permissionListener) {
		this.permissionListeners.add(permissionListener);
	}

	/**
	 * Passes the permission name and both runnables unchanged to
	 * FeatureGate.gate.checkFragmentFeature, which decides which runnable runs.
	 */
	public final void requestPermission(String str, Runnable runnable, Runnable runnable2) {
		FeatureGate.gate.checkFragmentFeature(this, str, runnable, runnable2);
	}

	public static final class ProAccountHandler extends Handler {

		/**
		 * A weak reference, so a pending message does not keep the Context from being collected.
		 */
		public final WeakReference<Context> contextRef;

		public ProAccountHandler(Context context) {
			this.contextRef = new WeakReference<>(context);
		}

		@Override // android.os.Handler
		public final void handleMessage(Message message) {
			int what = message.what;
			// Only what == 1 is handled, and only while the Context is still reachable; any other
			// code, or a collected Context, is ignored.
			if (what == 1 && this.contextRef.get() != null) {
				AppUtils.showMessage(this.contextRef.get(), this.contextRef.get().getString(R.string.pro_account));
			}
		}
	}
}
