/*
 * Shows two dashboard hints one at a time, each as a dialog activity given a bitmap snapshot of
 * the highlighted view and that view's Y position. Two flags in shared preferences track progress:
 * a call with no first flag launches the profile hint, a later call launches the notifications
 * hint, and once both flags exist calls return at once. Each flag is committed after its launch
 * attempt, so one call advances at most one step.
 */
package app.hints;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.Fragment;

import logging.AppLogger;
import utils.AppUtils;

import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;

public final class HintController {

    public boolean shown = false;

    public Fragment fragment;

    public View secondHintView;
    public View firstHintView;

    /**
     * Both views must already be laid out, since the snapshot bitmaps are sized from their current
     * dimensions.
     */
    public final void showHints(Fragment fragment) {
        this.fragment = fragment;
        if (fragment.getActivity() == null)
            return;
        SharedPreferences sp = fragment.getActivity().getSharedPreferences("salon_preferences", 0);
        String shownKey = "DashboardHintController.KEY_FIRST_SHOWN";
        if (!sp.contains("DashboardHintController.KEY_FIRST_SHOWN")) {
            View hint = firstHintView;
            Intent intent;
            String headerExtra = DBProfileHintDialogActivity.HEADER_EXTRA;
            // Bitmap.createBitmap rejects a zero width or height, so a view that has not been
            // measured skips the launch.
            if (fragment.getActivity() != null && hint.getWidth() != 0 && hint.getHeight() != 0) {
                intent = new Intent(fragment.getActivity(), DBProfileHintDialogActivity.class);
                // Padding of 8 dp goes above and below only: if round is 16 px, a 300x100 px view
                // gives a 300x132 px bitmap.
                int round = AppUtils.dpToPx(8.0F, fragment.getContext());
                Bitmap hintBitmap = Bitmap.createBitmap(hint.getWidth(), round * 2 + hint.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(hintBitmap);
                Paint first = new Paint(1);
                first.setColor(-1);
                int radius = AppUtils.dpToPx(32.0F, fragment.getContext());
                RectF rf = new RectF(0.0F, 0.0F, hintBitmap.getWidth(), hintBitmap.getHeight());
                // Paint flag 1 is anti-aliasing and colour -1 is opaque white, so the snapshot
                // sits on a white rounded card.
                canvas.drawRoundRect(rf, radius, radius, first);
                canvas.translate(0.0F, round);
                hint.draw(canvas);
                intent.putExtra("EXTRA_POSITION", hint.getY());
                intent.putExtra(DBProfileHintDialogActivity.HEADER_EXTRA, hintBitmap);

                // Launch failures are logged, not thrown, so the first flag is still written.
                try {
                    fragment.startActivityForResult(intent, 4546);
                    fragment.getActivity().overridePendingTransition(0, 0);
                } catch (RuntimeException e) {
                    AppLogger.instance.logException(e);
                }
            }
        } else {
            // From here on the second flag is the one written at the end.
            shownKey = "DashboardHintController.KEY_SECOND_SHOWN";
            if (sp.contains("DashboardHintController.KEY_SECOND_SHOWN"))
                return;

            View hint = this.secondHintView;
            Intent intent;
            String headerExtra = DBNotificationsHintDialogActivity.HEADER_EXTRA;
            if (fragment.getActivity() != null) {
                intent = new Intent(this.fragment.getActivity(), DBNotificationsHintDialogActivity.class);
                int round = AppUtils.dpToPx(16.0F, fragment.getActivity());
                // Here padding is on all four sides: round 32 px turns a 100x100 px view into a
                // 164x164 px bitmap.
                Bitmap hintBitmap = Bitmap.createBitmap(hint.getWidth() + round * 2, round * 2 + hint.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(hintBitmap);
                Paint first = new Paint(1);
                first.setColor(-1);
                int radius = AppUtils.dpToPx(32.0F, fragment.getActivity());
                RectF rf = new RectF(0.0F, 0.0F, hintBitmap.getWidth(), hintBitmap.getHeight());
                canvas.drawRoundRect(rf, radius, radius, first);
                float offset = round;
                canvas.translate(offset, offset);
                hint.draw(canvas);
                intent.putExtra("EXTRA_POSITION", hint.getY());
                intent.putExtra(DBNotificationsHintDialogActivity.HEADER_EXTRA, hintBitmap);
                // This launch is not wrapped in try/catch, so an exception leaves the method
                // before the flag is written.
                fragment.startActivityForResult(intent, 3594);
                fragment.getActivity().overridePendingTransition(0, 0);
            }
        }

        // Only the key's presence is checked above; commit writes synchronously.
        sp.edit().putBoolean(shownKey, true).commit();
    }

    public HintController(View first, View second) {
       this.firstHintView = first;
       this.secondHintView = second;
    }

}
