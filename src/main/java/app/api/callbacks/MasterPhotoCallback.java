package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Stores the updated master locally, then passes it on.
 */
public final class MasterPhotoCallback extends HandOnCallback<Master> {
    public MasterPhotoCallback(Callback<Master> callback) {
        super(callback);
    }

    @Override
    protected void onResult(Master result) {
        if (result != null) {
            // The own profile that the screens read takes the update; the weekly slots come by their own call.
            Master own = GlobalData.getInstance().getOwnMaster();
            if (own != null && own.id == result.id) {
                result.workSlots = own.workSlots;
                GlobalData.getInstance().setOwnMaster(result);
            }
            EventRepository.saveMaster(result);
        }
    }
}
