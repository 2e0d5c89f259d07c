/*
 * Uploads locally stored photos in jobs grouped by event, one photo at a time, then saves the
 * event with the new photo ids. start sets running and calls loadNextJob, which builds a job from
 * Photo rows with negative PhotoId; uploadJob recurses through pendingPhotos and hands the
 * finished job to UploadCompleteCallback, which calls loadNextJob again. The chain ends when no
 * job can be built or a request fails, and both paths clear running.
 */
package app.uploader;

import android.net.Uri;
import android.util.Log;

import app.connectivity.ConnectivityMonitor;
import app.dialogs.SalonRepository;
import events.EventMatcher;
import app.storage.EventPhotoStore;
import repository.EventRepository;
import utils.AppUtils;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import nh.BaseSubscriber;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import app.mainthread.MainThreadScheduler;

public class UploadManager
{
	public static UploadManager instance = null;

	/**
	 * Guards start against a second concurrent chain; cleared when the chain ends or fails.
	 */
	public boolean running = false;

	/**
	 * Held here: the monitor keeps its listeners only weakly.
	 */
	public final OnlineListener onlineListener = new OnlineListener(this);

	public UploadManager()
	{
		// Each instance registers itself, so every later ONLINE report calls start.
		ConnectivityMonitor.instance.addListener(onlineListener);
	}

	public static class UploadJob
	{
		public ArrayList<Photo> allPhotos = new ArrayList<Photo>();
		public ArrayList<Photo> pendingPhotos = new ArrayList<Photo>();
		public ArrayList<Photo> loadedPhotos = new ArrayList<Photo>();
		public Event event = null;

		public UploadJob(Event event, List<Photo> photos)
		{
			allPhotos.addAll(photos);
			pendingPhotos.addAll(photos);
			this.event = event;
		}
	}

	public void uploadJob(final UploadJob job)
	{
		// Base case: all photos are uploaded, so the event is updated and the job finishes.
		if (job.pendingPhotos.isEmpty())
		{
			final ArrayList photoIds = new ArrayList();
			AppUtils.forEach(job.loadedPhotos, new EventPhotoStore(photoIds, 0x6));
			job.event.images.addAll(photoIds);

			Log.v("uploader", "finishing job, size: " + photoIds.size() + " total event photos: " + job.event.images.size());

			SalonRepository.INSTANCE.updateEvent(job.event)
					.subscribeOn(MainThreadScheduler.get())
					.observeOn(MainThreadScheduler.get())
					.subscribe(new UploadCompleteCallback(this, job));
		}
		else
		{
			Log.v("uploader", "start loading photo");

			// Always uploads the head of the list; on success it moves to loadedPhotos and
			// uploadJob runs again, so photos go strictly in order.
			final Photo pendingPhoto = job.pendingPhotos.get(0);
			SalonRepository.INSTANCE.uploadPhoto(Uri.parse(pendingPhoto.photo))
					.observeOn(MainThreadScheduler.get())
					.subscribe(new BaseSubscriber()
					{
						@Override
						public void onError(Throwable e)
						{
							Log.v("uploader", "error loading photo");
							if (running)
							{
								Log.v("uploader", "stopped");
								running = false;
							}
						}

						@Override
						public void onNext(Object result)
						{
							Photo photo = (Photo) result;
							job.loadedPhotos.add(photo);
							job.pendingPhotos.remove(pendingPhoto);
							Log.v("uploader", "complete loading photo");
							uploadJob(job);
						}

						@Override
						public void onCompleted()
						{
						}
					}
			);
		}
	}

	public void loadNextJob()
	{
		Log.v("uploader", "get next job");

		final List<Photo> unsyncedPhotos = new Select().from(Photo.class).where("PhotoId < 0").execute();
		UploadJob job = null;

		if (!unsyncedPhotos.isEmpty())
		{
			Event event = null;
			// Takes the first photo whose event is found locally; photos whose event is missing
			// are skipped. Example: event ids 7 (missing) and 9 give a job for event 9.
			for (int idx = 0; event == null && idx < unsyncedPhotos.size(); ++idx)
			{
				event = EventRepository.findEvent(unsyncedPhotos.get(idx).event_id);
			}
			if (event != null)
			{
				Log.v("uploader", "new job created");
				job = new UploadJob(event, AppUtils.filter(unsyncedPhotos, new EventMatcher(event, 0x4)));
			}
		}

		if (job == null)
		{
			if (running)
			{
				Log.v("uploader", "stopped");
				running = false;
			}
		}
		else
		{
			Log.v("uploader", "new job: event: " + job.event.id + " photos: " + job.pendingPhotos.size());
			uploadJob(job);
		}
	}

	public void start()
	{
		if (running)
		{
			return;
		}
		running = true;
		Log.v("uploader", "started");
		loadNextJob();
	}
}
