package ui;

/**
 * Host of the registration steps panel: Continue on the panel moves the host on to the settings
 * step.
 */
public interface ContinueListener {
    void showSettingsForm();
}
