/*
 * Decides when to ask the current customer to rate the app, and shows the rating dialog.
 * shouldShowRate requires a signed-in customer, no was-shown flag, at least two of the customer's
 * Event rows counted by countRows, online state and a gap of one week. It keeps its state per
 * customer id in the rate_alert_prefs file. In the dialog, a rating of 4 or more opens the store
 * page and sets the was-shown flag, which stops further prompts; a lower rating opens an email
 * chooser instead.
 */
package app.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.TableInfo;

import app.connectivity.ConnectivityMonitor;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

public final class RatingDialog {
	
	/*
	 * Показываем диалог рейтинга приложения, если
	 * - ранее этот диалог не был отмечен как показанный для текущей учетки - prefs_was_shown_[customer_id]
	 * - число событий текущего клиента - >=2
	 */
	
	public static boolean shouldShowRate(final Activity a_context) { // выход - показан ли диалог
		// The keys used below get the customer id appended, so each account on the device keeps
		// its own flag and timestamp.
		final SharedPreferences prefs = a_context.getSharedPreferences("rate_alert_prefs",
				Context.MODE_PRIVATE);
		if (GlobalData.getInstance().getCustomer() == null) {
			return false;
		}
		if (prefs.contains(PREFS_WAS_SHOWN + GlobalData.getInstance().getCustomer().id))
			return false;
		if (countRows(Event.class) < 2)
			return false;
		// проверка online состояния
		if (!ConnectivityMonitor.instance.isOnlineState())
			return false;
		// Проверим период показа. Если с момента последнего показа прошло больше недели - надо показать еще раз
		if (prefs.getLong(PREFS_LAST_SHOW_TIME+GlobalData.getInstance().getCustomer().id, 0) + (7 * 24 * 60 * 60 * 1000) <= System.currentTimeMillis()) {
			// The week is 7*24*60*60*1000 = 604800000 ms, which fits in an int. A missing
			// timestamp reads as 0, so once the earlier checks pass, the first call shows the
			// dialog.
			RatingDialog.showRateDialog(a_context, new Runnable() {
				@Override public void run() {}
			});
			// The show time is saved on every show, whatever the user then picks, so closing with
			// Later means waiting another week.
			prefs.edit().putLong(PREFS_LAST_SHOW_TIME+GlobalData.getInstance().getCustomer().id, System.currentTimeMillis()).apply();
			return true;
		}
		return false;
	}
	
	/**
	 * Counts the rows of the ActiveAndroid table mapped to the given model class that belong to
	 * the current customer, through the CustomerId column. It needs a signed-in customer and a
	 * table that has that column.
	 */
	public static int countRows(final Class a_klass) {
		final TableInfo table = Cache.getTableInfo(a_klass);
		final SQLiteDatabase db = ActiveAndroid.getDatabase();
		final Cursor cursor = db.rawQuery("SELECT COUNT(*) as total FROM "+table.getTableName()+
				" WHERE CustomerId=?",
				new String[] {String.valueOf(GlobalData.getInstance().getCustomer().id)});
		if (cursor.getCount() < 0) {
			cursor.close();
			return 0;
		}
		// COUNT(*) returns exactly one row, so the first row holds the total, which is 0 when
		// nothing matches.
		cursor.moveToFirst();
		final int i_total = cursor.getInt(cursor.getColumnIndex("total"));
		cursor.close();
		return i_total;
	}
	
	private static final String PREFS_WAS_SHOWN = "prefs_was_shown_";
	private static final String PREFS_LAST_SHOW_TIME = "prefs_last_show_time_";
	
	public static void showRateDialog(final Activity a_context, final Runnable a_onDismiss) {
		final LayoutInflater li = LayoutInflater.from(a_context);
		final View view = li.inflate(R.layout.view_rating_bar, null, false);
		// setCancelable(false) stops Back and outside taps from closing the dialog, so only its
		// buttons close it.
		final AlertDialog dlg = new AlertDialog.Builder(a_context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.app_name)
				.setMessage(R.string.rate_app_message).setCancelable(false).setView(view).setPositiveButton(
						R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {}
						}).setNegativeButton(R.string.pro_dialog_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).create();

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(final DialogInterface dialog) {
				if (a_onDismiss != null)
					a_onDismiss.run();
			}
		});

		dlg.show();

		final RatingBar bar = (RatingBar) view.findViewById(R.id.rating);
		// AlertDialog buttons exist only after show(), so the positive listener is replaced here.
		// This replacement stops the default auto-dismiss, which keeps the dialog open while no
		// star is chosen (rating 0).
		Button bOk = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
		bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float rating = bar.getRating();
				if (rating > 0) {
					// Only ratings of 4 and up write the was-shown flag. Example: 3.5 stars goes
					// to the email branch, and the customer may be asked again after a week.
					if (rating >= 4) {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix.client");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						a_context.startActivity(goToMarket);
						
						// Save current customer ID to prefs so we can check was_shown in future
						SharedPreferences prefs = a_context.getSharedPreferences("rate_alert_prefs",
								Context.MODE_PRIVATE);
						prefs.edit().putBoolean(PREFS_WAS_SHOWN+GlobalData.getInstance().getCustomer().id, true).apply();
					} else {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
								Uri.fromParts("mailto", "support@app.example", null));
						
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, a_context.getString(R.string.rate_app_email_theme));
						// The message body ends with the customer's phone number on a new line.
						emailIntent.putExtra(Intent.EXTRA_TEXT, a_context.getString(R.string.rate_app_email_text)+"\n"+GlobalData.getInstance().getCustomer().phone);
						
						a_context.startActivity(Intent.createChooser(emailIntent,
								"\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c E-mail \u0441 \u043f\u043e\u043c\u043e\u0449\u044c\u044e..."));
					}
					dlg.dismiss();
				}
			}
		});
	}
}
