/*
 * Builds one row showing a service's name, duration and price by inflating its layout into itself.
 * An edit icon reports the row's service to an EditListener. When no listener is given, the icon
 * is hidden.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IService;

public final class ServiceView extends RelativeLayout implements View.OnClickListener {

	public IService service;
	public TextView titleView;
	public TextView timeView;
	public TextView costView;
	public ImageView editView;
	public ServiceView.EditListener listener;

	public interface EditListener {

		void onEditService(IService service);

	}

	/**
	 * With isEvent true, the service must be an EventService or the cast throws. Its discounted
	 * price is shown inside the action_service_price string; otherwise getPrice is formatted
	 * directly.
	 */
	public ServiceView(Context context, IService service, boolean isEvent, EditListener listener) {
		super(context, null);
		View view = ( (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
					.inflate(R.layout.view_service, this, true);
		this.service = service;
		this.listener = listener;
		titleView = view.findViewById(R.id.service_view_title);
		titleView.setText(service.getName());
		timeView = view.findViewById(R.id.service_view_subtitle_time);
		// A space is appended after the formatted duration.
		timeView.setText(AppUtils.formatDuration(service.getDuration()) + " ");
		costView = view.findViewById(R.id.service_view_subtitle_cost);
		String cost;
		if (isEvent) {
			BigDecimal eventPrice =
					( (EventService)service ).price_with_discount;
			cost = context.getString(
					R.string.action_service_price,
					AppUtils.formatPrice(context, eventPrice, service.getCurrencyName())
			);
		} else {
			BigDecimal price = service.getPrice();
			cost = AppUtils.formatPrice(context, price, service.getCurrencyName());
		}
		costView.setText(cost);
		editView = view.findViewById(R.id.service_view_edit);
		editView.setImageResource(R.drawable.ic_edit_green);
		if ( this.listener != null ) {
			editView.setOnClickListener(this);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows with and without a
			// listener line up.
			editView.setVisibility(View.INVISIBLE);
		}
		setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View views) {
		// This is registered only when the listener is non-null, so the listener is set whenever
		// it runs.
		listener.onEditService(service);
	}

}
