/*
 * Builds a help screen whose buttons open in-app web pages, the support chat, email via AppUtils,
 * the help activity, the onboarding course or a log upload. All of them go through one click
 * handler, which also logs analytics events for some. Five panels can be folded onto the contact
 * button and unfolded again: animateLayouts toggles them from panel1's current translation, and
 * the isAnimating flag blocks overlapping animations. A one-shot layout listener folds them at
 * once when the first layout has given the views positions. Which buttons show depends on the
 * locale and on whether a customer session exists.
 */
package ru.dalvetix.screens.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.lifecycle.AppLocale;

import config.AppConfig;
import config.AppConfig.AnalyticsEvents;

import app.api.callbacks.CustomerApi;

import app.ui3.BindingFragment;

import utils.AppUtils;

import d.BaseViewHolder;

import java.util.Objects;

import app.screens.LogSender;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.HelpActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;

import keys.KeyBuilder;

/**
 * This fragment is the click listener for every button wired up in initViews, so onClick
 * dispatches on the clicked view's id.
 */
public class HelpFragment extends BindingFragment<HelpFragment.HelpViewHolder> implements View.OnClickListener {
    public static final int DEFAULT_ID = 0;

    /**
     * True from the start of an animated toggle until panel1's animation-end callback runs; while
     * it is set, further animated calls to animateLayouts do nothing.
     */
    public boolean isAnimating = false;
    /**
     * Created in onViewCreated and used by the log_send button.
     */
    public LogSender logSender;

    /**
     * Holds the views of fragment_help, each looked up once by id. The log_send button has no
     * field here and is looked up separately in initViews.
     */
    public final class HelpViewHolder extends BaseViewHolder {
        public View contactButton;
        public View emailButton;
        public View callButton;
        public View faqButton;
        public View siteButton;
        public View vkButton;
        public View facebookButton;
        public View onboardingButton;
        public View userAgreementButton;
        public View privacyPolicyButton;
        public View whatsappButton;
        public View helpFaqButton;
        public View blogButton;

        /**
         * The five panels that animateLayouts moves and fades together toward the contact button.
         */
        public View panel1;
        public View panel2;
        public View panel3;
        public View panel4;
        public View panel5;

        public HelpViewHolder(View view) {
            super(view, 3);
            this.emailButton = view.findViewById(R.id.email_us);
            this.callButton = view.findViewById(R.id.call_us);
            this.faqButton = view.findViewById(R.id.our_faq);
            this.blogButton = view.findViewById(R.id.our_blog);
            this.siteButton = view.findViewById(R.id.our_site);
            this.contactButton = view.findViewById(R.id.contact_us);
            this.whatsappButton = view.findViewById(R.id.whatsup);
            this.facebookButton = view.findViewById(R.id.facebook);
            this.vkButton = view.findViewById(R.id.vk);
            this.helpFaqButton = view.findViewById(R.id.help_faq);
            this.onboardingButton = view.findViewById(R.id.onboarding_course);
            this.userAgreementButton = view.findViewById(R.id.user_agreement);
            this.privacyPolicyButton = view.findViewById(R.id.privacy_policy);

            this.panel1 = view.findViewById(R.id.layout1);
            this.panel2 = view.findViewById(R.id.layout2);
            this.panel3 = view.findViewById(R.id.layout3);
            this.panel4 = view.findViewById(R.id.layout4);
            this.panel5 = view.findViewById(R.id.layout5);
        }
    }

