/*
 * Animates the bubble toward the left edge over 500 ms in 5 ms ticks, setting x to minus an offset
 * from WhatsappFloatingService.dampedOscillation, and pins x to 0 when it finishes.
 */
package app.reminder;

import android.os.CountDownTimer;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class SlideLeftTimer extends CountDownTimer {
    public final WhatsappFloatingService service;
    public final int distance;
    public WindowManager.LayoutParams layoutParams;

    public SlideLeftTimer(WhatsappFloatingService service, int distance) {
        super(500L, 5L);
        this.service = service;
        this.distance = distance;
        // Layout params are read once here, so floatingLayout must be non-null when the timer is
        // built.
        this.layoutParams = (WindowManager.LayoutParams) service.floatingLayout.getLayoutParams();
    }

    @Override
    public final void onFinish() {
        if (service.floatingLayout != null) {
            layoutParams.x = 0;
            service.windowManager.updateViewLayout(service.floatingLayout, layoutParams);
        }
    }

    @Override
    public final void onTick(long time) {
        if (service.floatingLayout != null) {
            // Converts remaining time into a tick index from 0 to about 100, e.g. 250 ms left
            // gives 50.
            long progress = (500L - time) / 5L;
            int startX = 0;
            int offset = (int) WhatsappFloatingService.dampedOscillation(service, progress, distance);
            layoutParams.x = startX - offset;
            service.windowManager.updateViewLayout(service.floatingLayout, layoutParams);
        }
    }
}
