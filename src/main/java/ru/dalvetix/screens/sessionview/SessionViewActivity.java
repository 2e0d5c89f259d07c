/*
 * Shows one session, identified by an id from the launch intent, as a set of section delegates
 * added in onReady. Once the event or its review is loaded, the notify methods store the value on
 * the activity. They then pass it to every section in the order the sections were added. Closing
 * the screen by any path through finish returns RESULT_OK with the session id to the launching
 * fragment.
 */
package ru.dalvetix.screens.sessionview;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import config.AppConfig;

import app.sessionview.CommentSection;
import app.sessionview.ChatSection;
import app.sessionview.PhoneSection;
import app.sessionview.PrepaymentSection;
import app.sessionview.ReviewSection;
import app.sessionview.GallerySection;
import app.sessionview.ProfilePresenter;
import app.sessionview.PromocodeSection;
import app.sessionview.SessionSection;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.marketplace.Review;

import app.ui5.BaseActivity;
import app.ui5.ScreenDelegate;

import keys.KeyBuilder;

public class SessionViewActivity extends BaseActivity {
    public static final String EXTRA_SESSION_ID = KeyBuilder.join(SessionViewActivity.class, new StringBuilder(),
            ".EXTRA_SESSION_ID");

    /**
     * The result goes to the fragment's onActivityResult with request_code, carrying the id back
     * through finish.
     */
    public static void start(Fragment fragment, int id, int request_code) {
        Intent intent = new Intent(fragment.getActivity(), SessionViewActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, id);
        fragment.startActivityForResult(intent, request_code);
    }

    /**
     * Keeps the GallerySection instance, which is also added as an action in onReady.
     */
    public GallerySection presenter;
    public int sessionId;
    public Event event;
    public Review review;

    public SessionViewActivity() {
        // Touches AppConfig so that it is initialized.
        AppConfig.AppConfigEntry entry = AppConfig.ENTRY;
        // -1 means no id is set on the activity itself, so getSessionId then falls back to the
        // intent extra.
        sessionId = -1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_view_session_customer;
    }

    @Override
    public final void onReady() {
        addAction(new PhoneSection(this));
        addAction(presenter = new GallerySection(this));
        addAction(new ReviewSection(this));
        addAction(new ProfilePresenter(this));
        addAction(new PromocodeSection(this));
        addAction(new CommentSection(this));
        addAction(new ChatSection(this));
        addAction(new PrepaymentSection(this));
    }

    public final int getSessionId() {
        // Touches AppConfig so that it is initialized.
        AppConfig.AppConfigEntry entry = AppConfig.ENTRY;
        // Example: with sessionId still -1 and no extra, the result is 0.
        return (sessionId != -1) ? sessionId : getIntent().getIntExtra(EXTRA_SESSION_ID, 0);
    }

    public final void notifyEventLoaded(Event session) {
        this.event = session;
        // Every action is cast to SessionSection, so each delegate added in onReady must implement
        // it.
        for (ScreenDelegate delegate : actions)
            ((SessionSection) delegate).bindEvent(session);
    }

    public final void notifyEventUpdated(Event session) {
        this.event = session;
        for (ScreenDelegate delegate : actions)
            ((SessionSection) delegate).bindEventExtra(session);
    }

    public final void notifyReviewChanged(Review review2) {
        this.review = review2;
        for (ScreenDelegate delegate : actions)
            ((SessionSection) delegate).onReview(review2);
    }

    public final void notifyRefresh() {
        for (ScreenDelegate delegate : actions)
            ((SessionSection) delegate).onRefresh();
    }

    @Override
    public final void finish() {
        // Every path through finish reports RESULT_OK with the current session id.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SESSION_ID, getSessionId());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.session_view_title);
    }
}
