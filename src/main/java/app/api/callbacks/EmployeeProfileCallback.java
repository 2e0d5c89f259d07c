/*
 * Applies a master profile returned after an employee profile field is saved. It fills in SMS
 * settings when needed, stores the master, updates the signed-in user and the global master, then
 * notifies the optional caller. The param string is used only in failure logging, so the log lines
 * show which field failed to save.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

import repository.EventRepository;
import logging.AppLogger;
import strings.StringUtils;
import utils.AppUtils;

public final class EmployeeProfileCallback extends ApiCallback2 {
    private final Callback callback;
    private final String   param;

    public EmployeeProfileCallback(Callback callback, String param) {
        this.callback = callback;
        this.param    = param;
    }

    @Override
    public void success(Object o, Response response) {
        Master master = (Master) o;
        AppUtils.setLoading(false);
        // SMS settings are created only when all of these hold: the returned master has none, a
        // global master is already set, and the returned master is not an employee.
        if (master != null
                && master.smsSettings == null
                && GlobalData.getInstance().getMaster() != null
                && !master.isEmployee()) {
            master.initSmsSettings();
        }
        if (master != null) {
            EventRepository.save(master);
        }
        User user = GlobalData.getInstance().getUser();
        if (user != null && master != null && user.getId() == master.id) {
            GlobalData.getInstance().setUser(master);
        }
        // This runs even when master is null, so a null reply also sets the global master to null.
        GlobalData.getInstance().setMaster(master);
        if (callback != null) {
            callback.success(master, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        if (callback != null) {
            callback.failure(error);
        }
        // The param is logged first, then the error text and exception when an error exists, or
        // the word "null" when the error itself is null.
        AppLogger.instance.debug("saveEmployeeProfileParam",
                StringUtils.builderOf(" saveEmployeeProfileParam failed: ").append(param).toString());
        if (error != null) {
            AppLogger.instance.debug("saveEmployeeProfileParam", error.toString());
            AppLogger.instance.logException(error);
            return;
        }
        AppLogger.instance.debug("saveEmployeeProfileParam", "null");
    }
}
