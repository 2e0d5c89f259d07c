package app.consume;

import app.registry.TypeProvider;
import ru.dalvetix.model.consumption.Consume;

/**
 * Registry entry that reports Consume as the provided type.
 */
public final class ConsumeClassProvider implements TypeProvider<Consume> {
    @Override
    public final Class<Consume> getType() {
        return Consume.class;
    }
}
