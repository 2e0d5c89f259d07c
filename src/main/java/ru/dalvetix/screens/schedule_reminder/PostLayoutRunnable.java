package ru.dalvetix.screens.schedule_reminder;

/**
 * Runs once the three day lists have their merged slots: loading is over, so each column shows
 * its slots or its empty message instead of the spinner.
 */
public final class PostLayoutRunnable implements Runnable {
    public final ScheduleSlotsCallback callback;

    public PostLayoutRunnable(ScheduleSlotsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ScheduleRemindActivity activity = callback.activity;
        activity.leftAdapter.showProgress = false;
        activity.centerAdapter.showProgress = false;
        activity.rightAdapter.showProgress = false;
        activity.leftAdapter.notifyDataSetChanged();
        activity.centerAdapter.notifyDataSetChanged();
        activity.rightAdapter.notifyDataSetChanged();
    }
}
