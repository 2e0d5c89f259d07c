package dispatch;

import android.view.View;

import app.portfolio.PortfolioHeader;
import app.ui.ClickRouter;
import config.AppConfig;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import utils.AppUtils;

/**
 * Click listener of several screens; the kind picks what the click does. Kinds 5 and 6 are the
 * same clicks as app.listeners2.ClickDispatcher's.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5:
            case 6:
                new app.listeners2.ClickDispatcher(target, kind).onClick(view);
                return;
            case 11:
                // The highlighted picture does what the hint's button does.
                new ClickRouter((DBNotificationsHintDialogActivity) target, 12).onClick(view);
                return;
            case 12:
                // A tap beside the hint closes it like back.
                ((DBProfileHintDialogActivity) target).onBackPressed();
                return;
            case 15:
                // The cover picture comes back under 2, where the profile crops and saves it.
                AppConfig.AnalyticsEvents.AddCover.log();
                AppUtils.pickImage(((PortfolioHeader) target).activity, 2);
                return;
            case 16:
                // The info icon of a PRO tariff plate opens the tariffs, as the plate itself does.
                AppUtils.openProVersion(((ru.eldenex.screens.dashboard.view.TariffView) target).getContext());
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not a click");
        }
    }
}
