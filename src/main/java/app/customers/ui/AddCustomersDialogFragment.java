/*
 * Borderless dialog that offers ways to add customers. onCreateDialog removes the window title and
 * background. onCreateView inflates the layout, stores its views in public fields, styles the text
 * and buttons, and wires the click handlers. The close button dismisses the dialog directly, while
 * export and add-manually pass this fragment, with fixed integer arguments, to outside listener
 * classes.
 */
package app.customers.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import handlers.AddManuallyClickListener;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;

import ui.ClickDispatcher;

public class AddCustomersDialogFragment extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * These view fields are assigned only in onCreateView, so they stay null until the dialog's
     * view has been created.
     */
    public TextView titleView;
    public TextView messageView;

    public Button addManuallyButton;
    public Button exportButton;
    public ImageView closeButton;


    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built from 0 is fully transparent ARGB, so only the inflated layout's
        // own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(DEFAULT_VALUE));
        return dialog;
    }

    @Override public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dialog_db_add_customers, container, false);
        closeButton = rootView.findViewById(R.id.close);
        // The image, title and text views are looked up with ids from the Facebook SDK's R class,
        // so the layout must declare views with those ids; otherwise these fields end up null.
        ImageView imageView = rootView.findViewById(com.facebook.R.id.image);
        titleView = rootView.findViewById(com.facebook.R.id.title);
        messageView = rootView.findViewById(com.facebook.R.id.text);
        addManuallyButton = rootView.findViewById(R.id.add_manually);
        exportButton = rootView.findViewById(R.id.export);

        ViewUtils.applyStyle(null, titleView);
        ViewUtils.applyStyle(null, messageView);
        // The same styling call takes several views at once, so both buttons are styled together.
        ViewUtils.applyStyle(null, addManuallyButton, exportButton);

        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );

        // The export and add-manually handlers receive the fragment itself, so they act on this
        // dialog rather than on a detached view.
        exportButton.setOnClickListener(new ClickDispatcher(this, 3));
        addManuallyButton.setOnClickListener(new AddManuallyClickListener(this, 16));
        return rootView;
    }

    public interface DialogActionListener {
        void onCancel();
        void onConfirm();
    }
}
