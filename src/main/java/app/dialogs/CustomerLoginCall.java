/*
 * Sends the phone login request: the incoming value is ignored, and the phone, the SMS code and
 * any stored push device token go to customerLoginByPhone, whose Observable becomes the result of
 * this Rx step.
 */
package app.dialogs;

import android.text.TextUtils;

import java.util.HashMap;

import ru.dalvetix.api.SalonsAPI;

import app.gcm.GcmPreferences;

public final class CustomerLoginCall implements rx.functions.Func1 {
	public final SalonRepository repository;
	public final String phone;
	public final String smsCode;
	public final SalonsAPI api;

	public CustomerLoginCall(SalonRepository repository, String phone, String smsCode, SalonsAPI api) {
		this.repository = repository;
		this.phone = phone;
		this.smsCode = smsCode;
		this.api = api;
	}

	@Override
	public final Object call(Object loginToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("sms_code", smsCode);
		// When no token is stored, the device_token key is left out rather than sent empty.
		if (!TextUtils.isEmpty(GcmPreferences.getDeviceToken(repository.context))) {
			params.put("device_token", GcmPreferences.getDeviceToken(repository.context));
		}
		return api.customerLoginByPhone(params);
	}
}
