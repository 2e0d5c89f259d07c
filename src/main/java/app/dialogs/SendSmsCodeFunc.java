/*
 * Turns an initialization response into a signed request for a login SMS code. It reads the "mark"
 * field as a salon id and builds a message by joining the method, path, JSON body with the phone,
 * and that id with "-%-". It signs the message with HMAC-SHA256 under a key derived from an
 * embedded string. It then passes the phone and the lowercase hex digest to requestLoginSmsCode
 * and returns that call's result.
 */
package app.dialogs;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import strings.StringUtils;
import ru.dalvetix.api.SalonsAPI;

public final class SendSmsCodeFunc implements rx.functions.Func1<JsonObject, Object> {

    public final String phone;
    public final SalonsAPI api;

    public SendSmsCodeFunc(String phone, SalonsAPI api) {
        this.phone = phone;
        this.api  = api;
    }

    @Override
    public Object call(JsonObject initResult) {
        // A missing "mark" field makes this line throw before any request is made.
        String salonId = initResult.getAsJsonPrimitive("mark").getAsString();

        String data = StringUtils.builderOf("post-%-/customer/auth/send_me_sms_code-%-{\"phone\":\"")
                .append(phone)
                .append("\"}-%-")
                .append(salonId)
                .toString();
        StringBuilder key = new StringBuilder();
        String encodedKey = "GWl7MPAPKn6dz@6kRU-e?QLVn66k";
        // the signing key is stored with each character shifted back by its index modulo 3
        for (int i=0; i<encodedKey.length(); i++){
            key.append((char)(encodedKey.charAt(i)+i%3));
        }
        String sign = key.toString();
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(sign.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] array = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
            // The same builder is reused for the hex output, so the key text must be cleared from
            // it first.
            key.setLength(0);
            for (int i = 0; i < array.length; i++) {
                String sn=Integer.toHexString(array[i] & 0xFF);
                // Bytes below 16 give a single hex digit; padding with '0' keeps each byte at two
                // characters, so the 32-byte digest yields 64 characters.
                if(sn.length()==1){
                    key.append('0');
                }
                key.append(sn);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mac = key.toString();
        return api.requestLoginSmsCode(phone, mac);
    }

}
