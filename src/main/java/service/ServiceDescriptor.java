/*
 * TypeProvider that reports Service as its type.
 */
package service;

import android.os.Handler;

import app.registry.TypeProvider;

import ru.dalvetix.model.Service;

public final class ServiceDescriptor implements TypeProvider<Service> {

    /**
     * A no-argument Handler binds to the creating thread's Looper, so this needs a thread that has
     * one.
     */
    public Handler handler = new Handler();

    @Override
    public Class<Service> getType() {
        return Service.class;
    }
}
