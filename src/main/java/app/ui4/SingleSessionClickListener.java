package app.ui4;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.SessionActivity;

/**
 * "One session" in the repeat dialog: the session form opens as a copy of this session, with the
 * date and time left to choose.
 */
public final class SingleSessionClickListener implements DialogInterface.OnClickListener {
    public final ViewSessionFragment fragment;

    public SingleSessionClickListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
        intent.putExtra("new", true);
        intent.putExtra("event_id", fragment.event.id);
        fragment.startActivity(intent);
    }
}
