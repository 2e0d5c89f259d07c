package app.registration.service;

import ru.dalvetix.model.Service;

/**
 * The photo step of saving a service: model is the service whose gallery the uploaded photos join.
 */
public final class GalleryStep {
    public final Service model;

    public GalleryStep(Service model) {
        this.model = model;
    }
}
