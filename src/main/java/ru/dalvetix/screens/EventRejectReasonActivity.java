/*
 * Shows the built-in reasons at once, then asks the server for its list and swaps that in only if
 * it is non-empty and the screen is not finishing. Confirming needs a checked row. The reason
 * text, with the comment added after a colon when one was typed, is posted for the event id from
 * the intent, and EventRejectReasonCallback handles the answer.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.ui5.EventRejectReasonCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;

/**
 * The master rejects or cancels a booking from a new client: a reason must be picked (the
 * server's list, or the built-in one when it cannot be had) and a comment may be added. The
 * result is RESULT_OK with the event id once the server has taken it.
 */
public class EventRejectReasonActivity extends AppCompatActivity {
    public static final String EXTRA_EVENT_ID = "EventRejectReasonActivity.EXTRA_EVENT_ID";

    public ListView reasonList;
    public EditText commentInput;
    public ArrayList<String> reasons = new ArrayList<>();

    /**
     * Same as startForResult; the result reaches the fragment's onActivityResult with the given
     * request code.
     */
    public static void start(Fragment fragment, int eventId, int requestCode) {
        startForResult(fragment, eventId, requestCode);
    }

    public static void startForResult(Fragment fragment, int eventId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EventRejectReasonActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reject_reason);
        setTitle(R.string.view_session_reject);
        reasonList = findViewById(R.id.reason_list);
        commentInput = findViewById(R.id.reject_comment);
        // Single choice lets getCheckedItemPosition report the picked reason in onConfirm.
        reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int[] fallback = {R.string.new_client_reject_reason_1, R.string.new_client_reject_reason_2,
                R.string.new_client_reject_reason_3, R.string.new_client_reject_reason_4, R.string.new_client_reject_reason_5};
        for (int res : fallback) {
            reasons.add(getString(res));
        }
        // Showing the built-in reasons before the request returns keeps the list filled while
        // waiting and after a failure.
        showReasons();
        ApiProvider.getApi().getMasterEventRejectReasons(CustomerApi.getInstance().getSessionKey(), new Callback<ArrayList<String>>() {
            @Override
            public void success(ArrayList<String> list, Response response) {
                if (list != null && !list.isEmpty() && !isFinishing()) {
                    // Replacing the adapter clears any check already made, so a reason picked
                    // before the server list arrived has to be picked again.
                    reasons = list;
                    showReasons();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // the built-in reasons stay
            }
        });
        findViewById(R.id.reject_confirm).setOnClickListener(this::onConfirm);
    }

    public final void showReasons() {
        reasonList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, reasons));
    }

    public final void onConfirm(View view) {
        int position = reasonList.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when nothing is checked; then only the toast shows and
        // nothing is sent.
        if (position < 0 || position >= reasons.size()) {
            Toast.makeText(this, R.string.new_client_reject_reason_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = commentInput.getText().toString().trim();
        // For example, reason "Busy" with comment "away all week" becomes "Busy: away all week"; a
        // blank comment sends the reason alone.
        String reason = comment.isEmpty() ? reasons.get(position) : reasons.get(position) + ": " + comment;
        // The event id falls back to 0 when the intent has no EXTRA_EVENT_ID.
        ApiProvider.getApi().postRejectEventMaster(getIntent().getIntExtra(EXTRA_EVENT_ID, 0), reason,
                CustomerApi.getInstance().getSessionKey(), new EventRejectReasonCallback(this));
    }
}
