/*
 * Shows a full-screen, frameless dialog listing reasons for rejecting an event, loaded from the
 * server. onCreateDialog builds the window and fills a list of built-in reasons; onViewCreated
 * keeps the layout's first reason view as a template, requests the reasons with the session key
 * and, through the callback, appends one view per reason from the response or, on failure, from
 * the built-in list. Every reason view shares one click listener, and taps on the root that the
 * container does not consume go to a separate listener.
 */
package app.rejectreason;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.api.ApiProvider;
import app.api.callbacks.ArrayListCallback2;
import app.api.callbacks.CustomerApi;
import app.kotlin.ViewUtils;
import app.listeners2.ClickDispatcher;
import utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;

public class RejectReasonFragment extends DialogFragment {

    public static final int DEFAULT_PADDING;
    public View rootView;
    public ViewGroup reasonContainer;
    /**
     * Fallback reasons, filled in onCreateDialog, which DialogFragment calls before the view is
     * created, so the failure path finds them ready.
     */
    public ArrayList<String> rejectReasons = new ArrayList<>();

    static {
        DEFAULT_PADDING = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reject_reason, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root);
        reasonContainer = (ViewGroup) view.findViewById(R.id.reason_container);
        final View.OnClickListener clickListener = new app.event.sections.ClickDispatcher(this, 4);
        // Keeps only the first child of the container and drops any others, so fetched reasons are
        // appended after it.
        TextView reasonTemplate = (TextView) reasonContainer.getChildAt(0);
        reasonContainer.removeAllViews();
        reasonContainer.addView(reasonTemplate);
        CustomerApi customerApi = CustomerApi.getInstance();
        // Falls back to the built-in reasons when the request fails
        Callback callback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                RejectReasonFragment fragment = RejectReasonFragment.this;
                addReasonViews(fragment, fragment.rejectReasons, clickListener);
            }

            @Override
            public void success(Object obj, Response response) {
                ArrayList<String> reasons = (ArrayList) obj;
                addReasonViews(RejectReasonFragment.this, reasons, clickListener);
            }
        };
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.prepareRequest(false);
        api.getMasterEventRejectReasons(customerApi.getSessionKey(), new ArrayListCallback2(callback));
        ViewUtils.applyStyle(null, (TextView) reasonContainer.getChildAt(0));
        // Top padding in pixels from the arguments, 0 when absent; for example 300 moves the
        // content 300 px down from the top of the window.
        int position = getArguments().getInt("ARG_POSITION", 0);

        rootView.setPadding(0, position, 0, 0);
        rootView.setOnClickListener(new ClickDispatcher(this, 25));
        // Giving the container its own listener makes it clickable, so taps inside it stop there
        // instead of reaching the root's listener.
        reasonContainer.setOnClickListener(ActionClickListener.noOpListener);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogNoFrame);
        // Platform constants: no title, the full-screen flag, top gravity, match-parent width and
        // height, and a transparent background.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setFlags(1024, 1024);
        dialog.getWindow().setGravity(48);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.rejectReasons.add(this.getString(R.string.new_client_reject_reason_1));
        this.rejectReasons.add(this.getString(R.string.new_client_reject_reason_2));
        this.rejectReasons.add(this.getString(R.string.new_client_reject_reason_3));
        this.rejectReasons.add(this.getString(R.string.new_client_reject_reason_4));
        this.rejectReasons.add(this.getString(R.string.new_client_reject_reason_5));

        return dialog;
    }

    public static void addReasonViews(RejectReasonFragment fragment, ArrayList<String> rejectreasongroup, View.OnClickListener listener) {
        // A response can arrive after the dialog is detached; with no context there is nothing to
        // inflate into, so it returns without adding views.
        if (fragment.getContext() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // Each reason becomes a new styled view after the template; with the five built-in reasons
        // the container ends up with six children.
        for (String reason : rejectreasongroup) {
            TextView reasonView = (TextView) inflater.inflate(R.layout.item_event_reject_reason, fragment.reasonContainer, false);
            ViewUtils.applyStyle(null, reasonView);
            reasonView.setOnClickListener(listener);
            reasonView.setText(reason);
            fragment.reasonContainer.addView(reasonView);
        }
    }
}
