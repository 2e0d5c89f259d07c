/*
 * Shows the current master's tariff as a coloured plate with a name, a description, an optional
 * expiry date and an option icon. The constructor takes the tariff from GlobalData, falling back
 * to basic when there is no master. It inflates the layout, binds the children into TariffBinding,
 * reads the closable attribute and sets up the option icon. onAttachedToWindow then colours and
 * fills the plate from that tariff. A closable plate that was dismissed stays hidden on later
 * creations through a flag in the "salon_preferences" shared preferences, which dismiss writes and
 * the constructor checks.
 */
package ru.eldenex.screens.dashboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.kotlin.ViewUtils;

import dispatch.ClickDispatcher;

import app.salon.ui.ViewStyle;

import app.ui.ClickRouter;

import catalogue.search.ArrayUtils;

import common.ActionClickListenerWrapper;
import utils.AppUtils;
import util.CustomTypefaceSpan;

import handlers.AddManuallyClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import binding.TariffBinding;

import androidx.viewbinding.ViewBindings;

public class TariffView extends FrameLayout {
	/**
	 * This value is passed as both defStyleAttr and defStyleRes, where 0 means no default style.
	 */
	public static final int DEFAULT_VALUE = 0;
	public boolean closable = false;

	public TariffBinding binding;

	/**
	 * The tariff is fixed at construction, so later changes to the master's tariff are not picked
	 * up by this view.
	 */
	public Master.Tariff tariff = Master.Tariff.basic;

