/*
 * Drags a floating bubble window owned by WhatsappFloatingService and decides what a release
 * means. ACTION_DOWN records the start positions in the service and schedules a delayed runnable
 * that shows a close target. ACTION_MOVE moves the bubble from those start values, and pulls it
 * into an enlarged close target when the finger is inside that target's zone. ACTION_UP hides the
 * target, then stops the service if the bubble was dropped on it, launches the app on a short tap,
 * and otherwise clamps and edge-snaps the bubble. DOWN must come before MOVE and UP, because both
 * read the start values it writes into the service.
 */
package app.reminder;

import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class BubbleTouchListener implements View.OnTouchListener {
    public final WhatsappFloatingService service;
    /**
     * Time of the last ACTION_DOWN in wall-clock milliseconds, used on release to tell a tap
     * (under 300 ms) from a drag.
     */
    public long downTime;
    /**
     * Set only by showCloseRunnable and cleared on ACTION_UP; while false, moves never test the
     * close zone.
     */
    public boolean closeVisible;
    public boolean inCloseZone;
    /**
     * Size of removeIcon's layout params captured at each ACTION_DOWN, so the icon can be scaled
     * to 1.5 times this size and restored later.
     */
    public int savedWidth;
    public int savedHeight;
    public Handler handler;
    public Runnable showCloseRunnable;

    public BubbleTouchListener(WhatsappFloatingService service) {
        this.service = service;
        this.downTime = 0;
        this.closeVisible = false;
        this.inCloseZone = false;
        this.savedWidth = 0;
        this.savedHeight = 0;
        this.handler = new Handler();
        // Shows the close target centred at the bottom of the screen
        showCloseRunnable = new Runnable() {
            @Override
            public final void run() {
                // Returns without setting closeVisible if the remove layout is gone, so later
                // moves skip the close-zone logic.
                if (BubbleTouchListener.this.service.removeLayout == null) {
                    return;
                }
                BubbleTouchListener.this.closeVisible = true;
                BubbleTouchListener.this.service.removeLayout.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams removeLayoutParams = (WindowManager.LayoutParams) BubbleTouchListener.this.service.removeLayout.getLayoutParams();
                // Centres the target horizontally, e.g. a 1080 px screen and a 200 px wide layout
                // give x = 440.
                removeLayoutParams.x = (BubbleTouchListener.this.service.screenSize.x - BubbleTouchListener.this.service.removeLayout.getWidth()) / 2;
                // Places the target's bottom edge dpToPx() pixels above the bottom of the screen.
                removeLayoutParams.y = (BubbleTouchListener.this.service.screenSize.y - (BubbleTouchListener.this.service.dpToPx() + BubbleTouchListener.this.service.removeLayout.getHeight()));
                BubbleTouchListener.this.service.windowManager.updateViewLayout(BubbleTouchListener.this.service.removeLayout, removeLayoutParams);
            }
        };
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false when there is no bubble, leaving the event unconsumed.
        if (service.floatingLayout == null) {
            return false;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingLayout.getLayoutParams();
        // Raw screen coordinates are used so the reference does not shift as the window under the
        // finger moves.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // A long press reveals the close target
                handler.postDelayed(showCloseRunnable, 600L);
                savedWidth = service.removeIcon.getLayoutParams().width;
                savedHeight = service.removeIcon.getLayoutParams().height;
                service.initialX = x;
                service.initialY = y;
                service.initialTouchX = params.x;
                service.initialTouchY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // New position equals the bubble's start layout position plus the finger's travel,
                // e.g. down at raw (500, 800) with the bubble at (0, 300), then a move to (560,
                // 850), gives (60, 350).
                int deltaX = x - service.initialX;
                int deltaY = y - service.initialY;
                int newX = service.initialTouchX + deltaX;
                int newY = service.initialTouchY + deltaY;
                if (closeVisible) {
                    int screenCenterX = service.screenSize.x / 2;
                    int boxHalfWidth = (int) (savedWidth * 1.5);
                    int boxHeight = (int) (savedHeight * 1.5);
                    int screenHeight = service.screenSize.y;
                    // The zone is 3 × savedWidth wide around the screen centre and 1.5 ×
                    // savedHeight tall from the bottom, e.g. a 1080 px screen and a 100 px icon
                    // give x from 390 to 690.
                    if (x >= screenCenterX - boxHalfWidth && x <= screenCenterX + boxHalfWidth && y >= screenHeight - boxHeight) {
                        // Over the close target: enlarge it and snap the bubble onto it
                        inCloseZone = true;
                        int removeX = (int) ((service.screenSize.x - savedWidth * 1.5) / 2.0);
                        int removeY = (int) (screenHeight - (savedHeight * 1.5 + service.dpToPx()));
                        // The height check enlarges and re-lays out the target only on the first
                        // move into the zone, not on every later move.
                        if (service.removeIcon.getLayoutParams().height == savedHeight) {
                            service.removeIcon.getLayoutParams().height = (int) (savedHeight * 1.5);
                            service.removeIcon.getLayoutParams().width = (int) (savedWidth * 1.5);
                            WindowManager.LayoutParams removePos = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                            removePos.x = removeX;
                            removePos.y = removeY;
                            service.windowManager.updateViewLayout(service.removeLayout, removePos);
                        }
                        // Offsets the bubble by half the size difference so it sits centred over
                        // the enlarged target.
                        params.x = removeX + Math.abs(service.removeLayout.getWidth() - service.floatingLayout.getWidth()) / 2;
                        params.y = removeY + Math.abs(service.removeLayout.getHeight() - service.floatingLayout.getHeight()) / 2;
                    } else {
                        inCloseZone = false;
                        // Outside the zone the icon is restored and the target re-centred on every
                        // move, undoing any earlier enlargement.
                        service.removeIcon.getLayoutParams().height = savedHeight;
                        service.removeIcon.getLayoutParams().width = savedWidth;
                        WindowManager.LayoutParams removePos = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                        removePos.x = (service.screenSize.x - service.removeLayout.getWidth()) / 2;
                        removePos.y = (service.screenSize.y - (service.dpToPx() + service.removeLayout.getHeight()));
                        service.windowManager.updateViewLayout(service.removeLayout, removePos);
                        params.x = newX;
                        params.y = newY;
                    }
                } else {
                    params.x = newX;
                    params.y = newY;
                }
                service.windowManager.updateViewLayout(service.floatingLayout, params);
                return true;
            case MotionEvent.ACTION_UP:
                // Without a remove layout the release is ignored, with no clamping or snapping.
                if (service.removeLayout == null) {
                    return true;
                }
                closeVisible = false;
                service.removeLayout.setVisibility(View.GONE);
                service.removeIcon.getLayoutParams().height = savedHeight;
                service.removeIcon.getLayoutParams().width = savedWidth;
                handler.removeCallbacks(showCloseRunnable);
                // Dropped on the target: the service is stopped and its views cleared, skipping
                // the tap and snap handling.
                if (inCloseZone) {
                    service.stopSelf();
                    service.clearViews2();
                    inCloseZone = false;
                    return true;
                }
                int moveX = x - service.initialX;
                int moveY = y - service.initialY;
                // A short tap without movement opens the app
                if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5 && System.currentTimeMillis() - downTime < 300L) {
                    service.handler.removeCallbacks(service.clearViewsRunnable);
                    service.handler.postDelayed(service.clearViewsRunnable, 0L);
                    service.stopSelf();
                    o4.c.b().i(new WhatsappFloatingService.UnusedMarker());
                    service.startActivity(service.buildLaunchIntent());
                }
                // Keep the bubble vertically inside the screen
                int finalY = moveY + service.initialTouchY;
                int v = service.dpToPx();
                if (finalY < 0) {
                    finalY = 0;
                } else if (finalY + v + service.floatingLayout.getHeight() > service.screenSize.y) {
                    finalY = service.screenSize.y - (v + service.floatingLayout.getHeight());
                }
                // This writes into the bubble's layout params object without calling
                // updateViewLayout here.
                params.y = finalY;
                inCloseZone = false;
                service.snapToEdge(x);
                return true;
        }
        return true;
    }
}
