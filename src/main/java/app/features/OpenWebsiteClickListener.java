/*
 * Handles the positive button: it opens the account page in WebViewActivity and passes the URL
 * under url_extra, carrying the current session key and the dialog's feature id as query
 * parameters.
 */
package app.features;

import android.content.Intent;
import android.view.View;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.screens.WebViewActivity;

public final class OpenWebsiteClickListener implements View.OnClickListener {

	public final PaidFeatureDialog fragment;

	public OpenWebsiteClickListener(PaidFeatureDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent webActivityIntent = new Intent(fragment.getContext(), WebViewActivity.class);
		String featureId = fragment.getFeatureId();
		// For feature id offline_mode, the URL ends with paid_function=offline_mode.
		webActivityIntent.putExtra("url_extra",
				"https://app.example/masters/me?session_key=" + CustomerApi.getInstance().getSessionKey()
						+ "&paid_function=" + featureId);
		fragment.startActivity(webActivityIntent);
	}

}
