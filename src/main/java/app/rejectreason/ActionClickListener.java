/*
 * Three shared listeners choose their behaviour by kind. Kinds 0 and 1 read a static field and
 * return with no visible effect, and any other kind finishes the activity that hosts the clicked
 * view.
 */
package app.rejectreason;

import android.app.Activity;
import android.view.View;

import java.util.List;

import app.dashboard3.StoriesConfig;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class ActionClickListener implements View.OnClickListener {
   public static final ActionClickListener noOpListener = new ActionClickListener(0);
   public static final ActionClickListener secondNoOpListener = new ActionClickListener(1);
   public static final ActionClickListener finishListener = new ActionClickListener(2);
   public final int kind;

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         int padding = RejectReasonFragment.DEFAULT_PADDING;
         return;
      case 1:
         String editContext = ModernNotificationEditActivity.editContextExtra;
         return;
      default:
         // Kinds above 1 reach this branch, and the view's context must be an Activity or the cast
         // throws a ClassCastException.
         List<StoriesConfig> sections = StoriesConfig.sections;
         ((Activity)view.getContext()).finish();
      }
   }

   public ActionClickListener(int kind) {
      this.kind = kind;
   }
}
