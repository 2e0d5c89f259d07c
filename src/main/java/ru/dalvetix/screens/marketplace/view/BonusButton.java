/*
 * Shows a confirm label plus an optional bonus-points badge in one inflated layout. The badge has
 * two presentations, and setUseUpper must be called before setBonusesReceived because the amount
 * call reads the flag only when it runs.
 */
package ru.dalvetix.screens.marketplace.view;

import strings.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.client.R;

public class BonusButton extends FrameLayout {
	public TextView confirmButton;
	
	public TextView bonusPointsAdded;
	public TextView bonusPointsAddedUpper;
	
	public View bonusPointsAddedLayout;
	
	public boolean useUpper = false;
	
	public BonusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_bonus_button, this, true);
		
		bonusPointsAdded = (TextView) findViewById(R.id.bonus_points_added);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		bonusPointsAddedUpper = (TextView) findViewById(R.id.bonus_points_added_upper);
		
		bonusPointsAddedLayout = findViewById(R.id.bonus_points_added_layout);
	}
	
	public void setText(int resId) {
		confirmButton.setText(resId);
	}
	
	public void setUseUpper(boolean enabled) {
		useUpper = enabled;
	}
	
	/**
	 * A zero amount hides the chosen view. compareTo is used so that both 0 and 0.00 count as
	 * zero, which equals would not do. In upper mode one TextView is both panel and field, and its
	 * plural form comes from the truncated intValue, so 2.75 picks the form for 2. Otherwise the
	 * text is "+" followed by the formatted amount. A null amount throws.
	 */
	public void setBonusesReceived(BigDecimal amount) {
		final View panel = useUpper ? bonusPointsAddedUpper : bonusPointsAddedLayout;
		final TextView field = useUpper ? bonusPointsAddedUpper : bonusPointsAdded;
		
		if (amount.compareTo(BigDecimal.ZERO) == 0) {
			panel.setVisibility(View.GONE);
		} else {
			panel.setVisibility(View.VISIBLE);
			final String text = useUpper
				? getContext().getString(R.string.session_edit_bonus_will_be_given, getContext().getResources().getQuantityString(R.plurals.bonus_points_label, amount.intValue(), AppUtils.formatAmount(amount)))
				: StringUtils.builderOf("+").append(AppUtils.formatAmount(amount)).toString();
			field.setText(text);
		}
	}
}
