/*
 * Slide-up editor for the master's free-text description. After the view exists, it wires the
 * close button, sets the title and hint, and pre-fills the text field from the fragment argument.
 * When the global master has a real description, that description replaces the argument. The save
 * button's listener receives this fragment and the field.
 */
package registration.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.slideup.SlideUpFragment;

import app.ui.listeners2.MultiActionClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

public class AboutEditFragment extends SlideUpFragment {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close button is looked up defensively, and the listener is attached only when the
        // layout contains one.
        View closeBtn = getView().findViewById(R.id.close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new MultiActionClickListener(this, 5));
        }
        ((TextView) view.findViewById(com.facebook.R.id.title)).setText(R.string.reg_about_tell);
        EditText description = (EditText) view.findViewById(R.id.description);
        description.setHint(R.string.reg_about_tell);
        // getArguments() must be non-null here, so the fragment needs its arguments set before its
        // view is created.
        description.setText(getArguments().getString("RegAboutFragment.ARG_ABOUT"));
        // The argument text is kept when there is no global master, its about is empty, or its
        // about contains the fixed placeholder phrase, which counts as no description.
        if (!(GlobalData.getInstance().getMaster() == null || TextUtils.isEmpty(GlobalData.getInstance().getMaster().about) || GlobalData.getInstance().getMaster().about.contains("Этот мастер ещё не предоставил"))) {
            description.setText(GlobalData.getInstance().getMaster().about);
        }
        // The listener is handed the EditText itself, with action 10, rather than a snapshot of
        // its text.
        view.findViewById(R.id.save).setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, description, 10));
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_description;
    }
}
