/*
 * Handles the server's template response. It keeps only the event types listed in
 * CustomerApi.eventTypes, in their original order, and opens MarketingNoticeActivity with the
 * result as JSON under request code 8482.
 */
package app.marketing;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import java.util.LinkedHashMap;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.MarketingTemplates;

public final class TemplatesCallback implements Callback {
	public final MarketingToolsActivity.Host host;
	public TemplatesCallback(final MarketingToolsActivity.Host a_activity) {
		this.host = a_activity;
	}
	
	@Override public void success(Object a_object, Response a_response) {
		final MarketingTemplates templates = (MarketingTemplates)a_object;
		// LinkedHashMap keeps the order in which templates.types yields its keys; the rows in
		// MarketingNoticeActivity are built in that order.
		final LinkedHashMap<String, MarketingTemplates.TemplateSet> filtered = new LinkedHashMap<>();
		for (String s : templates.types.keySet())
			if (CustomerApi.eventTypes.contains(s))
				filtered.put(s, templates.types.get(s));
		templates.types = filtered;
		final ComponentActivity activity = host.getActivity();
		final Intent intent = new Intent(activity, MarketingNoticeActivity.class);
		intent.putExtra(MarketingNoticeActivity.SMS_SETTINGS, GsonCustomFactory.getGson().toJson(templates));
		activity.startActivityForResult(intent, 8482);
	}
	
	@Override public void failure(RetrofitError error) {
	}
}
