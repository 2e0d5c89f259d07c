/*
 * Synchronises the local masters table with a page of employees from the server. Each received
 * master gets the host master id, keeps its locally stored work slots, is persisted and has its
 * service links rebuilt. Persisted masters not in the page are then deleted in one transaction.
 */
package app.api.callbacks;

import android.database.sqlite.SQLiteConstraintException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import ru.dalvetix.model.EmployeePaginationResult;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

import repository.EventRepository;

public final class MastersSyncRunnable implements Runnable {
    public final EmployeePaginationResult result;

    public MastersSyncRunnable(EmployeePaginationResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        List<Master> persisted = EventRepository.getMasters();
        for (Master master : result.employees) {
            if (GlobalData.getInstance().getHostMaster() != null) {
                master.hostMasterId = GlobalData.getInstance().getHostMaster().id;
            }

            Master dummy = Master.findById(persisted, master.id);
            if (dummy != null) {
                // The local work slot values are copied over, so persisting the server copy does
                // not replace them with the server's values.
                master.workSlots = dummy.workSlots;
                master.public_work_slots = dummy.public_work_slots;
            }

            master.persist();
            new Delete().from(ServiceToEmployee.class).where("MasterId=?", master.id).execute();
            for (Service service : master.getServices()) {
                ServiceToEmployee serviceToEmployee = new ServiceToEmployee(master.id, service.id);
                serviceToEmployee.save();
            }
        }

        // Masters no longer returned by the server are removed locally
        persisted.removeAll(result.employees);
        try {
            ActiveAndroid.beginTransaction();
            for (Master local : persisted) {
                local.delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
