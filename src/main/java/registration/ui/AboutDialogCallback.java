/*
 * Retrofit callback for the about-text dialog: on success it reports an OK result to the dialog's
 * visible fragment, then dismisses the dialog. Failures are ignored and leave the dialog open.
 */
package registration.ui;

import androidx.fragment.app.Fragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class AboutDialogCallback implements Callback {
    public final AboutEditFragment dialog;

    public AboutDialogCallback(AboutEditFragment aboutEditFragment) {
        this.dialog = aboutEditFragment;
    }

    @Override
    public final void success(Object body, Response response) {
        Master master = (Master) body;
        Fragment visibleFragment = this.dialog.getVisibleFragment();
        if (visibleFragment != null) {
            // -1 is Activity.RESULT_OK, and the Intent is null, so the receiver gets only the
            // target request code and OK.
            visibleFragment.onActivityResult(this.dialog.getTargetRequestCode(), -1, null);
        }
        this.dialog.dismiss();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
