/*
 * Shows the customer name input during registration: onCreateView inflates the layout, keeps the
 * name field and makes it visible, and onPause hides the soft keyboard tied to that field.
 */
package registration4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.SalonApp;
import config.AppConfig;
import ru.dalvetix.client.R;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class CustomerNameFragment extends Fragment {
    public FontedEditTextView nameInput;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_customer_name, viewGroup, false);
        this.nameInput = (FontedEditTextView) viewInflate.findViewById(R.id.customer_name);
        ((TransparentButton) viewInflate.findViewById(R.id.btn_reg_continue)).setOnClickListener(null);
        SalonApp.instance.getClass();
        this.nameInput.setVisibility(0);
        AppConfig.instance.getClass();
        return viewInflate;
    }

    @Override
    public final void onPause() {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        super.onPause();
    }
}
