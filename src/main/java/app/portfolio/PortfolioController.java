/*
 * Connects the portfolio view to the user's gallery. It registers itself for the view's add,
 * remove and gallery callbacks, ties a storage permission request to the image picker, and fills
 * the view with photos. photos holds pending uploads that refreshPhotos appends after the stored
 * list. PhotoUploader removes entries from it, and PhotoDeleteCallback calls refreshPhotos after a
 * failed delete.
 */
package app.portfolio;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

import repository.EventRepository;

public final class PortfolioController implements DBPortfolioNew.AddPortfolioListener, DBPortfolioNew.RemoveFromPortfolioListener, DBPortfolioNew.GalleryShowListener {
	public DBPortfolioNew portfolio;
	public PhotoUploader2 listener;

	/**
	 * Pending photos not yet in the repository; refreshPhotos shows them after the stored ones.
	 */
	public ArrayList<Photo> photos = new ArrayList<>();
	public NetworkAwareActivity fragment;

	public PortfolioController(NetworkAwareActivity host, Fragment hostFragment, DBPortfolioNew portfolioView) {
		this.portfolio = portfolioView;
		this.fragment = host;
		portfolioView.setOnAddPortfolioListener(this);
		portfolioView.setOnRemoveFromPortfolioListener(this);
		portfolioView.setOnGalleryShowListener(this);
		// Once permission request 22 for writing external storage is granted, the image picker
		// opens.
		host.addPermissionListener(new ru.dalvetix.screens.BaseOfflineActivity.PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
			@Override
			public void run() {
				launchImagePicker();
			}
		
		}, 22));
		// One branch asks the server for the master's gallery and hands the result to
		// PhotosCallback; the other draws from local storage straight away.
		if (!ConnectivityMonitor.instance.isOnlineAvailable()) {
			CustomerApi.getInstance().getMasterGallery(GlobalData.getInstance().getCurrentUser().getId(), new PhotosCallback(this));
		} else {
			refreshPhotos();
		}
	}

	public void refreshPhotos() {
		List masterPhotos = EventRepository.getMasterPhotos(GlobalData.getInstance().getCurrentUser());
		// Replaces the view's list with the stored photos and then appends the pending ones, so a
		// refresh keeps uploads still in progress.
		portfolio.setPicturesList(masterPhotos);

		for (Photo photo : photos) {
			portfolio.addPicture(photo);
		}
	}

	public void launchImagePicker() {
		Intent imageIntent = AppUtils.createImageIntent();

		try {
			// Nothing starts when the host is not added; request code 3455 marks the chooser's
			// result.
			if (fragment.isAdded()) {
				fragment.startActivityForResult(Intent.createChooser(imageIntent, fragment.getString(R.string.choose_image)), 3455);
			}
		} catch (Exception e) {
			// A failure to start the chooser is reported to Crashlytics instead of propagating.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
