/*
 * Runs an onboarding course stage built from activity_onboarding_course. onCreate looks up the
 * image, header, title, body, video and navigation views, resets the typefaces of five text views,
 * and attaches one shared ButtonClickListener to next, back and close. That listener switches on
 * the clicked view's id. Only close has an effect, finishing the activity; back, next, task_skip
 * and any other id return without doing anything.
 */
package ru.dalvetix.screens.onboarding_course;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class OnboardingStageActivity extends BaseOfflineActivity {

    public static final int DEFAULT_FLAG = 0;

    public View closeButton;
    public View videoView;
    public ImageView imageView;
    /**
     * A single instance is created with the activity and shared by every button; it tells them
     * apart only by view id.
     */
    public ButtonClickListener clickListener = new ButtonClickListener();
    public TextView bodyTextView;
    public TextView titleView;
    public TextView nextButton;
    public TextView taskSkipButton;
    public TextView taskHeaderView;
    public TextView backButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_onboarding_course);
        // The image, title and text ids are referenced through com.facebook.R. findViewById
        // returns null if the layout holds no view with such an id, and the setTypeface calls
        // below would then throw.
        this.imageView = (ImageView) findViewById(com.facebook.R.id.image);
        this.taskHeaderView = (TextView) findViewById(R.id.task_header);
        this.titleView = (TextView) findViewById(com.facebook.R.id.title);
        this.bodyTextView = (TextView) findViewById(com.facebook.R.id.text);
        this.videoView = findViewById(R.id.video);
        this.nextButton = (TextView) findViewById(R.id.next);
        this.backButton = (TextView) findViewById(R.id.back);
        this.taskSkipButton = (TextView) findViewById(R.id.task_skip);
        this.closeButton = findViewById(R.id.close);
        // setTypeface(null) is applied to the header, title, body, next and back views;
        // taskSkipButton is left as the layout defines it.
        this.taskHeaderView.setTypeface(null);
        this.titleView.setTypeface(null);
        this.bodyTextView.setTypeface(null);
        this.nextButton.setTypeface(null);
        this.backButton.setTypeface(null);
        // The rest of this method (the stage shown, task_skip's listener) was lost; close gets the
        // shared listener, whose close case finishes the screen.
        this.nextButton.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
    }

    /**
     * This is an inner, non-static class, so onClick can call the enclosing activity's finish()
     * directly.
     */
    class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Any id not listed, such as a view elsewhere that is given this listener, falls to
            // default and is ignored.
            switch (view.getId()) {
                // back, next and task_skip move between the course's stages, which were lost.
                case R.id.back:
                    return;
                case R.id.close:
                    finish();
                    return;
                case R.id.next:
                case R.id.task_skip:
                    return;
                default:
                    return;
            }
        }
    }
}
