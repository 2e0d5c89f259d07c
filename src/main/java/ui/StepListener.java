package ui;

/**
 * Host of the template chooser: a chosen template name opens the manual form with that name.
 */
public interface StepListener {
    void showCreateService(String name);
}
