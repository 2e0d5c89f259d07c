package worker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.reminder.AppComponents;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.core.app.JobIntentService;

import repository.EventRepository;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import utils.AppUtils;

/**
 * Background job service; each request is handled on a worker thread, and the actual work runs
 * on that thread.
 */
public final class SalonWorkService extends JobIntentService
{
  /**
   * Created with no explicit Looper, so it posts to the looper of the thread that constructs the
   * service.
   */
  public final Handler handler = new Handler();

  public static void enqueue(Context context, Intent work)
  {
    // Every request for this service is queued under job id 1002.
    JobIntentService.enqueueWork(context, SalonWorkService.class, 1002, work);
  }

  @Override
  public final void onHandleWork(Intent intent)
  {
    final CountDownLatch lock = new CountDownLatch(1);
    // The work runs on this worker thread.
    new Runnable()
    {
      @Override
      public void run()
      {
        SalonWorkService.this.getApplicationContext();
        AppComponents.ReminderScheduler dataManager = AppComponents.instance.getDataManager();
        // The stored sessions of the coming week get their reminders; then the worker goes on.
        User user = GlobalData.getInstance().getCurrentUser();
        if (user != null)
        {
          Calendar start = AppUtils.startOfDay(Calendar.getInstance());
          Calendar end = AppUtils.startOfDay(Calendar.getInstance());
          end.add(Calendar.DATE, 7);
          for (Event event : EventRepository.getEvents(user, start.getTime(), end.getTime()))
          {
            dataManager.schedule(event);
          }
        }
        lock.countDown();
      }
    }.run();
    try
    {
      // Blocks this worker thread for at most two minutes; an interrupt ends the wait early and is
      // ignored.
      lock.await(2, TimeUnit.MINUTES);
    }
    catch (InterruptedException e)
    {
    }
  }
}
