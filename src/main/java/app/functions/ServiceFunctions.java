package app.functions;

import java.util.function.Function;

import ru.dalvetix.model.Service;

/**
 * Functions over services for streams: TO_ID gives a service's id.
 */
public final class ServiceFunctions {
    public static final Function<Service, Integer> TO_ID = service -> service.id;
}
