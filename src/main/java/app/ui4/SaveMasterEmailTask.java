/*
 * Sends the email typed in a master profile form to the server while online, then copies the email
 * the server returns onto the owner's master.
 */
package app.ui4;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterCallback;
import ru.dalvetix.model.Master;

public final class SaveMasterEmailTask implements Runnable {
	public final MasterProfileFragment owner;

public SaveMasterEmailTask(final MasterProfileFragment owner) {
	this.owner = owner;
}

@Override
public final void run() {
	// Offline, run returns without saving or retrying.
	if(owner.isOnline()) {
		final CustomerApi customer = CustomerApi.getInstance();
		final String newEmail = owner.binding.emailField.getText().toString();
		Callback cb = new Callback() {
			@Override
			public final void success(Object obj, Response response) {
				// Only a successful response updates owner.master, and it uses the email the
				// server returned rather than the typed text.
				owner.master.email = ((Master) obj).email;
			}

			@Override
			public final void failure(RetrofitError err) {
			}
		};
		HashMap<String, String> map = new HashMap<>();
		// Sent as the single form field master[email], with the response routed through
		// MasterCallback.
		map.put("master[email]", newEmail);
		ApiProvider.getApi().putMaster(customer.getSessionKey(), map, new MasterCallback(cb));
	}
}
}
