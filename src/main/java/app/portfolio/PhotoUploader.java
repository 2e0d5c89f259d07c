/*
 * Uploads a locally picked gallery photo when run, then reconciles the portfolio. The photo begins
 * as a pending entry in the controller's photos list and in the portfolio view. Success drops the
 * pending entry and swaps the view's picture for the Photo the server returns; failure drops it
 * from both.
 */
package app.portfolio;

import android.net.Uri;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

public final class PhotoUploader implements Runnable {
	public final PortfolioController portfolio;

	public final Photo photo;

	public PhotoUploader(PortfolioController portfolio, Photo photo) {
		this.portfolio = portfolio;
		this.photo = photo;
	}

	@Override
	public void run() {
		// photo.photo holds the local URI string that is uploaded.
		CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(photo.photo), new Callback() {
			@Override
			public void failure(RetrofitError retrofitError) {
				if (portfolio.photos != null) {
					portfolio.photos.remove(photo);
				}
				if (portfolio.portfolio != null) {
					portfolio.portfolio.removePicture(photo);
				}
				if (retrofitError == null && portfolio.fragment.getActivity() != null) {
					AppUtils.showAlert(portfolio.fragment.getActivity(), portfolio.fragment.getString(R.string.profile_error_loading_photo_title), portfolio.fragment.getString(R.string.profile_error_loading_photo_desc));
				}
			}

			@Override
			public void success(Object obj, Response response) {
				Photo photo2 = (Photo) obj;
				if (portfolio.photos != null) {
					// The pending copy leaves the list on both outcomes, so refreshPhotos stops
					// appending it.
					portfolio.photos.remove(photo);
				}
				if (portfolio.portfolio != null) {
					portfolio.portfolio.replacePicture(photo, photo2);
				}
			}
		});
	}
}
