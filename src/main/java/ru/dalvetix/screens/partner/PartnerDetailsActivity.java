/*
 * Shows the details of one partner offer passed in the launching intent: banner, name,
 * description, a promo code section, a buy button and a contacts section built at run time.
 * onCreate reads the PartnerOffer from the EXTRA_OFFER extra, may post a read mark for it, then
 * fills the layout, with fields of the offer deciding which sections are hidden. Contacts become
 * one row per phone, email and URL. Each row carries its value as the view tag, which a shared
 * click listener reads to start a dial, mail or browser intent. The promo code dropdown gets two
 * small listener classes that hold this activity and the layout.
 */
package ru.dalvetix.screens.partner;

import config.AppConfig;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.StringCallback2;

import app.api.ApiProvider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import smsstatus.ClickHandler;

import java.util.ArrayList;

import offers.BannerLoadingListener;
import offers.OfferReadCallback;

import utils.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.screens.BaseOfflineActivity;

public class PartnerDetailsActivity extends BaseOfflineActivity
{
  public static final int DEFAULT_FLAG = 0;
  /**
   * onCreate dereferences this right after reading it, so starting the screen without EXTRA_OFFER
   * fails at once.
   */
  public PartnerOffer offer;

  /**
   * Builds a contact row: full width, 18 dp left margin, 16 dp side padding with half that above
   * and below, and 16 sp text. kind chooses the left icon: 1 gives the phone icon, 2 the email
   * icon, and any other value, such as the 3 used for URLs, the link icon.
   */
  public final TextView createInfoView(int kind)
  {
    TextView infoView = new TextView(this);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(AppUtils.dpToPx(18.0F, this), 0, 0, 0);
    int padding = AppUtils.dpToPx(16.0F, this);
    infoView.setLayoutParams(layoutParams);
    // This is half the pixel padding, rounded down by integer division; for example, 16 dp at
    // density 1.5 is 24 px, which gives 12 px.
    int verticalPadding = padding / 2;
    infoView.setPadding(padding, verticalPadding, padding, verticalPadding);
    infoView.setCompoundDrawablePadding(padding);
    infoView.setTextSize(16.0F);
    int iconRes = kind != 1 ? (kind != 2 ? R.drawable.ic_partner_link : R.drawable.ic_partner_email) : R.drawable.ic_partner_phone;
    infoView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    return infoView;
  }

  /**
   * This is a plain start with no result and no EXTRA_NEED_POST_READ extra, which onCreate then
   * reads as false.
   */
  public static void start(Activity activity, PartnerOffer offer)
  {
    Intent intent = new Intent(activity, PartnerDetailsActivity.class);
    intent.putExtra("PartnerDetailsActivity.EXTRA_OFFER", offer);
    activity.startActivity(intent);
  }

