package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.math.BigDecimal;

import androidx.fragment.app.FragmentActivity;
import androidx.profileinstaller.ProfileInstaller;

import app.click2.BonusConfirmSection;
import app.service.AppServiceManager;
import app.sms.SmsModuleDownloader;
import app.sms.SmsModuleManager;
import app.ui4.EventCreateCallback;
import app.ui4.SessionEditFragment;
import app.ui4.SettingsFragment;
import app.ui4.ViewSessionFragment;
import app.ui5.SettingsCallWidgetActivity;
import keys.KeyBuilder;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;
import smsstatus.SmsStatusActivity;
import utils.AppUtils;

/**
 * A task bound to one screen; the id picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class ScreenTask implements Runnable {
    public final Object target;
    public final int id;

    public ScreenTask(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 3:
                // The profile installer's deferred write, on its one-thread pool.
                ProfileInstaller.writeProfile((Context) target);
                return;
            case 10: {
                // The SMS helper is bound: a ready helper closes the status screen with OK.
                SmsStatusActivity activity = (SmsStatusActivity) target;
                activity.refreshStatus();
                if (AppServiceManager.instance.isReady()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return;
            }
            case 12: {
                // The download has its size: the open install screen shows its progress.
                SmsModuleManager module = ((SmsModuleDownloader) target).module;
                SmsModuleManager.StateListener listener = module.listener;
                if (listener != null) {
                    listener.onDownloadStarted(module.fileSize);
                }
                return;
            }
            case 14: {
                // The call panel controller is ready: the switch shows its state without asking
                // the feature gate again.
                SettingsCallWidgetActivity activity = (SettingsCallWidgetActivity) target;
                if (activity.callWidgetSwitch == null) {
                    return;
                }
                activity.callWidgetSwitch.setOnCheckedChangeListener(null);
                activity.callWidgetSwitch.setChecked(activity.callWidgetSettings.isEnabled());
                activity.callWidgetSwitch.setOnCheckedChangeListener(activity.callWidgetListener);
                activity.settingsLayout.setVisibility(activity.callWidgetSwitch.isChecked() ? View.VISIBLE : View.GONE);
                return;
            }
            case 16:
                // The first batch is in: the reversed list shows its newest message.
                ((ChatActivity) target).messageList.scrollToPosition(0);
                return;
            case 19: {
                // As on the master's booking screen: a master with the loyalty program gives back
                // 10% of the price as bonuses, here the discount's price.
                BonusConfirmSection section = (BonusConfirmSection) target;
                Master master = ((DiscountDetailsActivity) section.activity).master;
                if (master == null) {
                    return;
                }
                section.confirmed = master.loyalty_program_enabled;
                BigDecimal price = section.getDetailsPresenter().discount.price_kopeks;
                section.bonusButton.setBonusesReceived(section.confirmed && price != null
                        ? price.movePointLeft(2).multiply(BigDecimal.valueOf(0.1)) : BigDecimal.ZERO);
                return;
            }
            case 20:
                // The session's client changed.
                ((SessionEditFragment) target).updateContactView();
                return;
            case 21: {
                // The new session's stock movements are saved: the editor closes.
                FragmentActivity activity = ((EventCreateCallback) target).fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            case 22:
                ((ViewSessionFragment) target).actionsListener.reject();
                return;
            case 23:
                ((ViewSessionFragment.OwnerHolder) target).change();
                return;
            case 25:
                // The loyalty program passed the feature gate.
                ((LoyaltySettingsActivity) target).updateVisibility();
                return;
            case 27:
                // The master is loaded: the booking goes on to the session editor.
                ((CustomerMasterDetailsActivity) target).startEditSession();
                return;
            case 28: {
                // The circle has collapsed: the dialog closes with no system transition.
                AbstractInfoDialog dialog = (AbstractInfoDialog) target;
                dialog.finish();
                dialog.overridePendingTransition(0, 0);
                return;
            }
            case 26:
                // The customer's main screen found no device token: it registers one, as AppInitTask does.
                new app.launch.AppInitTask().run();
                return;
            case 29: {
                SessionMoneyInput input = (SessionMoneyInput) target;
                AppUtils.showKeyboard(input.getContext(), input.moneyInput);
                return;
            }
            case 24: {
                // The paid check passed: the settings screen opens the SMS newsletters.
                FragmentActivity activity = ((SettingsFragment) target).getActivity();
                if (activity != null) {
                    KeyBuilder.launch(activity, BravaZaListActivity.class);
                }
                return;
            }
            default:
                throw new IllegalStateException("id " + id + " is not a task");
        }
    }
}
