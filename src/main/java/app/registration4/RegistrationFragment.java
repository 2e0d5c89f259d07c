/*
 * A registration step screen built from presenters. The layout presenter supplies the root view,
 * the photo and place sections attach to it, and the button binder, which needs both sections, is
 * added last. Activity results fill those sections: a chosen place sets the city field, a picked
 * image goes on to cropping, and the cropped result replaces the avatar placeholder.
 */
package app.registration4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.registration.RegistrationStepFragment;

import app.screens.ImageCropper;

import ru.dalvetix.model.Place;

import utils.AppUtils;
import utils.ImageUtils;

public class RegistrationFragment extends RegistrationStepFragment {
  public AvatarSection photoSection;
  public RegistrationForm placeSection;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    bindFlow();

    RegistrationLayout layout = new RegistrationLayout(this, container);
    final View root = layout.view;
    addPresenter(layout);

    photoSection = new AvatarSection(this, root);
    addPresenter(photoSection);

    placeSection = new RegistrationForm(this, root, savedInstanceState);
    addPresenter(placeSection);

    final RegistrationButtonBinder buttons = new RegistrationButtonBinder(this, root, photoSection, placeSection);
    addPresenter(buttons);
    return root;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the low 16 bits of the request code are compared, so a code with extra bits in its
    // upper half still matches these cases. Results other than RESULT_OK are ignored.
    final int code = requestCode & 0xFFFF;
    if (resultCode == Activity.RESULT_OK) {
      switch (code) {
        case 8274: {
          // place chosen in the place dialog
          Place place = data.getParcelableExtra("PlaceDialogFragment.EXTRA_PLACE");
          // A missing place extra leaves the flow and the city field unchanged.
          if (place != null) {
            placeSection.flow.place = place;
            placeSection.city.setText(place.getName());
          }
          break;
        }
        case 203: {
          // cropped photo is shown in place of the placeholder
          Uri uri = ImageCropper.getCroppedUri(code, resultCode, data);
          // The crop result URI is turned into a file path stored on the flow, then decoded at the
          // avatar view's current width.
          photoSection.flow.photoPath = AppUtils.getFilePath(photoSection.fragment.getContext(), uri);
          Bitmap bitmap = ImageUtils.decodeBitmap(photoSection.flow.photoPath, photoSection.avatarView.getWidth());
          photoSection.avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          photoSection.avatarView.setImageDrawable(ImageUtils.toDrawable(bitmap));
          photoSection.avatarView.setVisibility(View.VISIBLE);
          photoSection.avatarPlaceholder.setVisibility(View.GONE);
          break;
        }
        case 9328:
          // picked image is passed on to cropping
          ImageCropper.startCropForFragment(photoSection.fragment, data.getData(), 1);
          break;
      }
    }
  }
}
