package base;

import app.compat.CompatActivity;

/**
 * Base of the app's AppCompat screens.
 */
public class BaseActivity extends CompatActivity {
}
