/*
 * Session-detail section that renders an event's summary card, photo gallery and loyalty-discount
 * line. onRefresh reads the locally stored event for the activity's session id, queues work for it
 * on the gallery view when it exists, and subscribes to a fresh copy from SalonRepository;
 * bindEvent fills the views from an event.
 */
package app.sessionview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callbacks.ActionDispatcher;
import app.clicks.ClickHandler;
import app.core.TaskRunnable;
import app.dialogs.SalonRepository;
import app.sessions.list.SessionsAdapter;
import repository.EventRepository;
import app.ui4.ContactEventFilter;
import app.ui5.BaseActivity2;
import config.AppConfig;
import utils.AppUtils;

import com.google.firebase.crashlytics.internal.common.DispatchPairRunnable;

import java.math.BigDecimal;
import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.views.gallery.GalleryView;

public class GallerySection extends SessionSection
{
	/** A view that redraws once the gallery's event has changed on the server. */
	public interface Listener {
		void refresh();
	}

	public GalleryView galleryView;
	
	public GallerySection(BaseActivity2 owner)
	{
		super(owner);
	}
	
	@Override
	public void onCreate2(Bundle savedInstanceState)
	{
		super.onCreate2(savedInstanceState);
		// galleryView must be set before onRefresh, which posts to it.
		galleryView = (GalleryView) findView(R.id.gallery);
		onRefresh();
	}

	@Override
	public void bindEvent(final Event event)
	{
		// Reuses the session-list row holder to draw the summary card inside this screen.
		SessionsAdapter.SessionViewHolder sessionViewHolder = new SessionsAdapter.SessionViewHolder(findView(R.id.item_list_session), null);
		sessionViewHolder.bind(event);

		ArrayList<Photo> imageList = EventRepository.getPhotos(event);
		
		// With no photos the whole gallery block is hidden and setPhotos is skipped.
		findView(R.id.gallery_layout).setVisibility(imageList.isEmpty() ? View.GONE : View.VISIBLE);
		
		if (!imageList.isEmpty())
		{
			galleryView.setPhotos(imageList);
		}
		
		// When loyalty is hidden none of the loyalty views is touched, so they keep their layout
		// visibility.
		if (!event.isLoyaltyHidden())
		{
			// Three cases: a positive discount shows the percent and the reduced total, a
			// non-participating event hides the line, and a participating event with no discount
			// shows the "affected" text.
			if (event.getLoyaltyDiscount() > 0)
			{
				findView(R.id.loyalty_discount_divider).setVisibility(View.VISIBLE);
				TextView loyaltyDiscount = (TextView) findView(R.id.loyalty_discount);
				loyaltyDiscount.setVisibility(View.VISIBLE);
				BigDecimal total;
				if (event.getLoyaltyDiscount() == 0)
				{
					total = event.getTotalPrice();
				}
				else
				{
					// sum of service prices, each reduced by its own loyalty discount percent
					total = BigDecimal.ZERO;
					for (EventService service : event.event_services)
					{
						BigDecimal price;
						if (service.loyalty_program_discount == 0)
						{
							price = service.price;
						}
						else
						{
							// Example: price 1000 with a 10 percent discount gives 1000/100 = 10,
							// times 10 = 100, so 900 is added; the divide keeps the price's scale
							// and rounds with AppConfig.ROUNDING.
							price = service.price.subtract(service.price.divide(BigDecimal.valueOf(100L), AppConfig.ROUNDING)
									.multiply(BigDecimal.valueOf(service.loyalty_program_discount)));
						}
						total = total.add(price);
					}
				}
				loyaltyDiscount.setText(activity.getString(R.string.view_session_loyalty_discount, event.getLoyaltyDiscount(), AppUtils.formatMoney(total, event.getCurrency())));
			}
			else if (!event.participates_in_loyalty_program)
			{
				findView(R.id.loyalty_discount_divider).setVisibility(View.GONE);
				findView(R.id.loyalty_discount).setVisibility(View.GONE);
			}
			else
			{
				findView(R.id.loyalty_discount_divider).setVisibility(View.VISIBLE);
				findView(R.id.loyalty_discount).setVisibility(View.VISIBLE);
				((TextView) findView(R.id.loyalty_discount)).setText(activity.getString(R.string.view_session_loyalty_affected));
			}
		}

		final View bonusDivider = findView(R.id.bonus_divider);
		final TextView bonusComment = (TextView) findView(R.id.bonus_comment);

		// bonus info is always hidden
		bonusDivider.setVisibility(View.GONE);
		bonusComment.setVisibility(View.GONE);

		final Contact contact = event.contact;
		// Only an editable contact gets the ContactEventFilter pass over the services and a click
		// handler on the card; otherwise no listener is set here.
		if (contact != null && contact.isEditable())
		{
			AppUtils.forEach(event.event_services, new ContactEventFilter(contact, 3));

			setClickListener(findView(R.id.item_list_session), new ClickHandler(this, event, 0xb));
		}
	}
	
	@Override
	public void onRefresh()
	{
		Event event = EventRepository.findEvent(((SessionViewActivity) activity).getSessionId());
		// A missing event, or one with a prepayment, goes through ActionDispatcher; any other
		// cached event goes through DispatchPairRunnable and EventLoadCallback. Both branches
		// request the same session id again.
		if (event == null || event.prepayment != null)
		{
			if (event != null)
			{
				galleryView.post(new TaskRunnable(this, event, 0xd));
			}
			subscribeWith(SalonRepository.INSTANCE.getEvent(((SessionViewActivity) activity).getSessionId()), new ActionDispatcher(this, 0xb));
		}
		else
		{
			galleryView.post(new DispatchPairRunnable(this, event, 0xc));
			subscribeTo(SalonRepository.INSTANCE.getEvent(((SessionViewActivity) activity).getSessionId()), new EventLoadCallback(this));
		}
	}

}
