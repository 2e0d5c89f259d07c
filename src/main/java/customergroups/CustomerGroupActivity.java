package customergroups;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import customergroup.CustomerGroupFragment;

/**
 * Hosts the group editor. EXTRA_GROUP names the group to edit; without it a new group is made.
 * Saving closes the screen with RESULT_OK.
 */
public class CustomerGroupActivity extends AppCompatActivity {
    public static final String EXTRA_GROUP = "CustomerGroupActivity.EXTRA_GROUP";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CustomerGroupFragment fragment = new CustomerGroupFragment();
            Bundle args = new Bundle();
            args.putParcelable(CustomerGroupFragment.ARG_GROUP, getIntent().getParcelableExtra(EXTRA_GROUP));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
