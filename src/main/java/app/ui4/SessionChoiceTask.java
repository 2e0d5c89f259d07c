/*
 * Carries out one of two follow-up actions for a ViewSessionFragment, chosen by kind when it runs.
 * Kind 0 swaps the session container over to a DoSessionFragment for the fragment's event. Any
 * other kind asks whether the session is single or a sequence, and each button has its own
 * listener.
 */
package app.ui4;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

public final class SessionChoiceTask implements Runnable {

  public final int kind;
  public final ViewSessionFragment.OwnerHolder owner;

  public SessionChoiceTask(ViewSessionFragment.OwnerHolder owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        {
          // The host must be a SessionActivity. The cast throws ClassCastException otherwise.
          SessionActivity activity = (SessionActivity) owner.fragment.getActivity();
          Event event = owner.fragment.event;
          DoSessionFragment fragment = new DoSessionFragment();
          Bundle bundle = new Bundle();
          bundle.putInt("event_id", event.id);
          fragment.setArguments(bundle);
          FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
          transaction.replace(R.id.activity_session_container, fragment, null);
          transaction.commit();
          // Mode 4 and the do-session title go together with the swapped-in fragment.
          activity.mode = 4;
          activity.setupActionBar(activity.getString(R.string.do_session_title));
          break;
        }
      default:
        {
          ViewSessionFragment fragment = owner.fragment;
          // The title joins both choices with a slash.
          new AlertDialog.Builder(fragment.getActivity(), 5)
              .setTitle(fragment.getString(R.string.session_single) + "/"
                  + fragment.getString(R.string.session_sequence))
              .setMessage(R.string.session_sequence_message)
              .setPositiveButton(R.string.session_single, new SingleSessionClickListener(fragment))
              .setNegativeButton(R.string.session_sequence, new SequenceSessionClickListener(fragment))
              .show();
          break;
        }
    }
  }

}
