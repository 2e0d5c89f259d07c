package app.ui4;

import ru.dalvetix.model.IService;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

/**
 * Hands the service picker the service that a form edits: the one its holder holds at the time of
 * the call. Kind 0 serves the create form, kind 1 the edit form.
 */
public final class ServiceSupplier implements rx.functions.Func0<IService> {
    public final ServiceHolder holder;
    public final int kind;

    public ServiceSupplier(ServiceHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public IService call() {
        return holder.getModel();
    }
}
