/*
 * Retrofit callback for deleting one gallery photo: success removes the photo from local storage,
 * while failure makes the portfolio reload its pictures from the stored list.
 */
package app.portfolio;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;

public final class PhotoDeleteCallback implements Callback<Object> {

	public final int photoId;

	public final PortfolioController controller;

	public PhotoDeleteCallback(PortfolioController portfolio, int photoId) {
		this.controller = portfolio;
		this.photoId = photoId;
	}

	@Override
	public void success(Object obj, Response response) {
		EventRepository.deletePhotoLocally(photoId);
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		controller.refreshPhotos();
	}
}
