package app.duration;

import app.service.edit.ServiceEditActivity;

import ru.dalvetix.model.Service;

/**
 * The duration picker of the service editor: it edits the editor's service, and the editor's form
 * shows the new duration.
 */
public final class DurationPickerDialog extends BaseDurationDialog {
    public final ServiceEditActivity activity;

    public DurationPickerDialog(ServiceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Service getTarget() {
        return activity.serviceHolder.getService();
    }

    @Override
    public void update() {
        activity.refreshForm();
    }
}
