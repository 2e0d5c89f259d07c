/*
 * Shows the current master's referral promo code and the end of its bonus period, and shares the
 * code as plain text through the system chooser. onCreate binds the cached master at once, then
 * asks the server for fresh master data and binds again on success; on failure the first binding
 * stays. bindMaster shows the code field, its caption and the share button only when the master's
 * marketplace status is approved. With no cached master nothing is bound, no share listener is set
 * and no request is made.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseOfflineActivity;

public class ReferralCodeActivity extends BaseOfflineActivity {
  public EditText codeText;
  public TextView bonusPeriodText;
  public View shareButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_referral_code);
    this.ensureAppStarted();
    this.setupActionBar(this.getString(R.string.profile_referral_get));

    this.codeText = (EditText) findView(R.id.code_text);
    this.bonusPeriodText = (TextView) findView(R.id.bonus_period);
    this.shareButton = findView(R.id.share_code);

    // With no input type and no key listener the field cannot be edited, while its text can still
    // be selected and copied.
    this.codeText.setInputType(InputType.TYPE_NULL);
    this.codeText.setTextIsSelectable(true);
    this.codeText.setKeyListener(null);

    TextView codeCaption = (TextView) this.findView(R.id.code);
    SpannableStringBuilder amountCss = new SpannableStringBuilder(codeCaption.getText());
    // Bolds the caption's whole existing text, from index 0 to its length.
    amountCss.setSpan(new StyleSpan(Typeface.BOLD), 0, amountCss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    codeCaption.setText(amountCss);

    Master master = GlobalData.getInstance().getMaster();
    // A null master skips binding, the share listener and the server refresh.
    if (master != null) {
      this.bindMaster(master);
      this.shareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Context context = ReferralCodeActivity.this;
          Intent intent = new Intent().setAction(Intent.ACTION_SEND);
          intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
          // Each extra is put under both the androidx and the support-library key, so a receiver
          // reading either key finds it.
          intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

          // walk the wrapper chain to the hosting activity, if any
          Context current = context;
          Activity activity;
          // Follows base contexts until it finds an Activity, or stops with null at the first
          // context that is not a wrapper; here the context is this activity, so the loop ends on
          // its first pass.
          while (true) {
            if (!(current instanceof ContextWrapper)) {
              activity = null;
              break;
            }
            if (current instanceof Activity) {
              activity = (Activity) current;
              break;
            }
            current = ((ContextWrapper) current).getBaseContext();
          }
          if (activity != null) {
            ComponentName componentName = activity.getComponentName();
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
          }

          // A null promo code is shared as an empty string inside the share text.
          intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) context.getString(R.string.bonus_code_share_text, master.generated_promocode != null ? master.generated_promocode : ""));
          intent.setType("text/plain");
          intent.setAction(Intent.ACTION_SEND);
          // The share carries plain text only, so any stream extra, clip data and read URI grant
          // flag are removed.
          intent.removeExtra(Intent.EXTRA_STREAM);
          intent.setClipData(null);
          intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(Intent.createChooser(intent, null));
        }
      });

      CustomerApi.getInstance().getMeMaster(new Callback<User>() {
        @Override
        public void success(User user, Response response) {
          // Binds whatever master GlobalData holds after the call, not the User passed to success.
          bindMaster(GlobalData.getInstance().getMaster());
        }

        @Override
        public void failure(RetrofitError error) {
        }
      }, false);
    }
  }

  public final void bindMaster(Master master) {
    // Membership is read from GlobalData's master, which is the same master both callers pass in.
    boolean isPartnerProgramMember = GlobalData.getInstance().getMaster() != null && GlobalData.getInstance().getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.approved;

    if (isPartnerProgramMember) {
      SpannableStringBuilder amountCss = new SpannableStringBuilder(master.generated_promocode != null ? master.generated_promocode : "");
      amountCss.setSpan(new StyleSpan(Typeface.BOLD), 0, amountCss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.codeText.setVisibility(View.VISIBLE);
      this.codeText.setText(amountCss);
      ((TextView)this.findView(R.id.code)).setVisibility(View.VISIBLE);
      this.shareButton.setVisibility(View.VISIBLE);
    } else {
      (this.findView(R.id.code)).setVisibility(View.GONE);
      this.shareButton.setVisibility(View.GONE);
      this.codeText.setVisibility(View.GONE);
    }

    // A missing trial end is replaced by the current time, which is not in the future, so it falls
    // into the else branch.
    Date bonusEnd = master.promocode_trial_ends_at != null ? master.promocode_trial_ends_at : new Date();
    if (bonusEnd.getTime() > System.currentTimeMillis()) {
      // For example, a trial ending tomorrow shows the bonus_code_period_end text with that date
      // formatted.
      this.bonusPeriodText.setText(getString(R.string.bonus_code_period_end, AppUtils.formatDate(bonusEnd)));
    } else {
      // A past or missing end shows the not-started text to approved members and the
      // no-requirements text to everyone else.
      this.bonusPeriodText.setText(isPartnerProgramMember ? R.string.bonus_code_period_not_started : R.string.bonus_code_no_requirements);
      if (isPartnerProgramMember) {
        this.bonusPeriodText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home closes the screen directly; all other items go to the superclass.
      this.finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
