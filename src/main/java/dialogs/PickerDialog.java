/*
 * The labels, the preselected index and the title live in the arguments bundle, so a rebuilt
 * fragment shows the same list. onCreateDialog passes them into an AlertDialog single-choice list.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A titled list of choices with one preselected; the chosen index goes to selectListener and the
 * dialog closes.
 */
public class PickerDialog extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The listener is assigned after newInstance and is not kept in the arguments. It is null
     * after the system recreates the fragment, and a tap then only closes the dialog.
     */
    public OnItemSelectedListener selectListener;

    public static PickerDialog newInstance(String[] items, int selected, String title) {
        PickerDialog dialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        args.putInt("selected", selected);
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(getActivity(), 5).setTitle(args.getString("title"))
                .setSingleChoiceItems(args.getStringArray("items"), args.getInt("selected"), (dialog, which) -> {
                    if (selectListener != null) {
                        selectListener.onItemSelected(which);
                    }
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // attached.
                    dismiss();
                }).create();
    }
}
