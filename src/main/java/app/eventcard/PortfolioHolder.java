/*
 * Shows the event's photo gallery and lets the user add photos while the event is still open. bind
 * finds and styles the views, and onEventReady and onEventUpdated both redraw through
 * showPortfolio. A picked image goes to the cropper, whose result is handed to ActionDispatcher2
 * bound to this holder. applyChanges copies the ids of the collected photos into the event it is
 * given.
 */
package app.eventcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;

import utils.AppUtils;

import events.BaseEventActivity;

import java.util.ArrayList;

import app.booking.ActionDispatcher2;
import app.kotlin.ViewUtils;
import app.screens.ImageCropper;
import app.ui4.MultiFunction;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

import repository.EventRepository;

public final class PortfolioHolder extends BaseSessionController {
    public PortfolioView portfolio;
    public TextView emptyView;
    /**
     * This list is kept apart from the stored photos loaded in showPortfolio, which only go to the
     * view; applyChanges turns this list into ids.
     */
    public ArrayList<Photo> photos = new ArrayList<>();
    public TextView galleryTitle;
    public Event event;

    @Override
    public final void bind(BaseEventActivity activity, View rootView) {
        this.view = rootView;
        this.activity = activity;

        portfolio = (PortfolioView) findView(R.id.session_portfolio);
        // Type 3 is the mode showPortfolio also uses for events that cannot be edited, while type
        // 2 allows adding.
        portfolio.setType(3);
        portfolio.emptyTextView.setText(R.string.portfolio_empty_for_session);
        portfolio.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);

        emptyView = (TextView) portfolio.findViewById(R.id.portfolio_empty_view);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_nc_photos, 0, 0);
        emptyView.setTextColor(0xFFD8D8D8);
        emptyView.setTextSize(10);
        emptyView.setTypeface(null);

        galleryTitle = (TextView) findView(R.id.gallery_title);

        ViewUtils.applyTypeface(null, galleryTitle);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        showPortfolio(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        showPortfolio(event);
    }

    public final void showPortfolio(Event event) {
        this.event = event;
        portfolio.setVisibility(View.VISIBLE);
        galleryTitle.setVisibility(View.VISIBLE);

        // With no image ids the empty hint is shown and the gallery is not reloaded from the
        // repository.
        if (event.images == null || event.images.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            ArrayList<Photo> photos = EventRepository.getPhotos(event);
            portfolio.setPicturesList(photos);
            portfolio.container.setVisibility(View.VISIBLE);
        }

        // Editing is allowed only for events that are active and not done.
        if (event.state != Event.EventState.done && event.isActive()) {
            portfolio.setType(2);
            // 8249 is the request code of the image picker
            portfolio.setOnAddPortfolioListener(() -> AppUtils.pickImage(activity, 8249));
            portfolio.setOnRemoveFromPortfolioListener((int id, String photo) -> {
                if (id <= 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        Photo test = photos.get(i);
                        if (test.photo.equals(photo)) {
                            photos.remove(i);
                            new Delete().from(Photo.class).where("PhotoId=?", id).execute();
                            break;
                        }
                    }
                }
            });
        } else {
            portfolio.setType(3);
            // A gallery that cannot be edited and has nothing in it is hidden together with its
            // title.
            portfolio.setVisibility(portfolio.getPicturesCount() > 0 ? View.VISIBLE : View.GONE);
            galleryTitle.setVisibility(portfolio.getPicturesCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageCropper.getCroppedUri(requestCode, resultCode, data);
        // Only an OK result from the picker that carries a URI is sent to the cropper, and other
        // request codes pass through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 8249 && data != null && data.getData() != null) {
            final Uri imageUri = data.getData();
            if (imageUri == null) {
                Toast.makeText(activity, R.string.choose_image_error, Toast.LENGTH_LONG).show();
                return;
            }
            ImageCropper.startCrop(activity, imageUri);
            // The cropper's result is delivered through this pending callback, which is bound to
            // this holder.
            ImageCropper.pendingCallback = new ActionDispatcher2(this, 3);
        }
    }

    @Override
    public final boolean applyChanges(Event event) {
        // Returns true only when there are photos. Their ids are appended to event.images, which
        // is created if missing; for example, photos with ids 5 and 7 and images [3] give [3, 5,
        // 7].
        if (!photos.isEmpty()) {
            ArrayList<Integer> ids = AppUtils.map(this.photos, MultiFunction.PHOTO_ID);
            if (event.images == null) {
                event.images = new ArrayList<>();
            }
            event.images.addAll(ids);
            return true;
        }
        return false;
    }

}
