/*
 * Process-wide countdown that limits how often a code can be resent, shared through the static
 * instance. startCountdown counts an attempt and starts a wait that grows with the attempt count.
 * tickRunnable then runs once a second on the main thread, decrements secondsLeft, saves it to
 * shared preferences and notifies listeners, ending with onFinished at zero. The constructor
 * restores the saved count and attempts, so a countdown survives a process restart on the same
 * day. Listeners join through register or subscribe and leave through unsubscribe.
 */
package registration4;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.SalonApp;

public final class ResendTimer {
    /**
     * Seconds per attempt; the full wait is this value times the attempt count.
     */
    public static int baseDelay = 60;
    public SharedPreferences prefs;
    public int secondsLeft;
    public ArrayList<ResendTimerListener> listeners = new ArrayList<>();
    /**
     * The first run is posted without delay, so the count drops by one right away: a 120-second
     * wait reads 119 after the first tick.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            ResendTimer.this.secondsLeft--;
            ResendTimer.this.getPrefs().edit().putInt("KEY_TIMER_COUNT", ResendTimer.this.secondsLeft).commit();
            Iterator it = ResendTimer.this.listeners.iterator();
            while (it.hasNext()) {
                ((ResendTimerListener) it.next()).onTick(ResendTimer.this.secondsLeft);
            }
            ResendTimer resendTimer = ResendTimer.this;
            // Re-posts itself while time remains; the run that reaches 0 calls onFinished instead
            // and stops.
            if (resendTimer.secondsLeft > 0) {
                resendTimer.handler.postDelayed(this, 1000L);
                return;
            }
            Iterator it2 = resendTimer.listeners.iterator();
            while (it2.hasNext()) {
                ((ResendTimerListener) it2.next()).onFinished();
            }
        }
    };
    /**
     * Bound to the main looper, so every tick and reset, and the listener calls they make, run on
     * the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int attempts = 0;
    // Clears the attempt counter an hour after the last attempt.
    public Runnable resetRunnable = new Runnable() {
        @Override
        public final void run() {
            ResendTimer.this.attempts = 0;
            ResendTimer.this.getPrefs().edit().putInt("KEY_TIMER_ATTEMPTS", 0).commit();
        }
    };
    /**
     * Created when the class is first used, and the constructor reads preferences through
     * SalonApp.instance, which must exist by then.
     */
    public static ResendTimer instance = new ResendTimer();

    public interface ResendTimerListener {
        void onFinished();

        void onStarted(int secondsLeft);

        void onTick(int secondsLeft);
    }

    public ResendTimer() {
        this.secondsLeft = getPrefs().getInt("KEY_TIMER_COUNT", 0);
        this.attempts = getPrefs().getInt("KEY_TIMER_ATTEMPTS", 0);
        Calendar calendar = Calendar.getInstance();
        // With no stored time the default is now, so a missing value counts as the same day and
        // nothing is reset.
        long lastAttemptMillis = getPrefs().getLong("KEY_LAST_ATTEMPT_TIME", calendar.getTimeInMillis());
        Calendar lastAttempt = Calendar.getInstance();
        lastAttempt.setTimeInMillis(lastAttemptMillis);
        // A countdown saved on another day is discarded.
        if (calendar.get(Calendar.DAY_OF_YEAR) != lastAttempt.get(Calendar.DAY_OF_YEAR)) {
            // Only the in-memory values are cleared; the stored ones stay until the next write.
            this.attempts = 0;
            this.secondsLeft = 0;
        }
        // A countdown that was still running when saved resumes ticking from the restored value.
        if (this.secondsLeft > 0) {
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.post(this.tickRunnable);
        }
    }

    public final void startCountdown() {
        int delay = baseDelay;
        this.attempts++;
        getPrefs().edit().putInt("KEY_TIMER_ATTEMPTS", this.attempts).commit();
        getPrefs().edit().putLong("KEY_LAST_ATTEMPT_TIME", System.currentTimeMillis()).commit();
        // Removing the pending tick stops a running countdown before the new one starts, so two
        // tick chains never run at once.
        if (this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
        Iterator<ResendTimerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            // Listeners receive baseDelay, not the full wait: on a third attempt they get 60 while
            // secondsLeft becomes 180.
            it.next().onStarted(delay);
        }
        // Every further attempt makes the wait longer.
        this.secondsLeft = delay * this.attempts;
        this.handler.post(this.tickRunnable);
        // Re-arming pushes the hourly reset back to an hour after this attempt. The reset clears
        // both the in-memory attempts and the stored value.
        this.handler.removeCallbacks(this.resetRunnable);
        this.handler.postDelayed(this.resetRunnable, 3600000L);
    }

    public final SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = SalonApp.instance.getSharedPreferences("salon_preferences", 0);
        }
        return this.prefs;
    }

    public final boolean isFinished() {
        // Zero or below counts as finished.
        return this.secondsLeft <= 0;
    }

    /**
     * Unlike subscribe, this always keeps the listener, so it also hears countdowns started later.
     */
    public final void register(ResendTimerListener resendTimerListener) {
        if (this.secondsLeft == 0) {
            resendTimerListener.onFinished();
        } else {
            resendTimerListener.onStarted(this.secondsLeft);
        }
        // Duplicates are skipped, so a listener is notified once per tick even if registered
        // twice; either way it first gets one immediate onFinished or onStarted call.
        if (this.listeners.contains(resendTimerListener)) {
            return;
        }
        this.listeners.add(resendTimerListener);
    }

    public final void subscribe(ResendTimerListener resendTimerListener) {
        if (this.secondsLeft == 0) {
            resendTimerListener.onFinished();
            return;
        }
        resendTimerListener.onStarted(this.secondsLeft);
        if (this.listeners.contains(resendTimerListener)) {
            return;
        }
        this.listeners.add(resendTimerListener);
    }

    public final void unsubscribe(ResendTimerListener resendTimerListener) {
        this.listeners.remove(resendTimerListener);
    }
}