    /**
     * Cases that end with break fall through to the check after the switch; cases that return skip
     * it. Ids with no case reach default and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.our_blog:
                AnalyticsEvents.ViewBlog.log();
                openWebPage("https://sample-studio.example/blog/");
                break;
            case R.id.our_faq:
                AnalyticsEvents.ViewHowToStart.log();
                KeyBuilder.startActivity(getActivity(), HelpActivity.class);
                return;
            case R.id.email_us:
                // Logs a custom event built from a key and a display label, then starts the email
                // and toggles the panels with animation.
                logAnalyticsEvent("Napisat_nam", "\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043d\u0430\u043c");
                AppUtils.sendEmail(getContext(), "Sample Studio");
                animateLayouts(true);
                break;
            // contact_us and call_us do the same thing; in non-Russian locales call_us is hidden,
            // leaving contact_us.
            case R.id.contact_us:
            case R.id.call_us:
                AnalyticsEvents.SupportChat.log();
                ChatActivity.openSupportChat(getActivity());
                return;
            case R.id.our_site:
                openWebPage("https://sample-studio.example/");
                break;
            // The messenger rows open their pages in the in-app web view and then toggle the
            // panels with animation.
            case R.id.whatsup:
                openWebPage("https://api.whatsapp.com/send?phone=70000000000&text=\u0417\u0434\u0440\u0430\u0432\u0441\u0442\u0432\u0443\u0439\u0442\u0435%20\u0443%20\u043c\u0435\u043d\u044f%20\u0432\u043e\u043f\u0440\u043e\u0441%20\u043f\u043e%20SampleStudio");
                animateLayouts(true);
                break;
            case R.id.facebook:
                openWebPage("https://m.me/samplestudio");
                // Throws NullPointerException if AppConfig.instance is null; the value is not used
                // otherwise.
                Objects.requireNonNull(AppConfig.instance);
                animateLayouts(true);
                return;
            case R.id.vk:
                openWebPage("https://vk.me/samplestudio");
                Objects.requireNonNull(AppConfig.instance);
                animateLayouts(true);
                return;
            case R.id.help_faq:
                AnalyticsEvents.ViewFAQ.log();
                openWebPage("https://sample-studio.example/faq");
                break;
            // logSender is assigned in onViewCreated, so this click relies on that having run.
            case R.id.log_send:
                logSender.sendLogs();
                return;
            case R.id.onboarding_course:
                // The onboarding course, as it opens after registration.
                KeyBuilder.start(getActivity(), OnboardingStageActivity.class);
                return;
            case R.id.privacy_policy:
                openWebPage("https://sample-studio.example/privacy_policy/");
                return;
            case R.id.user_agreement:
                openWebPage("https://sample-studio.example/user_agreement/");
                return;
            default:
                return;
        }
        // Reached only from the our_blog, email_us, our_site, whatsup and help_faq cases; it
        // throws NullPointerException if AppConfig.instance is null.
        Objects.requireNonNull(AppConfig.instance);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getY positions only mean something after layout, so the first fold waits for the first
        // global layout pass. The listener removes itself on that first call, so it runs once. The
        // getView null check skips the work if the view is already gone.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (HelpFragment.this.getView() != null) {
                    HelpFragment.this.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // On first layout panel1 is opaque and untranslated, so animateLayouts(false)
                    // takes the fold branch and snaps every panel onto the contact button with
                    // alpha -0.5. A panel already folded has alpha -0.5 and is left alone.
                    if (HelpFragment.this.binding.panel1.getAlpha() > 0.0f) {
                        HelpFragment.this.animateLayouts(false);
                    }
                }
            }
        });
        // Outside the Russian locale, the FAQ, blog, call and three messenger buttons are hidden.
        if (AppLocale.instance.isNonRussianLocale()) {
            this.binding.helpFaqButton.setVisibility(View.GONE);
            this.binding.blogButton.setVisibility(View.GONE);
            this.binding.vkButton.setVisibility(View.GONE);
            this.binding.whatsappButton.setVisibility(View.GONE);
            this.binding.facebookButton.setVisibility(View.GONE);
            this.binding.callButton.setVisibility(View.GONE);
        }
        // The onboarding course row is shown only when CustomerApi reports a session.
        getView().findViewById(R.id.onboarding_course).setVisibility(CustomerApi.getInstance().hasSession() ? View.VISIBLE : View.GONE);
        this.logSender = new LogSender(this);
    }

    /**
     * Toggles the panels by reading panel1's translation. Zero means unfolded, so the target alpha
     * is -0.5 and each panel's target translation is contactButton.getY() minus its current
     * getY(). Example: a panel with top 400 and the contact button at 100, translation 0, gets a
     * target of -300. On the next call the translation is -300, so alpha returns to 1.0. getY() is
     * now 100, so the target is 100 - 100 = 0, which restores the panel. The toggle relies on the
     * contact button staying put between calls.
     */
    public final void animateLayouts(boolean animate) {
        float f;
        if (this.binding.panel1.getTranslationY() == 0.0f) {
            f = -0.5f;
        } else {
            f = 1.0f;
        }
        // animate true animates over 500 ms. animate false sets the end state at once.
        if (animate) {
            if (!this.isAnimating) {
                // The contact button's selected state flips with each animated toggle, so its look
                // follows the fold state; the instant path leaves it unchanged.
                this.binding.contactButton.setSelected(!this.binding.contactButton.isSelected());
                this.isAnimating = true;
                DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                // Only panel1's animator gets the listener below. The other four use the same 500
                // ms duration and interpolator, so they finish together.
                final ViewPropertyAnimator duration = this.binding.panel1.animate().translationY(this.binding.contactButton.getY() - this.binding.panel1.getY()).alpha(f).setDuration(500);
                duration.setInterpolator(decelerateInterpolator);
                this.binding.panel2.animate().translationY(this.binding.contactButton.getY() - this.binding.panel2.getY()).alpha(f).setDuration(500).setInterpolator(decelerateInterpolator);
                this.binding.panel3.animate().translationY(this.binding.contactButton.getY() - this.binding.panel3.getY()).alpha(f).setDuration(500).setInterpolator(decelerateInterpolator);
                this.binding.panel4.animate().translationY(this.binding.contactButton.getY() - this.binding.panel4.getY()).alpha(f).setDuration(500).setInterpolator(decelerateInterpolator);
                this.binding.panel5.animate().translationY(this.binding.contactButton.getY() - this.binding.panel5.getY()).alpha(f).setDuration(500).setInterpolator(decelerateInterpolator);
                duration.setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // Clearing the flag here lets the next animated toggle start.
                        HelpFragment.this.isAnimating = false;
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator animator) {
                    }
                });
                return;
            }
            // A toggle asked for mid-animation is dropped, not queued.
            return;
        }
        // Uses the same translation and alpha targets as the animated branch, but touches neither
        // isAnimating nor the contact button's selected state.
        this.binding.panel1.setTranslationY(this.binding.contactButton.getY() - this.binding.panel1.getY());
        this.binding.panel2.setTranslationY(this.binding.contactButton.getY() - this.binding.panel2.getY());
        this.binding.panel3.setTranslationY(this.binding.contactButton.getY() - this.binding.panel3.getY());
        this.binding.panel4.setTranslationY(this.binding.contactButton.getY() - this.binding.panel4.getY());
        this.binding.panel5.setTranslationY(this.binding.contactButton.getY() - this.binding.panel5.getY());
        this.binding.panel1.setAlpha(f);
        this.binding.panel2.setAlpha(f);
        this.binding.panel3.setAlpha(f);
        this.binding.panel4.setAlpha(f);
        this.binding.panel5.setAlpha(f);
    }

    @Override
    public final BaseViewHolder createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to the container; the holder then looks up each view id once.
        return new HelpViewHolder(layoutInflater.inflate(R.layout.fragment_help, viewGroup, false));
    }

    @Override
    public final void initViews(View view) {
        // Registers this fragment on each button the holder keeps. log_send is found on the root
        // view directly because the holder has no field for it.
        this.binding.emailButton.setOnClickListener(this);
        this.binding.callButton.setOnClickListener(this);
        this.binding.faqButton.setOnClickListener(this);
        this.binding.blogButton.setOnClickListener(this);
        this.binding.siteButton.setOnClickListener(this);
        this.binding.contactButton.setOnClickListener(this);
        this.binding.whatsappButton.setOnClickListener(this);
        this.binding.facebookButton.setOnClickListener(this);
        this.binding.vkButton.setOnClickListener(this);
        this.binding.helpFaqButton.setOnClickListener(this);
        this.binding.onboardingButton.setOnClickListener(this);
        this.binding.userAgreementButton.setOnClickListener(this);
        this.binding.privacyPolicyButton.setOnClickListener(this);
        view.findViewById(R.id.log_send).setOnClickListener(this);
    }

    /**
     * Starts WebViewActivity with the URL under the url_extra key, the same key the navigation
     * drawer uses.
     */
    public final void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url_extra", url);
        startActivity(intent);
    }
}
