/*
 * Completes the save of a master after the server accepts it. With an avatar path, it sends the
 * image as a multipart upload and leaves the caller's notification to MasterSaveCallback. Without
 * a path, it stamps the host master id, persists the master, rebuilds its service links and stores
 * its services before telling the caller. Failures run the base class handling and then reach the
 * caller.
 */
package app.api.callbacks;

import android.text.TextUtils;

import com.activeandroid.query.Delete;

import java.io.File;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import app.api.ApiProvider;

import utils.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;

import repository.EventRepository;

public final class MasterSaveCallback3 extends CustomerApi.SilentCallback {
    public final CustomerApi repository;
    public final String path;
    public final Callback callback;

    public MasterSaveCallback3(CustomerApi repository, String path, Callback callback) {
        this.repository = repository;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Master result = (Master) o;
        AppUtils.setLoading(false);

        // With an avatar to upload, the upload callback finishes the save
        if (!TextUtils.isEmpty(path)) {
            // The upload targets the id from the server result, that is, the record just saved.
            int masterId = result.id;
            String path = this.path;
            Callback<Master> callback = this.callback;
            // Throws NullPointerException when no repository was given, before any upload starts.
            Objects.requireNonNull(repository);
            SalonsAPI api = ApiProvider.getApi();
            AppUtils.setUploading(false);
            api.putEmployeeAvatar(masterId, repository.getSessionKey(),
                    new TypedFile("multipart/form-data", new File(path)),
                    new MasterSaveCallback(callback));
        } else {
            // Without a host master, hostMasterId keeps whatever value the server result carried.
            if (GlobalData.getInstance().getHostMaster() != null) {
                result.hostMasterId = GlobalData.getInstance().getHostMaster().id;
            }

            result.persist();
            // Old links are deleted before new ones are written, so a dropped service leaves no
            // stale row. Example: with links to services 4 and 5 and a result listing only 5, both
            // rows go and one row for 5 is written.
            new Delete().from(ServiceToEmployee.class).where("MasterId=?", result.id).execute();
            for (Service service : result.getServices()) {
                ServiceToEmployee serviceToEmployee = new ServiceToEmployee(result.id, service.id);
                serviceToEmployee.persist();
            }
            EventRepository.saveServices(result.getServices());

            callback.success(result, response);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
