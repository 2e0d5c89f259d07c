package intro;

import androidx.appcompat.app.AppCompatActivity;

import app.dashboard.DashboardFragment;

/**
 * An intro screen over the dashboard: its button brings up the dashboard's notifications hint,
 * once, while the screen is not finishing.
 */
public class IntroScreen extends AppCompatActivity {
    public DashboardFragment fragment;
}
