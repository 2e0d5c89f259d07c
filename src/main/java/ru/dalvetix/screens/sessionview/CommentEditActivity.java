/*
 * Edits the comment of one event. The event id from the intent is looked up in EventRepository,
 * its comment fills the text field, and the save button is wired to ClickHandler.
 */
package ru.dalvetix.screens.sessionview;

import android.os.Bundle;
import android.widget.EditText;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.ui.ClickHandler;

import app.ui5.BaseActivity;
import repository.EventRepository;

public class CommentEditActivity extends BaseActivity {
    public final static int DEFAULT_EVENT = 0;

    public Event event;
    public EditText commentText;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.session_view_comment);
        commentText = findViewById(R.id.session_comment_text);
        // A missing extra gives -1. When no event is found, the screen finishes and returns before
        // any view is bound.
        event = EventRepository.findById(getIntent().getIntExtra("CommentEditActivity.EXTRA_EVENT_ID", -1));
        if (event == null) {
            finish();
            return;
        }
        commentText.setText(event.getComment());
        findViewById(R.id.save).setOnClickListener(new ClickHandler(this, 14));
    }
}
