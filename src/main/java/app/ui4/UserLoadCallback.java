/*
 * Retrofit callback that stores the master profile taken from the loaded user on
 * MasterProfileFragment, then binds it to the views if the fragment is still attached.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class UserLoadCallback implements Callback<User> {

    public final MasterProfileFragment fragment;


    public UserLoadCallback(MasterProfileFragment masterProfileFragment) {
        super();
        fragment = masterProfileFragment;
    }

    @Override
    public void success(User user, Response response) {
        // The cast requires the loaded User to be a Master. The profile is kept even when the
        // fragment is detached; only the binding is skipped.
        fragment.master = ((Master) user).getMasterProfile();
        if (fragment.getActivity() != null) {
            fragment.bindMasterData();
        }
    }

    /**
     * A failure leaves the master and the views unchanged.
     */
    @Override
    public void failure(RetrofitError error) {
    }
}
