package app.service.dialogs;

import ru.dalvetix.model.Service;

/**
 * The service editor's sheets (duration, description, category, breaks) and the screen they edit.
 */
public final class ServiceDialog {

    private ServiceDialog() {
    }

    /** The screen a sheet edits: it hands out the service being edited and redraws its form after a change. */
    public interface Host {
        Service getService();

        void refresh();
    }
}
