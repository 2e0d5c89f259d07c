/*
 * Fills the employee row of the event card once the event is loaded. It finds the event's master
 * among the known masters plus the salon and shows that entry's name and avatar. The whole row is
 * hidden when employees are not to be shown or no entry matches. All view lookups happen in
 * onEventReady, so the fields stay null until it runs.
 */
package app.eventcard;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import strings.StringUtils;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class EmployeeHolder extends BaseSessionController {

    public LinearLayout employeeLayout;
    public TextView employeeTitle;
    public TextView employeeName;
    public ImageView employeeAvatar;

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);

        employeeLayout = (LinearLayout) findView(R.id.employee_layout);

        employeeTitle = (TextView) findView(R.id.employee_title);
        final ChipGroup chipGroup = (ChipGroup) findView(R.id.employee_group);
        employeeAvatar = (ImageView) findView(R.id.employee);

        employeeName = (TextView) findView(R.id.employee_name);

        if (StringUtils.isEmployeeVisible()) {
            employeeLayout.setVisibility(View.VISIBLE);
            employeeTitle.setTypeface(null);
            employeeName.setTypeface(null);

            final List<Master> list = EventRepository.getMasters();
            // The salon is put first so that an event assigned to the salon itself, rather than to
            // a master, still resolves through findById.
            list.add(0, GlobalData.getInstance().getSalon());

            Master emp = Master.findById(list, event.master_id);
            if (emp != null) {
                // The salon gets a fixed title and icon instead of its own name.
                if (emp.id == GlobalData.getInstance().getSalon().id) {
                    employeeName.setText(R.string.title_salon);
                    employeeAvatar.setImageResource(R.drawable.ic_nc_salon);
                } else {
                    employeeName.setText(emp.getName());
                }


                String url = emp.avatar;
                // With no URL, a master gets the placeholder directly so the last image cannot
                // stay visible; the salon keeps the icon set above.
                if (!TextUtils.isEmpty(url)) {
                    final ImageLoader imageLoader = ImageLoader.getInstance();
                    ImageOptions.Builder options = new ImageOptions.Builder();
                    // Images are cached on disk only, and an empty URI or a load error falls back
                    // to the generic avatar.
                    options.cacheOnDisk = true;
                    options.cacheInMemory = false;
                    options.emptyUriImageRes = R.drawable.ic_nc_avatar;
                    options.errorResId = R.drawable.ic_nc_avatar;

                    imageLoader.displayImage(url, employeeAvatar, new ImageOptions(options), new ImageViewLoadListener());
                } else if (emp.id != GlobalData.getInstance().getSalon().id) {
                    employeeAvatar.setImageResource(R.drawable.ic_nc_avatar);
                }
            } else {
                // An unknown master_id hides the row rather than leaving it with an empty name.
                employeeLayout.setVisibility(View.GONE);
            }
        } else {
            employeeLayout.setVisibility(View.GONE);
        }
    }


}
