/*
 * Lists the fixed break lengths of DURATIONS as formatted labels. A tap returns the tapped length
 * in hours under EXTRA_DURATION with RESULT_OK and closes the screen. Callers read the answer
 * through getResultDuration, which turns the extra back into a Float, or gives null when the extra
 * is absent. The off and default buttons hand their clicks to listeners built with numeric codes.
 */
package ru.dalvetix.screens.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.ui.base.ToolbarActivity;
import app.ui.listeners2.MultiActionClickListener;
import ru.dalvetix.client.R;
import utils.AppUtils;

/**
 * Picks a service's break after its sessions, for a result: a duration in hours, 0 for no break,
 * or no value for the general setting.
 */
public final class AfterSessionBreakDurationActivity extends ToolbarActivity {
    public static final String EXTRA_DURATION = "AfterSessionBreakDurationActivity.EXTRA_DURATION";
    /**
     * This is the same key as EXTRA_DURATION, so either name reads and writes one extra.
     */
    public static final String EXTRA_BREAK_DURATION = EXTRA_DURATION;

    /** The offered durations, in hours. */
    public static final float[] DURATIONS = {5 / 60f, 10 / 60f, 0.25f, 20 / 60f, 0.5f, 0.75f, 1f, 1.5f, 2f};

    /** The chosen duration in hours, or null when the general setting applies. */
    public static Float getResultDuration(Intent data) {
        if (data == null || data.getExtras() == null || !data.hasExtra(EXTRA_DURATION)) {
            return null;
        }
        // The extra is read as a Number, so a float, a double or an int stored under this key
        // converts; an int 0, for example, gives 0.0f.
        return ((Number) data.getExtras().get(EXTRA_DURATION)).floatValue();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_after_break_duration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.after_break));
        ArrayList<String> labels = new ArrayList<>();
        for (float hours : DURATIONS) {
            labels.add(AppUtils.formatDuration(hours));
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The labels were built from DURATIONS in order, so the position picks the matching
            // length; position 4, for example, returns 0.5 hours.
            data.putExtra(EXTRA_DURATION, DURATIONS[position]);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        findViewById(R.id.break_off).setOnClickListener(new MultiActionClickListener(this, 9));
        findViewById(R.id.break_default).setOnClickListener(new app.event.sections.ClickDispatcher(this, 22));
    }
}
