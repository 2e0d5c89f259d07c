// Stand-in for the VK SDK's (com.vk:android-sdk-core) method chain call, which Maven Central does
// not serve: the innermost link, which sends the call through the executor and reads the answer.
package m3;

import org.json.JSONException;
import org.json.JSONObject;

public final class f_2<T> extends c<T> {
    public final p3.v_2 executor;
    public final p3.y_2.a_2 call;
    public final String deviceId;
    public final String lang;
    public final k3.t_2<T> parser;

    public f_2(k3.u_2 manager, p3.v_2 executor, p3.y_2.a_2 call, String deviceId, String lang, k3.t_2<T> parser) {
        super(manager);
        this.executor = executor;
        this.call = call;
        this.deviceId = deviceId;
        this.lang = lang;
        this.parser = parser;
    }

    /** The answer's "response" value; an answer with "error" fails with the API's message. */
    @Override
    @SuppressWarnings("unchecked")
    public T a(b_2 args) {
        call.d.put("device_id", deviceId);
        call.d.put("lang", lang);
        if (args.captchaSid != null) {
            call.d.put("captcha_sid", args.captchaSid);
            call.d.put("captcha_key", args.captchaKey);
        }
        String body = executor.a(new p3.y_2(call));
        try {
            JSONObject answer = new JSONObject(body);
            JSONObject error = answer.optJSONObject("error");
            if (error != null) {
                throw new IllegalStateException("VK API error " + error.optInt("error_code") + ": " + error.optString("error_msg"));
            }
            parser.a(answer);
            return (T) answer.opt("response");
        } catch (JSONException e) {
            throw new IllegalStateException("VK API answer is not JSON: " + body, e);
        }
    }
}
