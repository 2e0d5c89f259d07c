package app.view;

import android.view.View;

/**
 * Создаёт View фабрикой из запроса и возвращает результат инфлейта.
 */
public final class ViewInflaterInterceptor implements p4.d_2 {

    @Override public final p4.c intercept(p4.d_2.a_2 chain) {
        // Requires the chain to be an InterceptorChain. The chain is never called onward, so this
        // interceptor must be last.
        p4.b_2 request = ((InterceptorChain) chain).request;

        View view = request.e.onCreateView(request.d, request.a, request.b, request.c);

        // Reports the created view's class name. When creation returns null it keeps the requested
        // name.
        return new p4.c(view, view != null ? view.getClass().getName() : request.a, request.b, request.c);
    }

}
