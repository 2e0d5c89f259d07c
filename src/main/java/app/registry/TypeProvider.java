/*
 * Lets a provider report the Class of the model type it handles.
 */
package app.registry;

public interface TypeProvider<T> {

    Class<T> getType();

}
