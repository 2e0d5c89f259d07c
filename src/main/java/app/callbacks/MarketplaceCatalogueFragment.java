/*
 * Shows the master's marketplace catalogue status and lets them request placement, hide the
 * profile, open the referral and commission pages, and act on moderation errors and
 * recommendations. initViews wires the listeners and styles the rules link, then updateStatusView
 * reads the master from GlobalData and sets the status text, colour, instructions and button
 * visibility for that status. Requests go through ApiProvider's SalonsAPI. On success the status
 * is reloaded through StatusReloadCallback; on failure handleRequestError turns a 422 body into
 * errors and recommendations that showErrors renders. requestPending is set before the rules
 * screen opens for a catalogue request, and while it is set onResume skips its status reload.
 */
package app.callbacks;

import app.api.callbacks.MarketplaceApprovedCallback;
import app.api.callbacks.MarketplaceHiddenCallback;
import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;
import app.features.PaidFeaturesManager;
import app.ui.listeners2.MultiActionClickListener;
import app.recommend.RecommendManager;
import app.SalonApp;
import app.sync.ActionFilters;
import app.clicks.SelectorFunction;
import app.booking.DispatchingCallback;
import d.BaseViewHolder;
import app.ui3.BindingFragment;
import app.ui4.MultiFunction;
import utils.AppUtils;
import report.ui.RunnableSpan;
import utils.LinkTextBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.MarketplaceOpsError;
import ru.dalvetix.screens.EditAboutMasterActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profile.RecommendationActivity;
import ru.dalvetix.screens.profile.ReferralCodeActivity;

public class MarketplaceCatalogueFragment extends BindingFragment<MarketplaceCatalogueFragment.ViewHolder>
{
	public static final int defaultRequestCode = 0;
	/**
	 * Set just before the rules screen is launched for a catalogue request, and cleared when that
	 * screen returns without RESULT_OK or when the resulting request's callback runs; while true,
	 * onResume does not start its own status load.
	 */
	public boolean requestPending = false;

	@Override
	public final BaseViewHolder createBinding(LayoutInflater inflater, ViewGroup group)
	{
		// Inflated with attachToRoot false; adding the view to the container is left to the
		// fragment machinery.
		return new ViewHolder(inflater.inflate(R.layout.fragment_new_clients, group, false));
	}

	/**
	 * Callers post a MainActivity.ScreenRequest first and then call this, so inside MainActivity
	 * the requested screen is applied instead of finishing; any other host activity is simply
	 * finished. Does nothing when detached.
	 */
	public final void closeScreen()
	{
		if (getActivity() != null)
		{
			if (!(getActivity() instanceof MainActivity))
			{
				getActivity().finish();
			}
			else
			{
				((MainActivity) getActivity()).applyPendingScreen();
			}
		}
	}

	@Override
	public final void initViews(View container)
	{

		// All four buttons share one listener that dispatches on the clicked view's id.
		binding.requestButton.setOnClickListener(clickListener4);
		binding.hideButton.setOnClickListener(clickListener4);
		binding.referralButton.setOnClickListener(clickListener4);
		binding.commissionButton.setOnClickListener(clickListener4);
		binding.liftBanner.setOnClickListener(new MultiActionClickListener(this, 2));

		// The rules-link styling needs the activity's resources and is skipped when detached, but
		// the status is still updated below.
		if (getActivity() != null)
		{
			Context context = getActivity();
			ArrayList<String> supportLinks = new ArrayList<>();
			Collections.addAll(supportLinks, context.getResources().getStringArray(R.array.support_links));
			TextView rulesView = binding.rulesView;
			// The whole rules text becomes one clickable span that opens MarketplaceRulesActivity
			// with no extra URL.
			RunnableSpan clickableSpan = new RunnableSpan(() -> {
				Intent intent = new Intent(getActivity(), MarketplaceRulesActivity.class);
				startActivity(intent);
			});
			SpannableString spannable = new SpannableString(rulesView.getText());
			spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_green)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Without LinkMovementMethod the TextView would not deliver taps to the clickable
			// span.
			rulesView.setMovementMethod(LinkMovementMethod.getInstance());
			rulesView.setText(spannable);
		}