	public TariffView(Context context, AttributeSet attr) {
		super(context, attr);
		if (GlobalData.getInstance().getMaster() != null) {
			this.tariff = GlobalData.getInstance().getMaster().getTariff();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_db_tariff_plate, this);
		View view = this;
		RelativeLayout background = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.background);
		// Each child the binding needs is looked up by id, and a missing one throws
		// NullPointerException naming the resource, so a layout that drops an id fails at
		// construction.
		if (background == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(R.id.background)));
		}
		TextView dueTo = (TextView) ViewBindings.findChildViewById(view, R.id.due_to);
		if (dueTo == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(R.id.due_to)));
		}
		ImageView image = (ImageView) ViewBindings.findChildViewById(view, com.facebook.R.id.image);
		if (image == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(com.facebook.R.id.image)));
		}
		ImageView option = (ImageView) ViewBindings.findChildViewById(view, R.id.option);
		if (option == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(R.id.option)));
		}
		TextView tariffDesc = (TextView) ViewBindings.findChildViewById(view, R.id.tariff_desc);
		if (tariffDesc == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(R.id.tariff_desc)));
		}
		TextView tariffName = (TextView) ViewBindings.findChildViewById(view, R.id.tariff_name);
		if (tariffName == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(R.id.tariff_name)));
		}
		this.binding = new TariffBinding(this, background, dueTo, image, option, tariffDesc, tariffName);
		if (attr != null) {
			TypedArray attributes = context.getTheme().obtainStyledAttributes(attr, ArrayUtils.tariffViewAttrs, DEFAULT_VALUE, DEFAULT_VALUE);
			// Index 0 of tariffViewAttrs is read as the closable flag, and it defaults to false
			// when the attribute is not set.
			this.closable = attributes.getBoolean(0, false);
			attributes.recycle();
		}

		// Closable takes precedence, so the close icon is shown even for pro. Only a non-closable
		// pro plate gets the white info icon; any other tariff leaves the option icon as the
		// layout defines it.
		if (this.closable) {
			// A previously dismissed plate becomes GONE, and the early return skips all option
			// icon setup.
			if (getContext().getSharedPreferences("salon_preferences", 0).contains(getClosedKey())) {
				setVisibility(8);
				return;
			}
			((ImageView) this.binding.option).setVisibility(0);
			((ImageView) this.binding.option).setImageResource(R.drawable.ic_db_tariff_close);
			((ImageView) this.binding.option).setOnClickListener(new ActionClickListenerWrapper(new ClickRouter(this, 15)));
		} else if (this.tariff == Master.Tariff.pro) {
			((ImageView) this.binding.option).setVisibility(0);
			((ImageView) this.binding.option).setImageResource(R.drawable.ic_dash_profile_rating_info);
			((ImageView) this.binding.option).setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
			((ImageView) this.binding.option).setOnClickListener(new ActionClickListenerWrapper(new ClickDispatcher(this, 16)));
		}
	}

	/**
	 * Hides the plate and stores the closed flag. commit writes synchronously, so the flag is
	 * saved before this returns.
	 */
	public static void dismiss(TariffView view) {
		view.setVisibility(8);
		view.getContext().getSharedPreferences("salon_preferences", 0).edit().putBoolean(view.getClosedKey(), true).commit();
	}

	private void setDueTo(Master master) {
		// A trial with a trial end date shows that date. Otherwise the premium end date is used if
		// present, which also covers a trial with no trial date. If neither date applies, dueTo
		// keeps its layout visibility.
		if (master.paid_functions_trial_ends_at != null && this.tariff == Master.Tariff.trial) {
			this.binding.dueTo.setVisibility(View.VISIBLE);
			this.binding.dueTo.setText(getContext().getString(R.string.tarif_due_to, AppUtils.formatDate(master.paid_functions_trial_ends_at)));
		} else if (master.paid_functions_premium_ends_at != null) {
			this.binding.dueTo.setVisibility(View.VISIBLE);
			this.binding.dueTo.setText(getContext().getString(R.string.tarif_due_to, AppUtils.formatDate(master.paid_functions_premium_ends_at)));
		}
	}

	private String getClosedKey() {
		// Both the constructor's contains() check and dismiss use this exact string, so changing
		// it would make plates closed earlier show again.
		return "TariffView.KEY_IS_CLOSED.3.42.2";
	}

	private void setTariffColor(int color) {
		// The background must be a GradientDrawable or the cast throws. mutate gives this view its
		// own drawable state, so recolouring does not affect other views using the same resource.
		Drawable background = this.binding.background.getBackground();
		GradientDrawable gradient = (GradientDrawable) background;
		((GradientDrawable) background).mutate();
		gradient.setColor(color);
	}

	private void setTariffName(int strId) {
		ViewUtils.applyStyle(this, ViewStyle.STYLE_4);
		String tariffStr = getContext().getString(strId);
		SpannableString spannable = new SpannableString(getContext().getString(R.string.tarif_type, tariffStr));
		// The span assumes the tariff name ends the formatted string; for example, in "Tariff:
		// Pro" (11 chars) with "Pro" (3), the span covers 8 to 11. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
		spannable.setSpan(new CustomTypefaceSpan((Typeface) null), spannable.length() - tariffStr.length(), spannable.length(), 33);
		this.binding.tariffName.setText(spannable);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Master master = GlobalData.getInstance().getMaster();
		// Without a master nothing is coloured or filled, and the background gets no click
		// listener.
		if (master != null) {
			switch (this.tariff) {
				case pro:
					setTariffColor(0xFF585CE5);
					setTariffName(R.string.tarif_type_pro);
					this.binding.tariffDesc.setText(getContext().getString(R.string.tarif_type_pro_desc));
					break;
				case premium:
					setTariffColor(0xFFFFB61D);
					setTariffName(R.string.tarif_type_premium);
					this.binding.tariffDesc.setText(getContext().getString(R.string.tarif_type_premium_desc));
					break;
				case custom:
					setTariffColor(0xFF000000);
					setTariffName(R.string.tarif_type_custom);
					this.binding.tariffDesc.setText(getContext().getString(R.string.tarif_type_custom_desc));
					break;
				case trial:
					setTariffColor(0xFFFFB61D);
					setTariffName(R.string.tarif_type_trial_title);
					this.binding.tariffDesc.setText(getContext().getString(R.string.tarif_type_trial_desc));
					break;
				// basic and any other enum value not listed above fall through to here.
				default:
					setTariffColor(0xFF000000);
					setTariffName(R.string.tarif_type_basic);
					this.binding.tariffDesc.setText(getContext().getString(R.string.tarif_type_basic_desc));
					break;
			}
			// trial and premium plates are light with dark text and show an expiry date
			if (this.tariff == Master.Tariff.trial || this.tariff == Master.Tariff.premium) {
				// The expiry date is only ever set for trial and premium; the other branch hides
				// it.
				setDueTo(master);
				((ImageView) this.binding.image).setColorFilter(0xFF000000);
				this.binding.tariffName.setTextColor(0xFF000000);
				this.binding.tariffDesc.setTextColor(0xFF000000);
			} else {
				this.binding.dueTo.setVisibility(View.GONE);
				((ImageView) this.binding.image).setColorFilter(0xFFFFFFFF);
				this.binding.tariffName.setTextColor(0xFFFFFFFF);
				this.binding.tariffDesc.setTextColor(0xFFFFFFFF);
			}
			// Each re-attach replaces this listener with a new one.
			this.binding.background.setOnClickListener(new ActionClickListenerWrapper(new AddManuallyClickListener(this, 29)));
		}
	}
}
