package app.avito;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;

public final class AvitoSettingsCallback implements Callback<Master> {
    public final AvitoSettingsActivity activity;
    public final boolean enabled;

    public AvitoSettingsCallback(AvitoSettingsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void success(Master master, Response response) {
    }

    /**
     * On failure the switch goes back to its state before the request. The listener acts only while
     * checkedListener.suppressed is true, so that is false for the change and true again after it.
     */
    @Override
    public void failure(RetrofitError error) {
        activity.checkedListener.suppressed = false;
        activity.avitoSwitch.setChecked(!this.enabled);
        activity.checkedListener.suppressed = true;
    }
}
