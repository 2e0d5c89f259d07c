package contactgroups;

import android.os.Bundle;

import base.BaseActivity;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * The screen of one customer group, passed under EXTRA_GROUP. Its delete action asks first
 * (DispatchRunnable 15); confirming deletes the group on the server and closes the screen.
 */
public class ContactGroupsActivity extends BaseActivity {
    public static final String EXTRA_GROUP = "ContactGroupsActivity.EXTRA_GROUP";

    public CustomerGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
    }
}