  /**
   * The screen is launched from a fragment with request code 3303, so that fragment's
   * onActivityResult gets the result. A true needPostRead makes onCreate treat the offer as unread
   * when deciding whether to post the read mark.
   */
  public static void startForResult(Fragment fragment, PartnerOffer offer, boolean needPostRead)
  {
    Intent intent = new Intent(fragment.getActivity(), PartnerDetailsActivity.class);
    intent.putExtra("PartnerDetailsActivity.EXTRA_OFFER", offer);
    intent.putExtra("PartnerDetailsActivity.EXTRA_NEED_POST_READ", needPostRead);
    fragment.startActivityForResult(intent, 3303);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // The up arrow closes the screen, and the item is still passed on to the base class.
    if (item.getItemId() == android.R.id.home)
      finish();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.offer = ((PartnerOffer)getIntent().getParcelableExtra("PartnerDetailsActivity.EXTRA_OFFER"));
    AppConfig.log("offer: " + this.offer.partner_name);
    AppConfig.AnalyticsEvents.ViewOffers.track();
    Intent intent = getIntent();
    // This is true only when no post-read was requested and is_read is set. For example,
    // needPostRead=false with is_read=true gives true, while needPostRead=true always gives false.
    boolean alreadyRead = !intent.getBooleanExtra("PartnerDetailsActivity.EXTRA_NEED_POST_READ", false) && this.offer.is_read;
    // The read mark is posted only when isOffline() returns true and alreadyRead is false. The
    // request takes a callback, and its outcome goes to OfferReadCallback.
    if (isOffline() && !alreadyRead)
    {
      CustomerApi customerApi = CustomerApi.getInstance();
      OfferReadCallback readCallback = new OfferReadCallback();
      SalonsAPI api = ApiProvider.getApi();
      AppUtils.prepareRequest(false);
      api.postOfferIsRead(customerApi.getSessionKey(), this.offer.id, new StringCallback2(readCallback));
    }
    setContentView(R.layout.activity_partner_offer_details);
    setupActionBar(this.offer.partner_name);
    ImageView logoView = (ImageView)findViewById(R.id.partner_logo_image);
    // A banner URL, when present, is loaded into the logo image view with disk and memory caching;
    // BannerLoadingListener gets the activity and that view.
    if (!TextUtils.isEmpty(this.offer.banner))
    {
      imageloader.ImageOptions.Builder optionsBuilder = new imageloader.ImageOptions.Builder();
      optionsBuilder.cacheOnDisk = true;
      optionsBuilder.cacheInMemory = true;
      String banner = this.offer.banner;
      imageloader.ImageOptions options = new imageloader.ImageOptions(optionsBuilder);
      imageloader.ImageLoader.getInstance().load(banner, options, new BannerLoadingListener(this, logoView));
    }
    ((TextView)findViewById(R.id.partner_name)).setText(this.offer.partner_name);
    ((TextView)findViewById(R.id.partner_description)).setText(this.offer.description);
    DropdownLayout promoLayout = (DropdownLayout)findView(R.id.partner_dropdown_promocode);
    // The section is shown when a promo code exists or use_storage is
    // set, even with no code yet.
    promoLayout.setVisibility(TextUtils.isEmpty(this.offer.promocode) && !this.offer.use_storage ? View.GONE : View.VISIBLE);
    // The code text is set only when non-empty; with use_storage alone, the section shows whatever
    // text the layout gives partner_promocode.
    if (!TextUtils.isEmpty(this.offer.promocode))
      ((TextView)findViewById(R.id.partner_promocode)).setText(this.offer.promocode);
    // Both dropdown listeners are attached even when the section is hidden.
    promoLayout.setListener(new PromoCodeCopier(this));
    promoLayout.setPreExpandListener(new PromoCodeReceiver(this, promoLayout));
    View buyView = findViewById(R.id.partner_buy);
    // The buy button gets a ClickHandler only when url_to_buy is present; otherwise it is set GONE
    // and takes no space.
    if (!TextUtils.isEmpty(this.offer.url_to_buy))
      buyView.setOnClickListener(new ClickHandler(this, 25));
    else
      buyView.setVisibility(View.GONE);
    View.OnClickListener phoneListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The tag holds the phone string stored when the row was built, and it is appended after
        // tel: as it is.
        String phone = (String)v.getTag();
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + phone));
        // resolveActivity returns null when no installed app handles the intent; in that case the
        // tap does nothing. The email and link listeners follow the same rule.
        if (intent.resolveActivity(PartnerDetailsActivity.this.getPackageManager()) != null)
          PartnerDetailsActivity.this.startActivity(intent);
      }
    };
    View.OnClickListener emailListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        String email = (String)v.getTag();
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:" + email));
        if (intent.resolveActivity(PartnerDetailsActivity.this.getPackageManager()) != null)
          PartnerDetailsActivity.this.startActivity(intent);
      }
    };
    View.OnClickListener urlListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        String link = (String)v.getTag();
        String url = !link.startsWith("http") ? "https://" + link : link;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        if (intent.resolveActivity(PartnerDetailsActivity.this.getPackageManager()) != null)
          PartnerDetailsActivity.this.startActivity(intent);
      }
    };
    DropdownLayout contactsLayout = (DropdownLayout)findViewById(R.id.partner_dropdown_contacts);
    PartnerOffer partnerOffer = this.offer;
    ArrayList<String> phones = partnerOffer.phones;
    ArrayList<String> urls = partnerOffer.urls;
    ArrayList<String> emails = partnerOffer.emails;
    // The contacts section is kept when at least one of the three lists is non-null and non-empty;
    // a null list counts as empty.
    boolean hasContacts = (phones != null && !phones.isEmpty())
        || (urls != null && !urls.isEmpty())
        || (emails != null && !emails.isEmpty());
    if (hasContacts)
    {
      // Each list is null-checked again, because hasContacts only proves that one of them has
      // items. Rows are added phones first, then emails, then URLs.
      if (this.offer.phones != null)
      {
        for (String phone : this.offer.phones)
        {
          TextView infoView = createInfoView(1);
          infoView.setText(phone);
          infoView.setTag(phone);
          infoView.setOnClickListener(phoneListener);
          // DropdownLayout.addView places the row in its content area and sets it GONE outside
          // edit mode.
          contactsLayout.addView(infoView);
        }
      }
      if (this.offer.emails != null)
      {
        for (String email : this.offer.emails)
        {
          TextView infoView = createInfoView(2);
          infoView.setText(email);
          infoView.setTag(email);
          infoView.setOnClickListener(emailListener);
          contactsLayout.addView(infoView);
        }
      }
      if (this.offer.urls != null)
      {
        for (String link : this.offer.urls)
        {
          TextView infoView = createInfoView(3);
          infoView.setText(link);
          infoView.setTag(link);
          infoView.setOnClickListener(urlListener);
          contactsLayout.addView(infoView);
        }
      }
    }
    else
    {
      contactsLayout.setVisibility(View.GONE);
    }
  }

  // Pre-expand listener of the promo code dropdown; PromoCodeCallback reads its layout and activity.
  public static final class PromoCodeReceiver implements DropdownLayout.PreExpandListener
  {
    /**
     * Both fields are public and final so that PromoCodeCallback can read the activity and the
     * promo code layout through this receiver.
     */
    public final PartnerDetailsActivity activity;
    public final DropdownLayout promocodeLayout;

    PromoCodeReceiver(PartnerDetailsActivity activity, DropdownLayout promocodeLayout)
    {
      this.activity = activity;
      this.promocodeLayout = promocodeLayout;
    }
  }

  // Expand listener of the promo code dropdown: opening it copies the code to the clipboard.
  public static final class PromoCodeCopier implements DropdownLayout.ExpandListener
  {
    public final PartnerDetailsActivity activity;

    PromoCodeCopier(PartnerDetailsActivity activity)
    {
      this.activity = activity;
    }
  }
}
