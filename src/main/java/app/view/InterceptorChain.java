/*
 * Links in a chain over a fixed interceptor list. proceed gives the interceptor at index a new
 * link pointing at index + 1, carrying the request it was given, so an interceptor can pass on a
 * changed request by calling proceed. All links share one list, and no link is modified.
 */
package app.view;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Цепочка перехватчиков: каждый вызов передаёт запрос следующему перехватчику.
 */
public final class InterceptorChain implements Interceptor.Chain {
    public final List<Interceptor> interceptors;
    public final int index;
    public final InflateRequest request;

    public InterceptorChain(List<? extends Interceptor> interceptors,
                            int index,
                            InflateRequest request) {
        Intrinsics.checkNotNullParameter(interceptors, "interceptors");
        Intrinsics.checkNotNullParameter(request, "request");

        this.interceptors = (List<Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override public final InflateResult proceed(InflateRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");

        // With two interceptors, index 2 means the last one called proceed, which fails here with
        // AssertionError.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }

        InterceptorChain next = new InterceptorChain(interceptors, index + 1, request);
        return interceptors.get(index).intercept(next);
    }

    @Override public final InflateRequest request() {
        return request;
    }
}
