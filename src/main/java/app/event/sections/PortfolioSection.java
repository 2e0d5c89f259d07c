/*
 * Runs the session's photo gallery: bind styles the PortfolioView and its empty placeholder,
 * onEventReady loads the event's photos and installs AddPhotoListener and RemovePhotoListener, and
 * onActivityResult hands a picked image to the cropper. The request code 8249 is shared with
 * AddPhotoListener, so both must change together. The session's photos list, read by applyChanges,
 * is the state the listeners and PhotoUploadCallback edit.
 */
package app.event.sections;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import events.BaseEventActivity;
import app.screens.ImageCropper;
import repository.EventRepository;
import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

public final class PortfolioSection extends SessionEditSection {

    public PortfolioView portfolio;
    public TextView emptyView;

    public Event event;

    @Override
    public final void bind(BaseEventActivity activity, View holder) {
        this.view = holder;
        this.activity = activity;
        portfolio = (PortfolioView) findView(R.id.session_portfolio);
        // bind sets type 3 and onEventReady later switches it to 2, so the view takes type 2 only
        // once an event is loaded.
        portfolio.setType(3);
        portfolio.emptyTextView.setText(R.string.portfolio_empty_for_session);
        portfolio.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);

        emptyView = portfolio.findViewById(R.id.portfolio_empty_view);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.ic_nc_photos, 0, 0);
        emptyView.setTextColor(0xffd8d8d8);
        emptyView.setTextSize(10);
        emptyView.setTypeface(null);

        ViewUtils.setTypeface(null, (TextView) findView(R.id.gallery_title));
    }

    @Override
    public final boolean applyChanges(Event event) {
        // Ignores the passed event: changes count as applied only when the session holds at least
        // one photo, so an empty gallery returns false.
        return !getSession().photos.isEmpty();
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        this.event = event;
        // A null images list is treated like an empty one and leaves the placeholder showing.
        if (event.images != null && !event.images.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            ArrayList<Photo> photoList = EventRepository.getPhotos(event);
            portfolio.setPicturesList(photoList);
            portfolio.container.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        portfolio.setType(2);
        // Listeners are attached only here, so adding or removing photos does nothing before an
        // event is ready.
        portfolio.setOnAddPortfolioListener(new AddPhotoListener(this));
        portfolio.setOnRemoveFromPortfolioListener(new RemovePhotoListener(this));
    }

    @Override
    public void onEventUpdated(Event event) {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, before the request code and status are checked.
        ImageCropper.getCroppedUri(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final int REQ_PORTFOLIO_ADD = 8249;
            if (requestCode == REQ_PORTFOLIO_ADD) {

                final Uri imageUri;
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();

                    if (imageUri == null) {
                        Toast.makeText(activity, R.string.choose_image_error, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The picked Uri goes to the cropper, and pendingCallback is then pointed at a
                    // listener that holds this section.
                    ImageCropper.startCrop(activity, imageUri);
                    ImageCropper.pendingCallback =
                            new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 29);

                }
            }
        }
    }

}
