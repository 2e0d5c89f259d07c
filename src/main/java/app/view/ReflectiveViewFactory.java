/*
 * Fallback view creator that makes a View from its class name by reflection, without any inflater.
 * It returns null when the class or a usable constructor is missing, or when construction throws.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import kotlin.jvm.internal.Intrinsics;
import io.github.inflationx.viewpump.FallbackViewCreator;

public final class ReflectiveViewFactory implements FallbackViewCreator {
    /**
     * getConstructor finds only public constructors, so a view with only non-public ones yields
     * null.
     */
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE_1 = new Class[]{Context.class};
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE_2 = new Class[]{Context.class, AttributeSet.class};

    /**
     * Создаёт View по имени класса через рефлексию: сначала конструктором (Context, AttributeSet),
     * при его отсутствии — конструктором (Context). При ошибках рефлексии возвращает null.
     */
    @Override public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            // name must be fully qualified, e.g. android.widget.TextView; a bare TextView gives
            // ClassNotFoundException and null.
            Class<? extends View> clazz = Class.forName(name).asSubclass(View.class);

            Constructor<? extends View> constructor;
            Object[] args;

            try {
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_2);
                args = new Object[]{context, attrs};
            } catch (NoSuchMethodException e) {
                // If the Context constructor is also missing, this NoSuchMethodException goes to
                // the outer catch and the result is null.
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_1);
                args = new Object[]{context};
            }
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException
                    || e instanceof NoSuchMethodException
                    || e instanceof IllegalAccessException
                    || e instanceof InstantiationException
                    || e instanceof InvocationTargetException) {
                e.printStackTrace();
                return null;
            } else {
                // Every checked exception the try can throw is listed above, so anything left is
                // unchecked (e.g. ClassCastException from asSubclass for a non-View class), and
                // this cast holds.
                throw (RuntimeException) e;
            }
        }
    }
}
