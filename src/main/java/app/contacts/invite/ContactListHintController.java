/*
 * Decides which one-time hint dialog to open over a fragment, based on the loaded contacts and two
 * SharedPreferences flags. If any contact passes HAS_APP and the first flag is unset, it draws a
 * round icon bitmap and opens the hint activity for a result, passing that image, a vertical
 * position and a text. Otherwise it opens the second hint once through
 * DBClientHintDialogActivity.launch. Each flag is written right after its hint is requested, so
 * each hint is opened at most once per preference store.
 */
package app.contacts.invite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import filters.ContactFilters;
import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import androidx.core.content.ContextCompat;

// Shows hints about contacts in the list that have the client app
public final class ContactListHintController {
    public Fragment fragment;
    /**
     * The caller must fill this before showHintIfNeeded runs; an empty list counts as no contact
     * having the app, which leads to the second hint.
     */
    public ArrayList<Contact> contacts = new ArrayList<Contact>();
    public boolean hintShown = false;

    /**
     * Only the presence of these keys is checked, never the stored boolean.
     */
    private final static String KEY_FIRST_SHOWN = "ContactListHintController.KEY_FIRST_SHOWN";
    private final static String KEY_SECOND_SHOWN = "ContactListHintController.KEY_SECOND_SHOWN";

    /**
     * Shows the first hint once if some contact has the app,
     * otherwise (or after that) shows the second hint once.
     */
    public final void showHintIfNeeded(Fragment fragment) {
        this.fragment = fragment;

        // Returns without touching any flag when the fragment is detached, so the hint can still
        // appear on a later call.
        if (fragment.getActivity() == null)
            return;

        // check if any contact has the app
        boolean hasContacts = AppUtils.findFirst(contacts, ContactFilters.HAS_APP) != null;
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);

        if (hasContacts) {
            // the first hint was not shown yet - show it
            if (!prefs.contains(KEY_FIRST_SHOWN)) {
                // The EXTRA_HEADER constant is used as the extra key under which the bitmap is
                // sent.
                String header = (DBClientHintDialogActivity.EXTRA_HEADER);
                if (fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), DBClientHintDialogActivity.class);

                    // create bitmap to set as an image
                    int size = AppUtils.dpToPx(48, fragment.getActivity());
                    Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    // A filled white circle covering the whole square bitmap forms the icon's
                    // background.
                    RectF rect = new RectF(0, 0, size, size);
                    canvas.drawOval(rect, paint);

                    Drawable mutableDrawable = ContextCompat.
                            getDrawable(fragment.getActivity(), R.drawable.ic_db_contact_has_app);
                    mutableDrawable.setBounds(new Rect(0, 0, mutableDrawable.getIntrinsicWidth(),
                            mutableDrawable.getIntrinsicHeight()));
                    // Centers the icon: with a 96 px square and a 48 px icon, the canvas shifts by
                    // 24 px on each axis.
                    canvas.translate((size - mutableDrawable.getIntrinsicWidth()) / 2.0f,
                            (size - mutableDrawable.getIntrinsicHeight()) / 2.0f);
                    mutableDrawable.draw(canvas);

                    DisplayMetrics metrics = new DisplayMetrics();
                    fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // Places the dialog at 40% of the screen height, for example 800 px on a
                    // display 2000 px tall.
                    intent.putExtra("EXTRA_POSITION_Y", (int) (metrics.heightPixels * 0.4));
                    intent.putExtra(header, bm);
                    intent.putExtra("EXTRA_TEXT", R.string.dash_contacts_app_hint);

                    // Request code 4546 is what the fragment's onActivityResult receives when this
                    // dialog returns.
                    fragment.startActivityForResult(intent, 4546);
                    fragment.getActivity().overridePendingTransition(0, 0);
                }

                // commit() writes synchronously. The flag is set even when the inner activity
                // check failed, so this hint is then skipped for good.
                prefs.edit().putBoolean(KEY_FIRST_SHOWN, true).commit();
            } else if (!prefs.contains(KEY_SECOND_SHOWN)) {
                DBClientHintDialogActivity.launch(fragment);
                prefs.edit().putBoolean(KEY_SECOND_SHOWN, true).commit();
            }
        } else {
            // With no app contacts the first hint is never shown; only the second one is offered,
            // once.
            if (!prefs.contains(KEY_SECOND_SHOWN)) {
                DBClientHintDialogActivity.launch(fragment);
                prefs.edit().putBoolean(KEY_SECOND_SHOWN, true).commit();
            }
        }
    }

}
