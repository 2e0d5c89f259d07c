package app.salon.ui;

/**
 * A screen that handles the Back key itself.
 */
public interface OnBackPressedListener {
    void onBackPressed();
}
