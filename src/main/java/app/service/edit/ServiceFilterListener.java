/*
 * Multi-role listener for ServiceEditActivity whose Predicate behaviour is picked by filterType.
 * F_SERVICE_NAME matches a Service by the edited service's name, and F_MASTER_KIND_ID matches a
 * MasterKind by its master_kind_id. Any other value falls through to the name check. The drawable
 * click empties only the name field, and call prepends a photo id to the edited service's gallery.
 */
package app.service.edit;

import functions.Action;
import app.function.Predicate;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public final class ServiceFilterListener implements Predicate, EditTextDrawableClickable.DrawableClickListener, Action {


    public static final int F_SERVICE_NAME = 0;
    public static final int F_MASTER_KIND_ID = 1;

    public final ServiceEditActivity screen;

    public final int filterType;

    @Override
    public final boolean apply(Object object) {

        switch (filterType) {
            default:
            case F_SERVICE_NAME: {
                final Service service = (Service) object;

                // Compares with equals on the candidate's name, so a candidate with a null name
                // throws.
                return service.name.equals(screen.serviceHolder.getService().name);
            }

            case F_MASTER_KIND_ID: {

                final MasterKind mk = (MasterKind) object;

                return mk.id == screen.serviceHolder.getService().master_kind_id;
            }

        }


    }

    @Override
    public final void onDrawableClick(EditTextDrawableClickable.DrawableClickListener.DrawablePosition event) {
        // Only the text is cleared; the model's name keeps its value until something else writes
        // it.
        screen.nameField.setText("");
    }

    @Override
    public final void call(Object object) {
        final Photo photo = (Photo) object;
        // Needs gallery_ids to be non-null; the id goes to the front, like the ids saveService
        // prepends.
        screen.serviceHolder.getService().gallery_ids.add(0, photo.id);
    }

    public ServiceFilterListener(ServiceEditActivity screen, int filterType) {
        this.filterType = filterType;
        this.screen = screen;
    }

}
