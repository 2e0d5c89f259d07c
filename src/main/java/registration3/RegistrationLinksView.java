/*
 * Presenter for the first registration step, which uses the fragment_registration_1 layout. It
 * turns the whole help label into a white clickable link that opens HelpActivity. It also makes
 * two phrases in the agreement text into links: the agreement phrase runs ActionRunnable code 0,
 * which opens the agreement web page, and the policy phrase runs PolicyLinkListener. reset does
 * nothing, so the step keeps its state when reset.
 */
package registration3;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.registration.RegistrationStepPresenter;

import utils.LinkTextBuilder;

import ru.dalvetix.client.R;

import links.PolicyLinkListener;

public final class RegistrationLinksView extends RegistrationStepPresenter {

    @Override
    public final void reset() {
    }

    public RegistrationLinksView(Fragment fragment, ViewGroup parent) {
        super(fragment, parent);

        TextView help = (TextView) this.view.findViewById(R.id.reg_help);
        SpannableString ss = new SpannableString(help.getText());
        HelpLinkSpan clickableSpan = new HelpLinkSpan(fragment);
        // Both spans cover the whole label, from 0 to its length, so any tap on the text opens
        // help.
        ss.setSpan(clickableSpan, 0, ss.length(), 0);
        // 0xFFFFFFFF is opaque white, which replaces the label's link color.
        ss.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, ss.length(), 0);
        help.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        help.setMovementMethod(LinkMovementMethod.getInstance());

        FragmentActivity activity = fragment.getActivity();
        TextView disclaimer = (TextView) this.view.findViewById(R.id.user_agreement);
        LinkTextBuilder linkTextBuilder = new LinkTextBuilder(activity);
        // Each link is placed on the phrase given by the string resource, which must appear in the
        // disclaimer text.
        linkTextBuilder.addLink(disclaimer, activity.getString(R.string.onboarding2_user_agreement_link_agreement), new ActionRunnable(activity, 0));
        linkTextBuilder.addLink(disclaimer, activity.getString(R.string.onboarding2_user_agreement_link_policy), new PolicyLinkListener(activity, 1));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_registration_1;
    }
}
