/*
 * Turns this request's method name, version and arguments into an API call and runs it through a
 * chain of handler objects built fresh on every call of d. Global parameters from the manager fill
 * in language, device id, an optional external device id and the version. A z request is then
 * built, and its fields are copied into a y_2 builder. The chain is assembled innermost first,
 * each constructor receiving the previously built object, and the outermost one is invoked with a
 * new m3.b_2 context. The args map is a field that each call writes into.
 */
package app.api2;

import a1.o;

import java.util.LinkedHashMap;

import k3.p_2;
import k3.t_2;
import k3.u_2;
import k3.w_2;
import k3.z;

import kotlin.jvm.internal.Intrinsics;

import m3.c;
import m3.d_2;
import m3.e_2;
import m3.f_2;
import m3.g_2;
import m3.i_2;
import m3.m_2;

import p3.v_2;
import p3.y_2;

/**
 * Базовый класс для запросов к API.
 */
public class ApiRequest<T> extends o implements t_2<T> {
    /**
     * Имя метода API.
     */
    public String methodName;
    /**
     * Версия API.
     */
    public final String version;
    /**
     * Аргументы вызова метода API.
     */
    public final LinkedHashMap<String, String> args;


    /**
     * Defaults to stats.trackVisitor with no version of its own, so the manager's global version
     * is used.
     */
    public ApiRequest() {
        methodName = "stats.trackVisitor";
        this.version = null;
        args = new LinkedHashMap<>();
    }


    // Собирает вызов метода API и выполняет его цепочкой обработчиков.
    @Override public final T d(u_2 manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");

        p_2 globalParams = manager.a;

        // A null version falls back to the global one: with version null and globalParams.f "5.1",
        // the v argument becomes "5.1".
        String apiVersion = version == null ? globalParams.f : version;
        // put replaces the value of an existing key, so repeated calls on one instance keep one
        // entry per key.
        args.put("lang", globalParams.q.invoke());
        args.put("device_id", globalParams.e.getValue());
        {
            String externalDeviceId = globalParams.v.getValue();
            if (externalDeviceId != null) {
                args.put("external_device_id", externalDeviceId);
            }
        }
        args.put("v", apiVersion);

        z.a_2 requestBuilder = new z.a_2();
        {
            //noinspection ConstantConditions
            Intrinsics.checkNotNullParameter(args, "args");
            requestBuilder.c.putAll(args);
        }
        {
            String method = methodName;
            //noinspection ConstantConditions
            Intrinsics.checkNotNullParameter(method, "method");
            requestBuilder.a = method;
        }
        {
            Intrinsics.checkNotNullParameter(apiVersion, "version");
            requestBuilder.b = apiVersion;
        }
        // Выставляем значения по умолчанию
        requestBuilder.f = false;
        requestBuilder.e = false;

        z request = new z(requestBuilder);

        v_2 session = manager.a();

        y_2.a_2 reqBuilder = new y_2.a_2();
        {
            String method = request.a;
            //noinspection ConstantConditions
            Intrinsics.checkNotNullParameter(method, "method");
            reqBuilder.b = method;
        }
        {
            String version = request.b;
            Intrinsics.checkNotNullParameter(version, "version");
            reqBuilder.c = version;
        }
        {
            LinkedHashMap<String, String> args = request.c;
            //noinspection ConstantConditions
            Intrinsics.checkNotNullParameter(args, "args");
            reqBuilder.d.putAll(args);
        }
        // Fields do not map by letter: reqBuilder.e takes request.e, but reqBuilder.f takes
        // request.d.
        reqBuilder.e = request.e;
        reqBuilder.f = request.d;
        reqBuilder.a = null;
        // Read from the same source as the device_id argument above.
        String sessionKey = manager.a.e.getValue();
        String sysLangId = manager.a.q.invoke();

        f_2<T> nextResponseProcessor = new f_2<>(manager, session, reqBuilder, sessionKey, sysLangId, this);

        w_2.c reauthConf = manager.c;
        m_2<T> defreshToken = new m_2<>(manager, request.d, nextResponseProcessor, reauthConf);

        t3.a_2 exec = manager.a.u;
        m3.a_2<T> log1 = new m3.a_2<>(manager, defreshToken, request, exec);


        e_2<T> nextRequestProcessor = new e_2<>(manager, log1);

        Object cached = i_2.e;
        v3.a_2 discardCache = v3.a_2.a;
        i_2<T> cacheResponse = new i_2<>(manager, request.d, nextRequestProcessor);

        String method = request.a;
        t3.f_2 out = manager.b.getValue();
        c<T> request1 = new g_2<>(manager, method, out, cacheResponse);

        // d_2 wraps the chain only when request.d is positive; with 0 the g_2 object is the entry
        // point.
        c<T> request2 = request.d > 0 ? new d_2<>(manager, request.d, request1) : request1;

        // Создаем контекст запроса и возвращаем результат, ожидаемый подписчиком запроса.
        T response = request2.a(new m3.b_2());
        // A null result from the chain fails here with NullPointerException.
        Intrinsics.checkNotNull(response);
        return response;
    }

}
