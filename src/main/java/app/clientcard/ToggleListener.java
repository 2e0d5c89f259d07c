/*
 * Handles switch changes for two settings screens, with kind choosing which. Kind 0 writes the
 * checked state into the customer settings fragment's contact as is_blocked; every other kind
 * stores it under the navigation panel key in the salon_preferences file and updates the main
 * activity's system UI flags. The fragment passed in must be of the type its kind expects, since
 * each branch casts it.
 */
package app.clientcard;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.SalonApp;
import app.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.MainActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Fragment fragment;

    public ToggleListener(Fragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.kind) {
            case 0: {
                ClientFragment fragment1 = (CustomerSettingsFragment) this.fragment;
                int defaultValue = CustomerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment1, "this$0");
                Contact contact = fragment1.getContact();
                Intrinsics.checkNotNull(contact);
                // Only the contact object changes, nothing is saved here; checkNotNull throws when
                // the fragment has no contact.
                contact.is_blocked = checked;
                return;
            }
            default: {
                Fragment fragment = (SettingsFragment)this.fragment;
                int defaultValue = SettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // commit writes synchronously, so the value is stored before the UI flags change.
                SalonApp.instance.getSharedPreferences("salon_preferences", 0).edit().putBoolean(app.ui4.SettingsFragment.navigationPanelKey, checked).commit();
                MainActivity mainActivity = (MainActivity) fragment.getActivity();
                if (mainActivity != null) {
                    // Checked applies flag value 4098 to the decor view and unchecked clears all
                    // flags with 0; without a MainActivity only the preference changes.
                    if (checked) {
                        mainActivity.getWindow().getDecorView().setSystemUiVisibility(4098);
                    } else {
                        mainActivity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            }
        }

    }
}
