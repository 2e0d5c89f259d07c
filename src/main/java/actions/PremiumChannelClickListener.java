package actions;

import android.content.Intent;
import android.view.View;

import app.chip.ChipView;

import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;

/**
 * The server SMS chip: without a paid tariff it explains the feature; switching it on goes through
 * the activation screen (its result, request 9349, selects the chip); switching it off toggles it
 * at once.
 */
public final class PremiumChannelClickListener implements View.OnClickListener {
    public final ModernNotificationEditActivity activity;
    public final ChipView chip;

    public PremiumChannelClickListener(ModernNotificationEditActivity activity, ChipView chip) {
        this.activity = activity;
        this.chip = chip;
    }

    @Override
    public void onClick(View v) {
        NotificationInformationActivity.FeatureDescription description = NotificationChannel.SMS_SERVER.describeForNotification(null);
        if (description == NotificationChannel.premiumFeatureDescription) {
            NotificationInformationActivity.show(activity, description);
        } else if (chip.isSelected()) {
            activity.channelClickListener.onClick(chip);
        } else {
            activity.startActivityForResult(new Intent(activity, ServerSmsActivationActivity.class), 9349);
        }
    }
}
