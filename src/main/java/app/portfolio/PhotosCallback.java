/*
 * On success, stores the received photo list in EventRepository under the key derived from the
 * current master, then asks the controller to refresh its photos. Failures are ignored, so the
 * photos already shown stay as they are.
 */
package app.portfolio;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;

import repository.EventRepository;

public final class PhotosCallback
        implements Callback<ArrayList<Photo>> {
    public final PortfolioController owner;

    public PhotosCallback(PortfolioController portfolioController) {
        this.owner = portfolioController;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(ArrayList photos, Response response) {
        EventRepository.put(EventRepository.keyFor(GlobalData.getInstance().getCurrentMaster()), photos);
        this.owner.refreshPhotos();
    }
}
