/*
 * Avatar part of the registration screen: it binds the avatar image and placeholder views and
 * opens the image picker when the avatar is tapped. reset loads the current master's avatar URL
 * through ImageLoader with disk caching only, and AvatarLoadListener swaps the placeholder for the
 * image once it arrives.
 */
package app.registration4;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import app.menu.delegate.AbstractDelegatingHandler;
import models.RegistrationModel;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public final class AvatarSection extends AbstractDelegatingHandler {
    public final View root;
    public Fragment fragment;
    public RegistrationModel flow;
    public ImageView avatarView;
    public View avatarPlaceholder;

    public AvatarSection(final Fragment fragment, final View root) {
        super(0);
        this.fragment = fragment;
        this.root = root;
        // Requires the fragment to be attached to a RegistrationFlowActivity; any other host makes
        // this cast throw.
        this.flow = ((RegistrationFlowActivity) fragment.getActivity()).model;
        this.avatarView = (ImageView) root.findViewById(R.id.avatar);
        this.avatarPlaceholder = root.findViewById(R.id.avatar_placeholder);
        // Kind 1 takes ClickAction's default branch, the image picker.
        this.avatarView.setOnClickListener(new ClickAction(fragment, 1));
    }

    @Override
    public final void reset() {
        final Master master = GlobalData.getInstance().getMaster();
        if (master != null) {
            final String avatar = master.avatar;
            // With no master or an empty avatar nothing is loaded, and the views stay as they are.
            if (!AppUtils.isEmpty(avatar)) {
                final ImageOptions.Builder diskCacheBuilder = new ImageOptions.Builder();
                diskCacheBuilder.cacheOnDisk = true;
                diskCacheBuilder.cacheInMemory = false;
                this.avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(avatar, this.avatarView, diskCacheBuilder.build(), new AvatarLoadListener(this));
            }
        }
    }
}
