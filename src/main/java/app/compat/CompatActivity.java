package app.compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the app's activities.
 */
public class CompatActivity extends AppCompatActivity {
}
