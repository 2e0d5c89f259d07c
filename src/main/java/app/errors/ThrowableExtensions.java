/*
 * Adds a suppressed exception to a Throwable through reflection, so this code runs even where
 * Throwable has no addSuppressed method. The nested holder looks the method up once, on first
 * access. addSuppressedSafely invokes the method if it was found and otherwise does nothing. Any
 * throwable from the checks or from the invocation is rethrown unchanged.
 */
package app.errors;

import java.lang.reflect.Method;

import app.kotlin.ViewUtils;

public class ThrowableExtensions {

    /**
     * The JVM runs this static initializer once, when the holder is first used, so the lookup is
     * lazy and done a single time.
     */
    public static final class SuppressedMethodHolder {
        public static final Method addSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            ViewUtils.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            Method method;
            // Leaving the block with break keeps the matching method; finishing the loop with no
            // match falls through to method = null.
            findAddSuppressed:
            {
                for (int index = 0; index < length; ++index) {
                    method = throwableMethods[index];
                    boolean matches = false;
                    if (ViewUtils.areEqual(method.getName(), "addSuppressed")) {
                        Class[] parameterTypes = method.getParameterTypes();
                        ViewUtils.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                        Object parameterType = null;
                        // A method with any other number of parameters leaves parameterType null,
                        // so it never matches.
                        if (parameterTypes.length == 1) {
                            parameterType = parameterTypes[0];
                        }
                        matches = ViewUtils.areEqual(parameterType, Throwable.class);
                    }

                    if (matches) {
                        break findAddSuppressed;
                    }
                }

                method = null;
            }

            addSuppressedMethod = method;

            // Scans for getSuppressed; the position found is not kept.
            for (int index = 0; index < length && !ViewUtils.areEqual(throwableMethods[index].getName(), "getSuppressed"); ++index) {
            }
        }
    }

    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            ViewUtils.checkNotNullParameter(cause, "cause");
            ViewUtils.checkNotNullParameter(exception, "exception");
            Method addSuppressed = ThrowableExtensions.SuppressedMethodHolder.addSuppressedMethod;
            if (addSuppressed != null) {
                // Exceptions thrown inside addSuppressed come out of invoke wrapped in
                // InvocationTargetException, which is rethrown as it is.
                addSuppressed.invoke(cause, exception);
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and any throwable, checked or not, leaves
     * without being declared; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