		// updateStatusView returns early when there is no master or activity, so calling it here
		// needs no extra check.
		updateStatusView();
	}

	public View.OnClickListener clickListener4 = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.catalog_request:
					Intent intent = new Intent(getActivity(), MarketplaceRulesActivity.class);
					intent.putExtra("url_extra", "https://marketplace.example/catalog");
					// Set before launching so that onResume, which runs when the rules screen
					// returns, does not reload status while the request that follows is pending;
					// the result arrives in onActivityResult under the same request code.
					requestPending = true;
					startActivityForResult(intent, 7643);
					break;
				case R.id.catalog_hide:
					new AlertDialog.Builder(getActivity(), 5).setMessage(R.string.profile_catalogue_hide_confirmation).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Runs only after the user confirms; success redraws the status only
							// while still attached, and failure goes through handleRequestError,
							// which reacts only to 422 responses.
							CustomerApi customerApi = CustomerApi.getInstance();
							Callback<JsonElement> hideCallback = new Callback<JsonElement>()
							{
								@Override
								public void success(JsonElement jsonElement, Response response)
								{
									if (getActivity() != null)
									{
										updateStatusView();
									}
								}

								@Override
								public void failure(RetrofitError error)
								{
									handleRequestError(MarketplaceCatalogueFragment.this, error);
								}
							};
							AppUtils.setLoadingState(false);
							SalonsAPI api = ApiProvider.getApi();
							api.postMasterMarketplaceHide(customerApi.getSessionKey(), new MarketplaceHiddenCallback(hideCallback));
						}
					}).setNegativeButton(R.string.cancel, null).show();
					break;
				case R.id.commission_button:
				{
					// The current session key is appended as a query parameter, so the page opens
					// for the signed-in master.
					String commentUrl = "https://marketplace.example/masters/me?session_key=" + CustomerApi.getInstance().getSessionKey();

					Intent commentIntent = new Intent(getActivity(), WebViewActivity.class);
					commentIntent.putExtra("url_extra", commentUrl);
					getActivity().startActivity(commentIntent);
					break;
				}
				case R.id.referral_button:
				{
					Intent bonusCodeIntent = new Intent(getActivity(), ReferralCodeActivity.class);
					startActivity(bonusCodeIntent);
					break;
				}
			}
		}
	};

	/**
	 * Reloads marketplace status on every resume except while a catalogue request started from the
	 * rules screen is still pending.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		if (!requestPending)
		{
			AppUtils.setLoadingState(false);
			CustomerApi.getInstance().getMarketplaceStatus2(new StatusReloadCallback(this));
		}
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Each user emission posts a RecommendationsRefreshTask to the view, so it runs on the UI
		// thread; emissions that arrive while there is no view are ignored.
		userSubscription = GlobalData.getInstance().getUserObservable().subscribe(new rx.functions.Action1()
		{
			@Override
			public final void call(Object o)
			{
				if (getView() != null)
				{
					getView().post(new RecommendationsRefreshTask(MarketplaceCatalogueFragment.this));
				}
			}
		});
	}

	@Override
	public final void onDetach()
	{
		// The user subscription made in onAttach ends with the attachment.
		userSubscription.unsubscribe();
		super.onDetach();
	}

	/**
	 * Redraws everything from the master's current status. Example: an approved master whose paid
	 * features do not allow placement without commission and whose tariff is not premium gets the
	 * commission button; the same master on premium does not. not_payed always shows it.
	 */
	public final void updateStatusView()
	{
		// Read before the guard, so recommendations are fetched even when the method then returns
		// early.
		MPRecommendations currentMPRecommendations = RecommendManager.getRecommendations();

		if (getMaster() == null || getActivity() == null || !isAdded())
			return;
		final Master master = getMaster();

		binding.commissionButton.setVisibility(View.GONE);
		if (master != null && getActivity() != null && (master.getMarketplaceStatus() == Master.MarketplaceStatus.not_payed || ((master.getMarketplaceStatus() == Master.MarketplaceStatus.approved
				|| master.getMarketplaceStatus() == Master.MarketplaceStatus.approved_restricted) && !PaidFeaturesManager.isAllowed(getActivity(), "mp_placement_without_commission") && master.getTariff() != Master.Tariff.premium)))
		{
			binding.commissionButton.setVisibility(View.VISIBLE);
		}

		// Hidden on every redraw, whatever the status.
		binding.bonusCodeButton.setVisibility(View.GONE);

		// Reset before the switch because only approved_restricted overrides the instructions
		// colour; without the reset, that colour would stay after the status changes.
		binding.instructions.setTextColor(getResources().getColor(R.color.dark_accent));

		// in_review_restricted never calls showInstructions, so the instructions keep whatever
		// text they last had; a status with no case here leaves the buttons as they were.
		switch (getMaster().getMarketplaceStatus())
		{
			case out:
				binding.statusText.setText(R.string.profile_catalogue_status_out);
				showInstructions(R.string.profile_catalogue_instructions_out);
				binding.requestButton.setVisibility(View.VISIBLE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case hidden:
				binding.statusText.setText(R.string.profile_catalogue_status_hidden);
				showInstructions(R.string.profile_catalogue_instructions_hidden);
				binding.requestButton.setVisibility(View.VISIBLE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case blocked:
				binding.statusText.setText(R.string.profile_catalogue_status_blocked);
				showInstructions(R.string.profile_catalogue_instructions_blocked);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case rejected:
				binding.statusText.setText(R.string.profile_catalogue_status_rejected);
				showInstructions(R.string.profile_catalogue_instructions_rejected);
				binding.requestButton.setVisibility(View.VISIBLE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case suspended:
				binding.statusText.setText(R.string.profile_catalogue_status_suspended);
				showInstructions(R.string.profile_catalogue_instructions_suspended);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case not_payed:
				binding.statusText.setText(R.string.profile_catalogue_status_blocked_not_payed);
				showInstructions(R.string.profile_catalogue_instructions_blocked_not_payed);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case approved_restricted:
				binding.statusText.setText(R.string.profile_catalogue_status_approved_restricted);
				// Passing null errors means only the recommendations summary row can be drawn.
				showErrors(null, currentMPRecommendations);
				showInstructions(R.string.profile_catalogue_instructions_approved_restricted);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.VISIBLE);
				binding.instructions.setTextColor(getStatusColor(getMaster().getMarketplaceStatus()));
				break;
			case in_review:
				binding.statusText.setText(R.string.profile_catalogue_status_review);
				showInstructions(R.string.profile_catalogue_instructions_review);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case in_review_restricted:
				binding.statusText.setText(R.string.profile_catalogue_status_review);
				showErrors(null, currentMPRecommendations);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.GONE);
				break;
			case approved:
				binding.statusText.setText(R.string.profile_catalogue_status_approved);
				showInstructions(R.string.profile_catalogue_instructions_approved);
				binding.requestButton.setVisibility(View.GONE);
				binding.hideButton.setVisibility(View.VISIBLE);
				break;
		}

		binding.statusText.setTextColor(getStatusColor(getMaster().getMarketplaceStatus()));
		// Only rejected gets the resend label; every other status gets the plain request label.
		binding.requestButton.setText(getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.rejected ? R.string.profile_catalogue_resend_request : R.string.profile_send_catalogue_request);

	}

	/**
	 * Builds an optional block of "\n", the moderator comment and "\n" (for rejected, the comment
	 * is first wrapped in the reasons string), formats it into the template as its argument, and
	 * colours the inserted block. Example: template "State: %s" gives start 7; comment "abc" gives
	 * data of length 5, so the span covers 7 to 12.
	 */
	public final void showInstructions(int textId)
	{
		SpannableStringBuilder b = new SpannableStringBuilder();
		if (GlobalData.getInstance().getMaster() != null && !TextUtils.isEmpty(GlobalData.getInstance().getMaster().comment_to_marketplace_status))
		{
			b.append('\n');
			b.append((GlobalData.getInstance().getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.rejected) ? getString(R.string.profile_catalogue_instructions_rejected_reasons, GlobalData.getInstance().getMaster().comment_to_marketplace_status) :
					GlobalData.getInstance().getMaster().comment_to_marketplace_status);
			b.append('\n');
		}

		String originId = getString(textId);
		String data = b.toString();
		// The offset comes from the unformatted template, so it equals the argument's position
		// only when the text before the last %s keeps its length after formatting.
		int start = originId.lastIndexOf("%s");

		TextView instructions = binding.instructions;
		String target = getString(textId, b.toString());

		SpannableString spannable = new SpannableString(target);

		// Highlights the inserted moderator comment
		if (GlobalData.getInstance().getMaster() != null && !TextUtils.isEmpty(GlobalData.getInstance().getMaster().comment_to_marketplace_status))
		{
			// A placeholder at index 0, or none at all (-1), means no highlight is applied.
			if (start > 0)
			{
				spannable.setSpan(new ForegroundColorSpan(0xFFFF5050), start, start + data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		instructions.setText(spannable);
		// Applied after setText so it works on the final formatted text.
		new LinkTextBuilder(getActivity()).apply(binding.instructions);
	}

	/**
	 * Read afresh from GlobalData on every call, so separate calls can see different masters.
	 */
	public final Master getMaster()
	{
		return GlobalData.getInstance().getMaster();
	}

	/**
	 * Drops the photo-count and service-name recommendations when the user turned those hints off
	 * in preferences (both default to on), then rebuilds errorsLayout from scratch: one row per
	 * error with a fix button, a divider if any errors were shown, and a summary row with the
	 * recommendation count for four statuses.
	 */
	public final void showErrors(Map<String, String> errors, MPRecommendations mpRecommendations)
	{

		if (mpRecommendations != null && mpRecommendations.marketplace_recommendations != null && !SalonApp.instance.getSharedPreferences("salon_preferences", 0).getBoolean(RecommendManager.getServicesNamesKey(), true))
		{
			// Removes the key from the passed map itself, not from a copy.
			mpRecommendations.marketplace_recommendations.remove("standardize_service_name");
		}
		if (mpRecommendations != null && mpRecommendations.marketplace_recommendations != null && !SalonApp.instance.getSharedPreferences("salon_preferences", 0).getBoolean(RecommendManager.getPhotosCountKey(), true))
		{
			mpRecommendations.marketplace_recommendations.remove("at_least_10_photo");
		}

		// Cleared first so repeated calls do not stack duplicate rows.
		binding.errorsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (errors != null)
		{
			TextView title;
			View.OnClickListener fixError = new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					// Each fix button is tagged with its error key. Most keys post a ScreenRequest
					// and close this screen; the about key opens the editor for a result that
					// onActivityResult saves; unknown keys do nothing.
					String tag = (String) view.getTag();
					switch (tag)
					{
						case "at_least_5_events":
							o4.c.b().i(new MainActivity.ScreenRequest(2));
							closeScreen();
							break;
						case "enable_web_ordering":
							SettingsMasterWebOrderingActivity.start(getActivity());
							break;
						case "about_info_presence":
							String aboutMe = GlobalData.getInstance().getMaster().about;
							Intent intent = new Intent(getActivity(), EditAboutMasterActivity.class);
							intent.putExtra(EditAboutMasterActivity.aboutTextExtraKey, aboutMe);
							startActivityForResult(intent, 1848);
							break;
						case "avatar_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(5));
							closeScreen();
							break;
						case "place_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(ActionFilters.PLACE_CHOOSER_ACTION));
							closeScreen();
							break;
						case "service_prices_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(new DispatchingCallback(MarketplaceCatalogueFragment.this, 6)));
							closeScreen();
							break;
						case "master_kinds_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(MultiFunction.CONCAT_MASTER_ID));
							closeScreen();
							break;
						case "address_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(5));
							closeScreen();
							break;
						case "at_least_3_photo":
							o4.c.b().i(new MainActivity.ScreenRequest(5));
							closeScreen();
							break;
						case "cover_photo_presence":
							o4.c.b().i(new MainActivity.ScreenRequest(5));
							closeScreen();
							break;
					}
				}
			};

			ViewGroup v;
			TextView text;
			Set<String> keys = errors.keySet();
			// Rows follow the iteration order of the map's key set.
			for (String k : keys)
			{
				v = (ViewGroup) inflater.inflate(R.layout.item_marketplace_error, binding.errorsLayout, false);
				text = v.findViewById(com.facebook.R.id.text);
				title = v.findViewById(R.id.fix_button);
				title.setTag(k);
				title.setOnClickListener(fixError);
				text.setText(errors.get(k));
				binding.errorsLayout.addView(v);
			}

			// The divider separates error rows from the recommendations row and is added only when
			// at least one error row exists.
			if (!errors.isEmpty())
			{
				inflater.inflate(R.layout.view_divider, binding.errorsLayout, true);
			}

		}

		if (mpRecommendations != null)
		{

			if (mpRecommendations.marketplace_recommendations != null && !mpRecommendations.marketplace_recommendations.isEmpty())
			{

				// The summary row appears only for approved, in_review, in_review_restricted and
				// approved_restricted; other statuses show no recommendations even when some
				// exist.
				if (mpRecommendations.marketplace_status == Master.MarketplaceStatus.approved || mpRecommendations.marketplace_status == Master.MarketplaceStatus.in_review
						|| mpRecommendations.marketplace_status == Master.MarketplaceStatus.in_review_restricted || mpRecommendations.marketplace_status == Master.MarketplaceStatus.approved_restricted)
				{
					// Attached to the root, so this is the errors layout itself
					ViewGroup v = (ViewGroup) inflater.inflate(R.layout.item_marketplace_recomendations, binding.errorsLayout, true);
					TextView text = v.findViewById(R.id.count);
					text.setTypeface(null);
					((TextView) v.findViewById(com.facebook.R.id.text)).setTypeface(null);
					// Shows the number of entries, e.g. three recommendation keys display "3".
					text.setText(Integer.toString(new LinkedHashMap(mpRecommendations.marketplace_recommendations).size()));
					v.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							Intent intent = new Intent(getActivity(), RecommendationActivity.class);
							startActivityForResult(intent, 3844);
						}
					});
				}
			}
		}
	}

	/**
	 * Acts only on an attached fragment and a 422 response whose body has
	 * marketplace_recommendations; any other failure changes nothing here. It saves one copy of
	 * the recommendations, shows errors and recommendations through showErrors, then replaces the
	 * instructions with the server's messages.
	 */
	public static void handleRequestError(MarketplaceCatalogueFragment mfc, RetrofitError error)
	{
		if (mfc.getActivity() != null && mfc.isAdded())
		{
			if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 422)
			{
				MarketplaceOpsError marketplaceOpsError = (MarketplaceOpsError) error.getBodyAs(MarketplaceOpsError.class);
				if (marketplaceOpsError != null && marketplaceOpsError.marketplace_recommendations != null)
				{
					MPRecommendations recommendations = new MPRecommendations();
					recommendations.marketplace_status = marketplaceOpsError.marketplace_status;
					// The recommendations map is carried over only when the body also has an
					// errors object; otherwise the saved copy has a status but no map.
					if (marketplaceOpsError.errors != null)
					{
						recommendations.marketplace_recommendations = marketplaceOpsError.marketplace_recommendations;
					}
					RecommendManager.saveRecommendations(recommendations);

					Map<String, String> errors = marketplaceOpsError.marketplace_errors;
					MPRecommendations mpRecommendations = new MPRecommendations();
					mpRecommendations.marketplace_status = marketplaceOpsError.marketplace_status;
					if (marketplaceOpsError.errors != null)
					{
						mpRecommendations.marketplace_recommendations = marketplaceOpsError.marketplace_recommendations;
					}

					mfc.showErrors(errors, mpRecommendations);

					StringBuilder sb = new StringBuilder();
					// Status messages are listed only when there is no marketplace_errors map.
					// Example: status ["Too few photos"] and promocode ["Bad code"] give "Too few
					// photos.\n\nBad code.\n", the blank line coming from the separator below.
					if (marketplaceOpsError.marketplace_errors == null && marketplaceOpsError.errors != null && marketplaceOpsError.errors.marketplace_status != null)
					{
						for (String marketplace_status : marketplaceOpsError.errors.marketplace_status)
						{
							sb.append(marketplace_status);
							sb.append(".\n");
						}

						if (marketplaceOpsError.errors.referral_promocode != null)
						{
							sb.append("\n");
						}
					}

					// Promocode messages are appended whenever present, even when
					// marketplace_errors suppressed the status messages.
					if (marketplaceOpsError.errors != null && marketplaceOpsError.errors.referral_promocode != null)
					{
						int len = marketplaceOpsError.errors.referral_promocode.length;
						for (int i = 0; i < len; i++)
						{
							String msg = marketplaceOpsError.errors.referral_promocode[i];
							sb.append(msg);
							sb.append(".\n");
						}
					}

					// Overwrites the text showInstructions set; when no messages were collected
					// the instructions become empty.
					mfc.binding.instructions.setText(sb.toString());
				}
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Keeps the low 16 bits so a code whose upper bits were set by the host activity still
		// matches the constants below; all three fit in 16 bits.
		requestCode = requestCode & 0xffff;
		// Only RESULT_OK dispatches; any other result clears requestPending so the next resume
		// reloads status.
		if (resultCode == Activity.RESULT_OK)

			switch (requestCode)
			{
				// Marketplace rules accepted
				case 7643:
					String bonusCode = null;
					// A bonus code is sent only for a master whose status is out and only when the
					// field holds text; otherwise null is passed.
					if (GlobalData.getInstance().getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.out && binding.bonusCodeButton.length() > 0)
					{
						bonusCode = binding.bonusCodeButton.getText().toString();
					}
					CustomerApi customerApi = CustomerApi.getInstance();
					Callback<JsonElement> catalogueCallback = new Callback<JsonElement>()
					{

						@Override
						public void success(JsonElement jsonElement, Response response)
						{
							if (getActivity() == null)
							{
								return;
							}
							// Cleared before the reload so the next resume reloads status
							// normally.
							requestPending = false;
							AppUtils.setLoadingState(false);
							CustomerApi.getInstance().getMarketplaceStatus2(new StatusReloadCallback(MarketplaceCatalogueFragment.this));
						}

						@Override
						public void failure(RetrofitError error)
						{
							handleRequestError(MarketplaceCatalogueFragment.this, error);
							requestPending = false;
						}
					};
					AppUtils.setLoadingState(false);
					SalonsAPI api = ApiProvider.getApi();
					MarketplaceApprovedCallback callback = new MarketplaceApprovedCallback(catalogueCallback);
					// Out and rejected masters send a new placement request with the bonus code;
					// every other status, e.g. hidden, sends an unhide request instead.
					if (GlobalData.getInstance().getMaster() != null && (GlobalData.getInstance().getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.out || GlobalData.getInstance().getMaster().getMarketplaceStatus() == Master.MarketplaceStatus.rejected))
					{
						api.postMasterMarketplaceRequest(customerApi.getSessionKey(), bonusCode, callback);
					}
					else
					{
						api.postMasterMarketplaceUnhide(customerApi.getSessionKey(), callback);
					}
					break;
				// Recommendation picked
				case 3844:
				{
					// The selected key is mapped to an action number and then to a navigation
					// step; an unknown key becomes -1, which matches no case, so nothing happens.
					String intentResult = data.getStringExtra("RecommendationActivity.EXTRA_RECOMMENDATION_SELECTED");
					int action = 0;
					if (getActivity() != null)
					{
						switch (intentResult)
						{
							case "fill_in_calendar":
								action = 0;
								break;
							case "event_review_presence":
								action = 2;
								break;
							case "standardize_service_name":
								action = 1;
								break;
							case "master_kind_for_service_presence":
								action = 3;
								break;
							case "service_description_presence":
								action = 4;
								break;
							case "at_least_10_photo":
								action = 5;
								break;
							default:
								action = -1;
								break;
						}

						switch (action)
						{
							case 0:
								o4.c.b().i(new MainActivity.ScreenRequest(2));
								closeScreen();
								break;
							case 1:
								// The services screen opens on top, so this screen is not closed.
								ProfileServicesActivity.launchWithSource(getActivity(), "standardize_service_name");
								break;
							case 2:
								o4.c.b().f(new MainActivity.ScreenRequest(SelectorFunction.photoValueAltFunction));
								closeScreen();
								break;
							case 3:
								ProfileServicesActivity.launchWithSource(getActivity(), "master_kind_for_service_presence");
								break;
							case 4:
								ProfileServicesActivity.launchWithSource(getActivity(), "service_description_presence");
								break;
							case 5:
								o4.c.b().i(new MainActivity.ScreenRequest(5));
								closeScreen();
								break;
						}
					}
				}
				break;
				// "About" text edited
				case 1848:
					// Updates the local master first, then sends the same text to the server
					// through a callback that reports nothing.
					GlobalData.getInstance().getMaster().about = data.getStringExtra(EditAboutMasterActivity.resultAboutTextKey);
					CustomerApi.getInstance().updateMasterFieldSimple("about", data.getStringExtra(EditAboutMasterActivity.resultAboutTextKey), new CustomerApi.SilentCallback<>());
					break;
			}
		else
		{
			requestPending = false;
		}
		// Receives the masked request code, not the one delivered.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * approved gets one colour, in_review and in_review_restricted share a second, and every other
	 * status, including null, keeps the starting value.
	 */
	public static int getStatusColor(Master.MarketplaceStatus status)
	{
		int result = 0xFFC05050;
		if (status != null)
		{
			switch (status)
			{
				case approved:
					result = 0xFF50C050;
					break;
				case in_review:
				case in_review_restricted:
					result = 0xFFC0C050;
					break;
			}
		}
		return result;
	}

	/**
	 * Starts as an empty CompositeSubscription and is replaced by the subscription made in
	 * onAttach, which onDetach ends.
	 */
	public rx.Subscription userSubscription = new rx.subscriptions.CompositeSubscription();

	/**
	 * Looks up the fragment's views once per inflation so the fragment reaches them through
	 * fields.
	 */
	public final class ViewHolder extends BaseViewHolder
	{

		public TextView instructions;
		public TextView statusText;
		public TextView requestButton;
		public Button referralButton;
		/**
		 * Its text is read as the bonus code when the catalogue request is sent.
		 */
		public TextView bonusCodeButton;
		public LinearLayout errorsLayout;
		public View liftBanner;
		public TextView commissionButton;
		public View hideButton;
		public TextView rulesView;

		/**
		 *
		 * @param v the item view.
		 */
		public ViewHolder(View v)
		{
			super(v, 3);
			instructions = (TextView) v.findViewById(R.id.profile_catalogue_instructions);
			statusText = (TextView) v.findViewById(R.id.profile_catalogue_status);
			requestButton = (TextView) v.findViewById(R.id.catalog_request);
			// Held as a plain View because only its visibility and click listener are used.
			hideButton = v.findViewById(R.id.catalog_hide);
			referralButton = (Button) v.findViewById(R.id.referral_button);
			bonusCodeButton = (TextView) v.findViewById(R.id.bonus_code_button);
			errorsLayout = (LinearLayout) v.findViewById(R.id.errors_layout);
			liftBanner = v.findViewById(R.id.lift_banner);
			commissionButton = (TextView) v.findViewById(R.id.commission_button);
			rulesView = (TextView) v.findViewById(R.id.rules);


			((TextView) v.findViewById(R.id.lift_header)).setTypeface(null);
			((TextView) v.findViewById(R.id.lift_text)).setTypeface(null);
			((TextView) v.findViewById(R.id.status)).setTypeface(null);
			((TextView) v.findViewById(R.id.profile_catalogue_status)).setTypeface(null);
			((TextView) v.findViewById(R.id.profile_catalogue_instructions)).setTypeface(null);
			((TextView) v.findViewById(R.id.referral_button)).setTypeface(null);
			((TextView) v.findViewById(R.id.catalog_request)).setTypeface(null);
			((TextView) v.findViewById(R.id.catalog_hide)).setTypeface(null);

		}
	}

}
