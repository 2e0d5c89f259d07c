/*
 * Deletes the adapter's selected photos one at a time. Each run takes the first selected photo and
 * asks the server to delete it. On success it removes the photo locally, records its index and
 * photo, and runs again. When the selection is empty or a deletion fails, onDone runs; after a
 * failure the failed photo is already out of the selection while later ones remain.
 */
package app.portfolio;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.model.Photo;

import repository.EventRepository;

public final class SequentialPhotoDeleter implements Runnable {
	public final PortfolioGalleryActivity.PhotoAdapter adapter;
	/**
	 * Filled in deletion order, one entry per successful deletion.
	 */
	public final ArrayList removedIndexes, removedPhotos;
	public final Runnable onDone;

	@Override
	public final void run() {
		// Requests never overlap: the next one starts only from the previous success callback.
		if (!adapter.selectedPhotos.isEmpty()) {
			Photo photo = adapter.selectedPhotos.remove(0);
			CustomerApi.getInstance().deleteMasterGallery(photo.id, new Callback<Object>() {
				@Override
				public final void success(Object obj, Response response) {
					EventRepository.deletePhotoLocally(photo.id);
					// Indexes come from the activity's list, which this class never changes, so
					// they are positions before any removal, e.g. deleting rows 2 then 5 records
					// [2, 5].
					removedIndexes.add(adapter.getActivity().photos.indexOf(photo));
					removedPhotos.add(photo);
					run();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					onDone.run();
				}
			});
			return;
		}
		// An empty selection at the start goes straight to onDone without a request.
		onDone.run();
	}

	public SequentialPhotoDeleter(PortfolioGalleryActivity.PhotoAdapter adapter, ArrayList removedIndexes, ArrayList removedPhotos, Runnable runnable) {
		this.adapter = adapter;
		this.removedIndexes = removedIndexes;
		this.removedPhotos = removedPhotos;
		this.onDone = runnable;
	}
}
