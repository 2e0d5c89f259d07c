/*
 * Shows the start screen while its flag is absent from salon_preferences and follows it with the
 * hint screen. It also opens a master's details when a TextHolder event arrives. onCreate2 writes
 * the flag, opens the menu drawer and starts StartActivity for a result. handleActivityResult
 * launches HintActivity when that result returns and a session exists, and always for the other
 * handled request code.
 */
package app.customerhome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.api.callbacks.CustomerApi;
import app.dialogs.SalonRepository;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.holder2.TextHolder;
import rx.Subscriber;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.start.HintActivity;
import ru.dalvetix.screens.start.StartActivity;

public final class StartScreenController extends ScreenDelegate {
    public StartScreenController(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 4535 && CustomerApi.getInstance().hasSession())
            HintActivity.start(activity);
        if(requestCode == 1204)
            HintActivity.start(activity);
    }

    /**
     * Treats the event text as a master identifier, fetches the public master and opens its
     * details; load failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder holder) {
        EventBus eventBus = EventBus.getDefault();
        // drop the sticky copy of this event
        eventBus.removeStickyEvent(holder);
        SalonRepository.INSTANCE
                .getMasterPublic(holder.text)
                .subscribe(new Subscriber<Master>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("StartScreenController", "Failed to load master " + holder.text, e);
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onNext(Master master) {
                        CustomerMasterDetailsActivity.start(activity, new MarketMaster(master));
                    }
                });
    }

    @Override
    public final void unregisterEventBus() {
        super.unregisterEventBus();
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        SharedPreferences prefs = activity.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        String key = "StartScreenController.KEY_START_SCREEN_SHOWN";
        // Only the key's presence is checked, so any stored value, even false, suppresses the
        // screen.
        boolean shouldShow = !prefs.contains(key);

        if(shouldShow) {
            // The flag is written before StartActivity launches, so the screen is not shown again
            // even if it is left without finishing.
            prefs.edit().putBoolean(key, true).apply();
            ((CustomerMainActivity)activity).pushHandler.toggleDrawer();
            activity.startActivityForResult(new Intent(activity, StartActivity.class), 4535);
        }
    }
}
