package app.profile;

import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The screen from which the master deletes the profile; its delete button asks for confirmation
 * first.
 */
public class ProfileDeleteActivity extends BaseOfflineActivity {
}
