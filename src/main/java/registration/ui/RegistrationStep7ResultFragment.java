/*
 * Hosts the step-7 presenter. onCreateView builds the presenter, registers it and returns its
 * view, and onActivityResult routes OK results back into it. Request 2214 sends the picked image
 * to the cropper. Request 203 makes the cropped image the model's photo and preview. Request 8249
 * reloads the description from the global master.
 */
package registration.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.screens.ImageCropper;

import java.util.Objects;

import ru.dalvetix.model.GlobalData;

import app.registration.RegistrationStepFragment;

import utils.AppUtils;
import utils.ImageUtils;

public class RegistrationStep7ResultFragment extends RegistrationStepFragment {
    public RegistrationStep7Fragment step;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        RegistrationStep7Fragment step2 = this.step;
        // This throws if a result arrives before onCreateView has created the presenter.
        Objects.requireNonNull(step2);
        // Keeps the low 16 bits, because results routed to a fragment carry extra bits above them.
        // For example, 65739 becomes 65739 & 65535 = 203.
        requestCode &= 65535;
        // -1 is Activity.RESULT_OK. Cancelled or other results change nothing.
        if (resultCode == -1) {
            if (requestCode != 203) {
                if (requestCode != 2214) {
                    if (requestCode == 8249) {
                        step2.master.about = GlobalData.getInstance().getMaster().about;
                        step2.aboutText.setText((CharSequence) step2.master.about);
                    }
                } else if (data != null && data.getData() != null) {
                    // Cropping starts only when the returned Intent carries a data URI.
                    ImageCropper.startCropWithColor(step2.fragment, data.getData());
                }
            } else if (data != null) {
                Uri croppedUri = ImageCropper.getCroppedUri(requestCode, resultCode, data);
                // The cropped URI is resolved to a file path in the shared model, then decoded at
                // the image view's current width.
                step2.master.photoPath = AppUtils.getRealPath(step2.fragment.getContext(), croppedUri);
                Bitmap bitmap = ImageUtils.decodeBitmap(step2.master.photoPath, step2.photoImage.getWidth());
                step2.photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                step2.photoImage.setImageDrawable(new BitmapDrawable(bitmap));
                step2.hidePlaceholders();
                // A new photo re-enables Continue.
                step2.continueButton.setEnabled(true);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RegistrationStep7Fragment registrationStep7Fragment = new RegistrationStep7Fragment(this, viewGroup);
        // The presenter is stored so onActivityResult can reach it later.
        this.step = registrationStep7Fragment;
        addPresenter(registrationStep7Fragment);
        return this.step.view;
    }
}
