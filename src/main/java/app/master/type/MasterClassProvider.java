/*
 * Reports Master.class as the concrete type handed to the TypeProvider registry.
 */
package app.master.type;

import app.registry.TypeProvider;

import ru.dalvetix.model.Master;

public final class MasterClassProvider implements TypeProvider<Master> {
    @Override public final Class<Master> getType() { return Master.class; }
}
