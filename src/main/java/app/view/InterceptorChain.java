package app.view;

import java.util.List;

import app.kotlin.s;

/**
 * Цепочка перехватчиков: каждый вызов передаёт запрос следующему перехватчику.
 */
public final class InterceptorChain implements p4.d_2.a_2 {
    public final List<p4.d_2> interceptors;
    public final int index;
    public final p4.b_2 request;

    public InterceptorChain(List<? extends p4.d_2> interceptors,
                            int index,
                            p4.b_2 request) {
        s.n(interceptors, "interceptors");
        s.n(request, "request");

        this.interceptors = (List<p4.d_2>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override public final p4.c a(p4.b_2 request) {
        s.n(request, "request");

        // A chain past the end, for example index 2 over two interceptors, throws AssertionError
        // instead of returning.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }

        // The next chain shares the same list, advances the index by one, and carries the request
        // passed in.
        InterceptorChain next = new InterceptorChain(interceptors, index + 1, request);
        return interceptors.get(index).intercept(next);
    }

    @Override public final p4.b_2 b() {
        return request;
    }
}
