/*
 * Runnable that applies one of four view updates, chosen by mode, to a target object, a view and a
 * data value, which each mode casts to its own types. Mode 0 writes a bonus-point label. Mode 1
 * opens the notice editor for a tagged list entry. Mode 2 fits the onboarding video cover with
 * rounded corners. Any other mode shows a banner bitmap.
 */
package app.customerhome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import editor.NoticeEditor;

import offers.BannerLoadingListener;

import java.math.BigDecimal;

import app.marketing.MarketingToolsActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingRestrictions;
import ru.dalvetix.model.MarketingTemplates;

import ui.onboarding.OnboardingNewbieFragment;

import utils.AppUtils;

public final class ViewUpdateTask implements Runnable {
  /**
   * The argument types must match the mode; a mismatch throws ClassCastException when run.
   */
  public final Object target;
  public final View view;
  public final Object data;

  public final int mode;

  public ViewUpdateTask(Object target, View view, Object data, int mode) {
    this.mode = mode;
    this.target = target;
    this.view = view;
    this.data = data;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0: {
        CustomerMenuHeader owner = (CustomerMenuHeader) target;
        TextView bonusPoints = (TextView) view;
        BigDecimal points = (BigDecimal) data;
        // The plural form comes from points.intValue(), and the text shows the full formatted
        // amount.
        bonusPoints.setText(owner.activity.getResources().getQuantityString(R.plurals.bonus_points_label, points.intValue(), AppUtils.formatMoney(points)));
        break;
      }
      case 1: {
        MarketingToolsActivity owner = (MarketingToolsActivity) target;
        MarketingTemplates mt = (MarketingTemplates) data;
        // The view's tag must be a NoticeEntry; its template type looks up restrictions in
        // mt.types, and the editor result returns under code 8483.
        MarketingToolsActivity.NoticeEntry entry = (MarketingToolsActivity.NoticeEntry) view.getTag();
        MarketingRestrictions r = mt.types.get(entry.template.type).restrictions;
        MarketingTemplates.TemplateSet ts = new MarketingTemplates.TemplateSet(entry.template, r);
        NoticeEditor.startForResult(owner, ts, entry.noticeIndex, 8483);
        break;
      }
      case 2: {
        OnboardingNewbieFragment owner = (OnboardingNewbieFragment) target;
        View pageView = (View) data;
        ImageView covView = (ImageView) view;
        Bitmap coverPicture = BitmapFactory.decodeResource(owner.getResources(),
            R.drawable.onboarding_video_cover);
        // The height follows the cover's aspect ratio at the view's width: a 1600×900 cover gives
        // a ratio of 1.777…, so a 720-pixel-wide view gets h = 405.
        float videoRatio = (float) coverPicture.getWidth() / coverPicture.getHeight();
        // Needs the view already laid out; a zero width gives a zero-width target size, which
        // createScaledBitmap rejects.
        float width = covView.getWidth();
        int h = (int) (width / videoRatio);
        pageView.getLayoutParams().height = h;
        float radius =
            AppUtils.dpToPx(16.0F,
                owner.getActivity());
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // The same 16dp radius is used on all four corners; with a null inset the shape is filled
        // and the inner radii do not apply.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, radii));
        Bitmap croppedCover = Bitmap.createScaledBitmap(coverPicture, (int) width, h, false);
        // CLAMP on both axes repeats edge pixels beyond the bitmap, which is already scaled to the
        // drawable's size.
        BitmapShader shader = new BitmapShader(croppedCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawable.getPaint().setShader(shader);
        // The intrinsic size is set to the computed box so the ImageView measures the drawable as
        // width by h.
        drawable.setIntrinsicWidth(covView.getWidth());
        drawable.setIntrinsicHeight(h);
        covView.setImageDrawable(drawable);
        break;
      }
      default: {
        BannerLoadingListener avatar = (BannerLoadingListener) target;
        ImageView imageView = (ImageView) view;
        Bitmap bitmap = (Bitmap) data;
        // Skips the update once the activity is finishing.
        if (!avatar.activity.isFinishing()) {
          imageView.setImageBitmap(bitmap);
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        break;
      }
    }
  }
}
