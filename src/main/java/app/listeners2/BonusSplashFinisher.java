/*
 * Animation listener that closes the bonus splash screen when its fade-out animation ends; the
 * cancel, repeat and start callbacks do nothing.
 */
package app.listeners2;

import android.animation.Animator;

import ru.dalvetix.screens.bonus_splash.BonusSplashActivity;

public final class BonusSplashFinisher implements Animator.AnimatorListener {
    public final BonusSplashActivity activity;

    public BonusSplashFinisher(BonusSplashActivity bonusSplashActivity) {
        this.activity = bonusSplashActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Finishing here keeps the screen visible until the fade has run. Android also calls
        // onAnimationEnd after a cancel, so a cancelled fade still closes the screen.
        this.activity.finish();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
