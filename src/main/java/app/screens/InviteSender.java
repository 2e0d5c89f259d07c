/*
 * Adds an invite block to a screen and handles its two buttons. The send button fetches the
 * customer invite text from the server and then calls sendInvite, which fetches it again, reads
 * its invite_message field and opens a plain-text share chooser; the other button opens a web
 * link. Failed requests are ignored without feedback.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import app.api.callbacks.CustomerApi;
import app.kotlin.ViewUtils;
import app.salon.ui.TextStyle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;

public final class InviteSender {
    public InviteSender(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is taken from the fragment once, at construction.
     */
    public InviteSender(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public Activity activity;
    /**
     * Null when built from an Activity; clickListener then starts the link from the activity.
     */
    public Fragment fragment;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, so both buttons of addInviteView share this one listener.
            switch (v.getId()) {
                case R.id.profile_send_application: {
                    HashMap<String, String> invite_text_params = new HashMap<>();
                    CustomerApi.getInstance().getCustomerInviteText(invite_text_params, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            // The response here is not used; sendInvite issues its own request.
                            sendInvite(activity);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                    break;
                }
                case R.id.profile_vk: {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://vk.com/add_community_app?aid=YOUR_VK_APP_ID")
                    );
                    if (fragment != null) {
                        fragment.startActivity(browserIntent);
                    } else {
                        activity.startActivity(browserIntent);
                    }
                }
            }
        }
    };


    /**
     * Static so it needs only an activity; nothing happens when the request fails or when the
     * activity is finishing by the time the reply arrives.
     */
    public static void sendInvite(final Activity activity) {
        HashMap<String, String> invite_text_params = new HashMap<>();

        CustomerApi.getInstance().getCustomerInviteText(invite_text_params, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (!activity.isFinishing()) {
                    Gson gson = new Gson();
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/plain");

                    // The untyped response is turned into a JSON tree so its invite_message field
                    // can be read by name.
                    JsonObject json_response = gson.toJsonTree(o).getAsJsonObject();
                    String message = json_response.get("invite_message").getAsString();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.profile_send_app_button)));
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public final void addInviteView(ViewGroup container) {
        // Inflated without attaching, then added to the container only after the style is applied.
        View invite = LayoutInflater.from(activity).inflate(R.layout.layout_invite_clients, container, false);
        View btn_send_app = invite.findViewById(R.id.profile_send_application);
        View btn_find_vk = invite.findViewById(R.id.profile_vk);
        btn_find_vk.setOnClickListener(clickListener);
        btn_send_app.setOnClickListener(clickListener);
        ViewUtils.applyStyle(invite, TextStyle.STYLE_1);
        container.addView(invite);
    }
}
