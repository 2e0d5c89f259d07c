/*
 * Session menu activity that starts with its layout hidden, lets a posted task show it, and
 * reports the chosen option back as EXTRA_SELECTED_OPTION_ID. Both closing paths in this class go
 * through hideWithReveal, which shrinks the layout in a circular animation centred near the reject
 * row and runs a finishing task when the animation ends. An option comes either from
 * finishWithOption, where 0 means close without a result, or from a child result with request code
 * 1948 that carries a positive EXTRA_OPTION.
 */
package ru.dalvetix.screens.newclients.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ActivityTaskRunner;

import common.ActionClickListenerWrapper;
import utils.AppUtils;

import app.menu.hints.FinishActivityRunnable;

import keys.KeyBuilder;

import ru.dalvetix.client.R;

import app.event.sections.ClickDispatcher;

import smsstatus.ClickHandler;

public class NewClientSessionMenuActivity extends Activity {

    public static final String EXTRA_SELECTED_OPTION_ID = KeyBuilder.build(NewClientSessionMenuActivity.class, new StringBuilder(), ".EXTRA_SELECTED_OPTION_ID");

    public LinearLayout menuLayout;
    public TextView supportText;
    public TextView editText;
    public TextView moveText;
    public TextView rejectText;

    public boolean animationStarted = false;
    public boolean resultSet = false;
    public boolean closing = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nc_session_menu);

        menuLayout = findViewById(R.id.layout);

        supportText = findViewById(R.id.support);
        editText = findViewById(R.id.edit);
        moveText = findViewById(R.id.move);
        rejectText = findViewById(R.id.reject);

        ActionClickListenerWrapper listener = new ActionClickListenerWrapper(new ClickDispatcher(NewClientSessionMenuActivity.this, 1));

        supportText.setOnClickListener(listener);
        editText.setOnClickListener(listener);
        moveText.setOnClickListener(listener);
        rejectText.setOnClickListener(listener);

        menuLayout.setVisibility(View.INVISIBLE);
        // The layout stays invisible until this posted task runs on the UI thread after onCreate
        // returns.
        menuLayout.post(new ActivityTaskRunner(NewClientSessionMenuActivity.this, 26));

        menuLayout.setOnClickListener(new ClickHandler(NewClientSessionMenuActivity.this, 19));
    }

    public final void finishWithOption(int id) {
        // An id of 0 sets no result, so the caller receives whatever result was set before, which
        // is RESULT_CANCELED by default.
        if(id != 0) {
            Intent ret = new Intent();
            ret.putExtra(EXTRA_SELECTED_OPTION_ID, id);
            setResult(Activity.RESULT_OK, ret);
        }

        Runnable finishActivity = new FinishActivityRunnable(NewClientSessionMenuActivity.this, 0);
        hideWithReveal(finishActivity);
    }

    public final void hideWithReveal(Runnable onEnd) {
        final AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the layout at the end stops it from showing again at full size once the
                // reveal clip is removed, before onEnd runs.
                menuLayout.setVisibility(View.GONE);
                onEnd.run();
            }
        };

        // The centre x is the reject row's x position plus the AppUtils.dpToPx value for 24.
        int initialX = (int) (rejectText.getX() + AppUtils.dpToPx(24f, NewClientSessionMenuActivity.this));

        // This value is passed as the centre y coordinate of the animation.
        int initialY = computeRevealRadius();

        // The starting radius is the layout height and the ending radius is 0, so the visible
        // circle shrinks to a point at the centre.
        Animator anim = ViewAnimationUtils.createCircularReveal(menuLayout, initialX, initialY, menuLayout.getHeight(), 0f);
        anim.addListener(listener);
        anim.start();
    }

    public final int computeRevealRadius() {
        // Example: a reject row at y 300 with height 50 gives 300 + 50 * 1.8 = 390, just below the
        // row.
        return (int) (rejectText.getY() + rejectText.getHeight() * 1.8);
    }

    @Override
    public final void onBackPressed() {
        // Back passes 0, so it animates the menu away without setting a result.
        finishWithOption(0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1948) {
            // Missing data, or an EXTRA_OPTION of 0 or less, leaves the menu open and sets
            // nothing.
            int value = data != null ? data.getIntExtra("EXTRA_OPTION", 0) : 0;
            boolean success = value > 0;
            if(success) {
                Intent ret = new Intent();
                // Reads the same extra again. It equals value here, since data is non-null
                // whenever value is positive.
                int item = data != null ? data.getIntExtra("EXTRA_OPTION", 0) : 0;
                ret.putExtra(EXTRA_SELECTED_OPTION_ID, item);
                setResult(Activity.RESULT_OK, ret);

                Runnable finishActivity = new FinishActivityRunnable(NewClientSessionMenuActivity.this, 1);
                hideWithReveal(finishActivity);
            }
        }
    }
}
