package app.ui4;

import android.widget.CompoundButton;

import ru.dalvetix.screens.MainActivity;

/**
 * Kind 1: the "remember screen" switch stores whether the app opens on the last screen.
 */
public final class PrefsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity.StartScreenPrefs prefs;
    public final int kind;

    public PrefsToggleListener(MainActivity.StartScreenPrefs prefs, int kind) {
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        prefs.setDefaultStartScreen(checked);
    }
}
