/*
 * Shows and changes the employee for the edited session. When employee choice is enabled,
 * onEventReady finds the views, sets one click handler on the avatar, the add button and the name,
 * and draws the current employee; otherwise the block is hidden. updateEmployee looks up masterId
 * in the master list with the salon master prepended and updates the shared current master. A
 * selection returned for request 2842 stores the chosen id, or the salon master's, and tells the
 * activity the steps changed.
 */
package app.event.sections;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.ClickDispatcher;
import util.BaseImageLoadListener;
import utils.ImageUtils;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import repository.EventRepository;
import strings.StringUtils;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

public final class EmployeeSection extends SessionEditSection {
    public LinearLayout container;
    public ImageView avatarView, addButton;
    public TextView employeeTitle, employeeName;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Masking keeps the low 16 bits, which carry the code when the request was started from a
        // fragment; -1 is RESULT_OK.
        if ((requestCode & 65535) == 2842 && resultCode == -1) {
            List<Master> masters = EventRepository.getMasters();
            // The salon master is inserted at index 0 so that findById can match its id like any
            // employee's.
            masters.add(0, GlobalData.getInstance().getSalonMaster());
            // A missing extra searches for id -1.
            Master master = Master.findById(masters, intent.getIntExtra(EmployeeSelectionActivity.employeeSelectedKey, -1));
            if (master != null) {
                getSession().masterId = master.id;
                ((NewClientSessionEditActivity) this.activity).notifyStepsChanged(getSession().masterId);
                GlobalData.getInstance().setCurrentMaster(master);
                return;
            }
            // An id not in the list falls back to the salon master.
            getSession().masterId = GlobalData.getInstance().getSalonMaster().id;
            ((NewClientSessionEditActivity) this.activity).notifyStepsChanged(getSession().masterId);
            GlobalData.getInstance().setCurrentMaster(GlobalData.getInstance().getSalonMaster());
        }
    }

    public final void updateEmployee() {
        List<Master> masters = EventRepository.getMasters();
        masters.add(0, GlobalData.getInstance().getSalonMaster());
        // An unknown masterId falls back to the default master for display and as the current
        // master, but the session field is left unchanged.
        Master master = Master.findById(masters, getSession().masterId);
        if (master == null) {
            master = GlobalData.getInstance().getDefaultMaster();
        }
        GlobalData.getInstance().setCurrentMaster(master);
        // The salon master shows the add button and the salon icon instead of a name. The avatar
        // step below is skipped for it.
        if (master.id == GlobalData.getInstance().getSalonMaster().id) {
            this.addButton.setVisibility(View.VISIBLE);
            this.employeeName.setVisibility(View.GONE);
            this.avatarView.setImageResource(R.drawable.ic_nc_salon);
            return;
        } else {
            this.addButton.setVisibility(View.GONE);
            this.employeeName.setVisibility(View.VISIBLE);
            this.employeeName.setText(master.getName());
        }

        // Loads the avatar from its URL with disk cache only and the stock avatar as placeholder
        // and error image; an empty URL shows the stock avatar at once.
        String avatar = master.avatar;
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.cacheOnDisk = true;
            builder.cacheInMemory = false;
            builder.stubResId = R.drawable.ic_nc_avatar;
            builder.errorResId = R.drawable.ic_nc_avatar;
            imageLoader.displayImage(avatar, this.avatarView, new ImageOptions(builder),
                    new BaseImageLoadListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            // A failure turning the bitmap into a drawable is reported to
                            // Crashlytics and leaves whatever image the loader has already set.
                            try {
                                ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(bitmap));
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    });
        } else {
            this.avatarView.setImageResource(R.drawable.ic_nc_avatar);
        }
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        // The views are found here rather than in bind, and updateEmployee, also reached through
        // onDataChanged, needs them, so it must not run before this method.
        this.container = (LinearLayout) findView(R.id.employee_layout);
        this.employeeTitle = (TextView) findView(R.id.employee_title);
        ChipGroup employeeGroup = (ChipGroup) findView(R.id.employee_group);
        this.avatarView = (ImageView) findView(R.id.employee);
        this.addButton = (ImageView) findView(R.id.employee_add);
        this.employeeName = (TextView) findView(R.id.employee_name);
        if (StringUtils.isEmployeeChoiceEnabled()) {
            this.container.setVisibility(View.VISIBLE);
            this.employeeTitle.setTypeface(null);
            this.employeeName.setTypeface(null);
            ClickDispatcher clickListener = new ClickDispatcher(this, 28);
            this.avatarView.setOnClickListener(clickListener);
            this.addButton.setOnClickListener(clickListener);
            this.employeeName.setOnClickListener(clickListener);
            updateEmployee();
            return;
        }
        this.container.setVisibility(View.GONE);
    }

    @Override
    public final void onDataChanged() {
        updateEmployee();
    }
}
