package app.gallery;

import android.app.Activity;

import java.util.ArrayList;

import app.dialogs.ProgressSubscriber;

import ru.dalvetix.model.Photo;
import ru.dalvetix.views.gallery.GalleryView;

/**
 * Waits for an uploaded photo and adds it to the gallery it was picked for.
 */
public final class PhotoAddedSubscriber extends ProgressSubscriber<Photo> {
    public final GalleryView gallery;

    public PhotoAddedSubscriber(GalleryView gallery, Activity activity) {
        super(activity);
        this.gallery = gallery;
    }

    @Override
    public final void onNext(Photo photo) {
        ArrayList<Photo> photos = new ArrayList<>(gallery.getPhotos());
        photos.add(photo);
        gallery.setPhotos(photos);
    }
}
