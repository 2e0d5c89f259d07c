/*
 * Edits a single text note and hands it back to the hosting activity as a result. The caller sets
 * note before the view is created, and onCreateView copies it into the EditText. The accept menu
 * action reads the edited text, returns it under the extra "note" with RESULT_OK and finishes the
 * activity.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.ContactActivity;

public class EditNoteFragment extends BaseScreenFragment {

    public EditText editText;
    public String note;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items that the activity or other fragments added, so only this
        // menu's actions show.
        menu.clear();
        inflater.inflate(R.menu.edit_note_menu, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, null);
        editText = (EditText) view.findViewById(R.id.edit_note);
        editText.setText(note, TextView.BufferType.EDITABLE);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_accept) {
            ((ContactActivity) getActivity()).hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("note", editText.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
