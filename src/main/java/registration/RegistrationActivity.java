package registration;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.listeners2.ClickDispatcher;
import ru.dalvetix.client.R;

/**
 * The last pages of registration: it opens on the start page; continue moves to the present page,
 * and continue there closes the screen.
 */
public class RegistrationActivity extends AppCompatActivity {
    public Fragment currentFragment;
    public Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_host);
        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setText(R.string.onboarding2_present_continue);
        currentFragment = new RegistrationStartFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, currentFragment, null).commit();
        continueButton.setOnClickListener(new ClickDispatcher(this, 28));
    }
}
