/*
 * Stores the employees returned for an owner master. Each employee is tagged with ownerId and
 * persisted, and its service links are rebuilt from scratch: old ServiceToEmployee rows are
 * deleted, its services are saved, and one fresh link is written per service. The list is then
 * forwarded unchanged.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;
import keys.KeyBuilder;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import utils.AppUtils;

public final class MasterListCallback extends CustomerApi.ReportingCallback<List<Master>> {
    public final int ownerId;
    public final Callback callback;

    public MasterListCallback(int ownerId, Callback callback) {
        this.ownerId = ownerId;
        this.callback = callback;
    }


    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(List<Master> masters, Response response) {
        AppUtils.setProgressVisible(false);
        for (Master m : masters) {
            m.hostMasterId = ownerId;
            m.persist();

            List<ServiceToEmployee> counter = new ArrayList<>();
            List<Service> services = new ArrayList<>();
            // Deleting this master's links before re-adding them makes the stored links match the
            // server list exactly, including removals.
            KeyBuilder.delete(ServiceToEmployee.class)
                .where("MasterId=?", m.id)
                .execute();
            for (Service s : m.getServices()) {
                // Deduplicates services with equals before saving. The link list is not
                // deduplicated, so a service listed twice gets two links.
                if (!services.contains(s)) {
                    services.add(s);
                }
                // Links are built from m.id and s.id, so both must be the server ids for the rows
                // to match later queries on MasterId.
                ServiceToEmployee stem = new ServiceToEmployee(m.id, s.id);
                counter.add(stem);
            }

            EventRepository.saveAll(services);
            EventRepository.saveAll(counter);
        }
        callback.success(masters, response);
    }
}
