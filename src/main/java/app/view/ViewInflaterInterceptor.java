/*
 * Final interceptor that builds the view with the request's fallback creator and wraps it in an
 * InflateResult without calling proceed.
 */
package app.view;

import android.view.View;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Создаёт View фабрикой из запроса и возвращает результат инфлейта.
 */
public final class ViewInflaterInterceptor implements Interceptor {

    @Override public final InflateResult intercept(Interceptor.Chain chain) {
        // Only InterceptorChain is accepted; another Chain type throws ClassCastException.
        InflateRequest request = ((InterceptorChain) chain).request;

        View view = request.fallbackViewCreator().onCreateView(request.parent(), request.name(), request.context(), request.attrs());

        // When no view was made, the result keeps the requested name.
        return new InflateResult(view, view != null ? view.getClass().getName() : request.name(), request.context(), request.attrs());
    }

}
