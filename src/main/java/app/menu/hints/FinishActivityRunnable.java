/*
 * A Runnable that closes a NewClientSessionMenuActivity without a closing animation; both variant
 * branches do the same thing.
 */
package app.menu.hints;

import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;

public final class FinishActivityRunnable implements Runnable
{
    public final int variant;
    public final NewClientSessionMenuActivity activity;

    public FinishActivityRunnable(final NewClientSessionMenuActivity activity, final int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        switch (variant)
        {
            case 0:
                activity.finish();
                // Passing 0 for both animations right after finish suppresses the exit transition.
                activity.overridePendingTransition(0, 0);
                return;
            default:
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
        }
    }
}
