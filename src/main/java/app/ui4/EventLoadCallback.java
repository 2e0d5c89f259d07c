/*
 * Applies a freshly loaded event to DoSessionFragment. When the event differs, it replaces both
 * the fragment's copy and the host SessionActivity's copy; it then fills comment and money and
 * rebuilds the portfolio from the event's image ids, followed by photos added locally.
 */
package app.ui4;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import app.config.AppConstants;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.SessionActivity;
import utils.AppUtils;

public final class EventLoadCallback implements Callback {
	public final DoSessionFragment fragment;

public EventLoadCallback(final DoSessionFragment fragment) {
	this.fragment = fragment;
}

@Override
public final void success(Object o, Response response) {
	final Event event = (Event) o;
	// Does nothing once the fragment is detached.
	if(fragment.getActivity() != null) {
		if(fragment.event == null || !fragment.event.equals(event)) {
			fragment.event = event;
			fragment.getActivity().invalidateOptionsMenu();
			((SessionActivity) fragment.getActivity()).event = fragment.event;
		}
		if(fragment.event != null) {
			fragment.commentField.setText(fragment.event.getComment());
			// Zero or negative money leaves the field empty.
			fragment.moneyField.setText(fragment.event.getReceivedMoney().compareTo(BigDecimal.ZERO) > 0 ? String.valueOf(fragment.event.getReceivedMoney()) : "");
			if(fragment.event != null && fragment.event.images != null && !fragment.event.images.isEmpty()) {
				final ArrayList<Photo> photos = new ArrayList<>();
				for(Integer img_id : fragment.event.images) {
					final Photo photo = new Photo();
					photo.id = img_id;
					// Each id becomes a URL made of the base address, /images/, the id and the
					// session key, with a fixed default host when AppConstants.baseUrl is empty.
					// For example, id 42 gives base/images/42?session_key=key.
					photo.setPhoto(new StringBuilder(!TextUtils.isEmpty(AppConstants.baseUrl) ? AppConstants.baseUrl : "https://api.service.example").append("/images/").append(img_id).append("?session_key=").append(CustomerApi.getInstance().getSessionKey()).toString());
					photos.add(photo);
				}
				fragment.portfolioView.setPicturesList(photos);
				// Locally pending photos are appended after the server photos, at index -1.
				for(Photo photo : fragment.photos) {
					fragment.portfolioView.addPicture(photo, -1);
				}
			}
		}
	}
}

@Override
public final void failure(RetrofitError retrofitError) {
	AppUtils.hideProgress(true);
}
}
