/*
 * Manages the call button, a status comment and the penalty block of the session screen. bindEvent
 * sets their visibility from an event flag, the start time and the state; a tap on the call button
 * dials the customer's phone or first asks for the CALL_PHONE permission, and
 * handlePermissionResult dials the same number once it is granted. The number comes from
 * getCustomerPhone, which reads the event stored by bindEvent, so binding must happen before any
 * click.
 */
package app.sessionview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Event.EventState;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

import app.ui5.BaseActivity2;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import repository.EventRepository;

public final class PhoneSection extends SessionSection {

    public View statusCommentDivider;
    public View callButtonDivider;
    public View callButton;

    public TextView statusCommentText;
    public View penaltyView;
    public View penaltyDivider;
    public Event event;

    public PhoneSection(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);
        statusCommentDivider = findView(R.id.status_comment_divider);
        callButtonDivider = findView(R.id.call_button_divider);
        callButton = findView(R.id.call_button);
        statusCommentText = (TextView) findView(R.id.status_comment);

        penaltyView = findView(R.id.penalty);
        penaltyDivider = findView(R.id.penalty_divider);

    }

    @Override
    public void bindEvent(Event event) {
        this.event = event;
        // Only events with this flag show the call block; all others hide the button, the comment
        // and their dividers.
        if (event.thanks_to_moiprofi) {
            // A start time already passed hides the call button and shows the "after" comment; no
            // call listener is set in that case.
            if (event.getStartTime().getTimeInMillis() < System.currentTimeMillis()) {
                callButton.setVisibility(View.GONE);
                callButtonDivider.setVisibility(View.GONE);
                statusCommentText.setVisibility(View.VISIBLE);
                statusCommentDivider.setVisibility(View.VISIBLE);
                statusCommentText.setText(R.string.session_view_status_comment_after);
            } else {
                // Before the start, a waiting event that waits for the customer gets the waiting
                // text and any other state the generic text; both show the call button.
                if (event.state == EventState.waiting && event.isWaitingForCustomer()) {
                    callButton.setVisibility(View.VISIBLE);
                    callButtonDivider.setVisibility(View.VISIBLE);
                    statusCommentText.setVisibility(View.VISIBLE);
                    statusCommentDivider.setVisibility(View.VISIBLE);
                    statusCommentText.setText(R.string.session_view_status_comment_waiting);
                } else {
                    callButton.setVisibility(View.VISIBLE);
                    callButtonDivider.setVisibility(View.VISIBLE);
                    statusCommentText.setVisibility(View.VISIBLE);
                    statusCommentDivider.setVisibility(View.VISIBLE);
                    statusCommentText.setText(R.string.session_view_status_comment);
                }
                setClickListener(callButton, callClickListener);
            }
            // Checked last so a missing phone hides the button whatever branch showed it, e.g. a
            // future event with neither a contact phone nor an employer phone.
            if (TextUtils.isEmpty(getCustomerPhone())) {
                callButton.setVisibility(View.GONE);
                callButtonDivider.setVisibility(View.GONE);
            }
        } else {
            callButton.setVisibility(View.GONE);
            callButtonDivider.setVisibility(View.GONE);
            statusCommentText.setVisibility(View.GONE);
            statusCommentDivider.setVisibility(View.GONE);
        }

        // The penalty block is hidden on every bind.
        penaltyDivider.setVisibility(View.GONE);
        penaltyView.setVisibility(View.GONE);

    }

    public View.OnClickListener callClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // 3496 links this request to handlePermissionResult; the number is looked up again
            // there when the answer arrives.
            if (PermissionChecker.checkSelfPermission((SessionViewActivity) PhoneSection.this.activity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                AppUtils.dialPhone((SessionViewActivity) PhoneSection.this.activity, getCustomerPhone());
            } else {
                ActivityCompat.requestPermissions((SessionViewActivity) PhoneSection.this.activity, new String[]{Manifest.permission.CALL_PHONE}, 3496);
            }
        }
    };

    // customer's own phone, falling back to the employer's phone
    public String getCustomerPhone() {

        // An event without a contact yields an empty string even if it has an employer. The
        // fallback needs employer_id above zero and a cached contact with a phone: an empty
        // contact phone with employer 7 cached with a phone returns that phone.
        if (event.contact != null) {
            if (!TextUtils.isEmpty(event.contact.phone)) {
                return event.contact.phone;
            }
            if (event.employer_id > 0) {
                Contact contact = EventRepository.getContact(event.employer_id);
                if (contact != null && !TextUtils.isEmpty(contact.phone)) {
                    return contact.phone;
                }
            }
        }

        return "";
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dials only when the first result is a grant; a denial or an empty result array, as when
        // the request is interrupted, does nothing.
        if (requestCode == 3496 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.dialPhone(activity, getCustomerPhone());
        }
    }
}
