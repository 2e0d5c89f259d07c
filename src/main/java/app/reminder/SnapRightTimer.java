/*
 * Animates the bubble toward the right edge over 500 ms in 5 ms ticks. Each tick sets x to the
 * right-aligned position plus an offset from WhatsappFloatingService.dampedOscillation, and at the
 * end the timer pins the bubble flush right.
 */
package app.reminder;

import android.os.CountDownTimer;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class SnapRightTimer extends CountDownTimer {
    public final WhatsappFloatingService service;
    public final int distance;
    public WindowManager.LayoutParams layoutParams;

    public SnapRightTimer(WhatsappFloatingService service, int distance) {
        super(500, 5);
        this.service = service;
        this.distance = distance;
        // Layout params are read once here, so floatingLayout must be non-null when the timer is
        // built.
        this.layoutParams = (WindowManager.LayoutParams) this.service.floatingLayout.getLayoutParams();
    }

    @Override
    public final void onFinish() {
        if (service.floatingLayout != null) {
            // Flush right means screen width minus bubble width, e.g. 1080 − 150 = 930.
            layoutParams.x = service.screenSize.x - service.floatingLayout.getWidth();
            service.windowManager.updateViewLayout(service.floatingLayout, layoutParams);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (service.floatingLayout != null) {
            // Tick index from 0 to about 100, e.g. 100 ms left gives 80.
            long progress = (500L - millisUntilFinished) / 5L;
            int offset = (int) WhatsappFloatingService.dampedOscillation(service, progress, distance);
            layoutParams.x = service.screenSize.x + offset - service.floatingLayout.getWidth();
            service.windowManager.updateViewLayout(service.floatingLayout, layoutParams);
        }
    }
}
