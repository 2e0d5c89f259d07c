/*
 * Holds one event card's views, looked up once when the holder is built.
 */
package app.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.click2.ViewClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

import app.kotlin.ViewUtils;

public final class EventViewHolder extends BaseViewHolder {
    public static final int TYPE_EVENT = 0;
    
    public ImageView avatar;
    public TextView servicesText;
    public TextView nameText;
    public TextView dateText;
    public TextView timeText;
    public TextView priceText;
    public TextView statusText;
    public View itemView;

    /**
     * Assigned by EventAdapter on every bind, so it always refers to the event currently shown.
     */
    public Event event;

    public EventViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatar = itemView.findViewById(R.id.db_avatar);
        servicesText = itemView.findViewById(R.id.db_services);
        nameText = itemView.findViewById(R.id.db_name);
        timeText = itemView.findViewById(R.id.db_event_time);
        dateText = itemView.findViewById(R.id.db_event_date);
        priceText = itemView.findViewById(R.id.db_event_price);
        statusText = itemView.findViewById(R.id.status);

        // Styles are applied in two groups of three text views, each with a null first argument.
        ViewUtils.applyStyle(null, nameText, dateText, statusText);
        ViewUtils.applyStyle(null, servicesText, timeText, priceText);

        // The whole card reacts to clicks through a handler that is given this holder, the item
        // view and the value 15.
        itemView.setOnClickListener(new ViewClickHandler(this, itemView, 15));

    }
}
