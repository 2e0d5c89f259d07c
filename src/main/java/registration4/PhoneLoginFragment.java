/*
 * Login screen where the user enters a phone number. onCreateView builds the views, wires the
 * continue actions in the layout and in the action bar to one listener, and turns the help text
 * into a link that opens an email chooser. onViewCreated prefills the number, subscribes to the
 * shared resend timer and logs the current customer out. The timer drives the resend hint through
 * onStarted, onTick and onFinished, and continuing is blocked while its countdown runs; onDetach
 * unsubscribes from the timer.
 */
package registration4;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.ui4.BaseScreenFragment;
import config.AppConfig;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;
import keys.KeyBuilder;
import androidx.core.util.Pair;

public class PhoneLoginFragment extends BaseScreenFragment implements ResendTimer.ResendTimerListener {
    public static final String TAG = KeyBuilder.classKey(PhoneLoginFragment.class, new StringBuilder(), ".TAG");
    /**
     * Set by the owning code; while it is null, both continue buttons do nothing.
     */
    public View.OnClickListener continueClickListener;
    public CountryPhoneView phoneView;
    public TextView resendView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_login_phone, (ViewGroup) null);
        this.phoneView = (CountryPhoneView) viewInflate.findViewById(R.id.country_phone_view);
        // Shared by the layout button and the action bar button, so both obey the same rule: the
        // click is forwarded only when a listener is set and the resend countdown has finished.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhoneLoginFragment.this.continueClickListener == null || !ResendTimer.instance.isFinished()) {
                    return;
                }
                PhoneLoginFragment.this.continueClickListener.onClick(view);
            }
        };
        viewInflate.findViewById(R.id.customer_phone_login).setOnClickListener(onClickListener);
        // The action bar button is added only when the activity has an action bar.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_login_button, (ViewGroup) null);
            textView.setText(R.string.phone_login_close);
            // The button wraps its width, fills the bar's height, and sits at the right,
            // centred vertically.
            textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            actionBar.setCustomView(textView);
            actionBar.setDisplayShowCustomEnabled(true);
            textView.setOnClickListener(onClickListener);
        }
        TextView helpView = (TextView) viewInflate.findViewById(R.id.customer_login_help);
        // resendView is assigned here, before onViewCreated subscribes to the timer, because
        // subscribing calls onStarted or onFinished at once and both write to this view.
        this.resendView = (TextView) viewInflate.findViewById(R.id.tv_send_again);
        SpannableString spannableString = new SpannableString(helpView.getText());
        // One clickable span covers the whole help text, so a tap anywhere on it opens an email
        // intent through a chooser.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PhoneLoginFragment.this.logAnalyticsEvent("Pomosh", "Помощь");
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@company.example", null));
                intent.putExtra("android.intent.extra.SUBJECT", "");
                intent.putExtra("android.intent.extra.TEXT", "");
                PhoneLoginFragment.this.startActivity(Intent.createChooser(intent, PhoneLoginFragment.this.getString(R.string.send_email_with)));
            }
        }, 0, spannableString.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, spannableString.length(), 33);
        // LinkMovementMethod lets the text view pass taps to the clickable span; without it the
        // span would not react.
        helpView.setMovementMethod(LinkMovementMethod.getInstance());
        helpView.setText(spannableString);
        AppConfig.instance.getClass();
        return viewInflate;
    }

    @Override
    public final void onFinished() {
        this.resendView.setVisibility(View.GONE);
    }

    @Override
    public final void onDetach() {
        // Removes the fragment from the timer's listener list so ticks stop reaching it once it is
        // detached.
        ResendTimer.instance.unsubscribe(this);
        super.onDetach();
    }

    @Override
    public final void onPause() {
        this.phoneView.hideKeyboard();
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The number read from the device is tried first; an empty result falls back to the
        // profile query below.
        String myNumber = AppUtils.getOwnPhoneNumber(getActivity());
        if (TextUtils.isEmpty(myNumber)) {
            // Fall back to the phone number stored in the device owner's profile.
            myNumber = null;
            Cursor cursorQuery = getActivity().getContentResolver().query(Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data"), new String[]{"data1", "is_primary", "data3", "data2", "data1", "is_primary", ContactsContract.CommonDataKinds.Phone.PHOTO_URI, "mimetype"}, "mimetype=?", new String[]{"vnd.android.cursor.item/phone_v2"}, "is_primary DESC");
            if (cursorQuery != null) {
                // Index 4 is "data1", the phone number. Only the first row is read, so the
                // value kept comes from the first row in is_primary DESC order.
                if (cursorQuery.moveToFirst()) {
                    myNumber = cursorQuery.getString(4);
                }
                cursorQuery.close();
            }
        }
        if (!TextUtils.isEmpty(myNumber)) {
            // The parsed pair's first value is used as the country letter code and its second as
            // the number.
            Pair<String, String> parsed = AppUtils.parsePhoneNumber(getActivity(), myNumber, null);
            this.phoneView.setPhone(parsed.second, parsed.first);
            this.phoneView.setCountryLetterCode(parsed.first);
        } else {
            // No number found: the field starts empty with the default country code.
            this.phoneView.setPhone("", "RU");
            this.phoneView.setCountryLetterCode("RU");
        }
        // If the countdown is idle, subscribe only calls onFinished and does not keep this
        // fragment as a listener, so it gets no onStarted or onTick from a countdown started
        // later.
        ResendTimer.instance.subscribe(this);
        // Any existing customer session is ended each time this view is created.
        CustomerApi.getInstance().logout();
    }

    @Override
    public final void onStarted(int secondsLeft) {
        // The hint is made visible here because onFinished hides it; onTick only updates its text.
        this.resendView.setVisibility(View.VISIBLE);
        this.resendView.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, new Object[]{Integer.valueOf(secondsLeft)}));
    }

    @Override
    public final void onTick(int secondsLeft) {
        this.resendView.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, new Object[]{Integer.valueOf(secondsLeft)}));
    }
}
