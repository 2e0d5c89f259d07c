/*
 * Completion step of one upload job: stores the server's updated event locally, runs the per-photo
 * action over all the job's photos, then asks the manager for the next job.
 */
package app.uploader;

import android.util.Log;

import app.booking.ActionDispatcher2;
import repository.EventRepository;
import utils.AppUtils;

import com.activeandroid.ActiveAndroid;

import nh.BaseSubscriber;

import ru.dalvetix.model.Event;

public class UploadCompleteCallback extends BaseSubscriber
{
	public final UploadManager uploader;
	public final UploadManager.UploadJob job;

	public UploadCompleteCallback(UploadManager uploader, UploadManager.UploadJob job)
	{
		this.uploader = uploader;
		this.job = job;
	}

	@Override
	public void onError(Throwable e)
	{
		Log.v("uploader", "error finishing job");
		// Clearing running lets a later start call, such as on reconnect, begin again.
		if (uploader.running)
		{
			Log.v("uploader", "stopped");
			uploader.running = false;
		}
	}

	@Override
	public void onNext(Object result)
	{
		Event event = (Event) result;
		// The event save and the photo updates commit as one transaction.
		ActiveAndroid.beginTransaction();
		EventRepository.saveEvent(event);
		AppUtils.forEach(job.allPhotos, new ActionDispatcher2(job, 0x1d));
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		Log.v("uploader", "job finish complete");
		uploader.loadNextJob();
	}

	@Override
	public void onCompleted()
	{
	}
}
