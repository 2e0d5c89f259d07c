/*
 * Activity that lists the notification settings passed in by the caller and lets the user pick one
 * to edit. A tap opens EditSessionNotificationActivity with that setting. When the editor returns
 * RESULT_OK, the edited setting and the can-delete flag are passed back to the caller and this
 * screen closes. The create button is hidden and does nothing.
 */
package ru.dalvetix.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import keys.KeyBuilder;

import app.paywall.control.FeatureGate;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseOfflineActivity;

public class AddEventNotificationSettingActivity extends BaseOfflineActivity {

  /**
   * The caller supplies the settings list under EXTRA_SMS_SETTINGS and reads the chosen setting
   * back under RESULT_SELECTION.
   */
  public static final String EXTRA_SMS_SETTINGS = KeyBuilder.build(AddEventNotificationSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
  public static final String RESULT_SELECTION = KeyBuilder.build(AddEventNotificationSettingActivity.class, new StringBuilder(), ".RESULT_SELECTION");

  private static final int REQUEST_CODE_EDIT_TEMPLATE = 1;

  public ListView listView;
  public View createButton;
  /**
   * Raw list of NotificationSetting read from the intent. The adapter and the click handler share
   * it, so a list position is also an index into it.
   */
  public ArrayList settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBar(getString(R.string.profile_choose_notification));
    ensureAppStarted();

    setContentView(R.layout.activity_add_notification);

    listView = (ListView) findViewById(R.id.list_view);

    // The caller must pass this extra, since the adapter calls size() on the list.
    settings = getIntent().getParcelableArrayListExtra(EXTRA_SMS_SETTINGS);

    createButton = findView(R.id.create_notification);
    createButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // the button stays hidden and has no action
      }
    });

    createButton.setVisibility(View.GONE);

    listView.setAdapter(new NotificationSettingsAdapter(settings));


    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast is needed because settings is a raw list.
        NotificationSetting setting = (NotificationSetting) settings.get(position);

        String feature = "";

        // With a non-empty feature name the editor opens only through FeatureGate's check;
        // otherwise it opens directly with the same extras.
        if (!TextUtils.isEmpty(feature)) {
          FeatureGate.gate.checkActivityFeature(AddEventNotificationSettingActivity.this, feature, () -> {
            Intent intent = new Intent(AddEventNotificationSettingActivity.this, EditSessionNotificationActivity.class);
            intent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, setting);
            // EXTRA_CAN_DELETE is sent as true for every setting opened from this list.
            intent.putExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE, true);
            AddEventNotificationSettingActivity.this.startActivityForResult(intent, REQUEST_CODE_EDIT_TEMPLATE);
          }, null);
        } else {
          Intent intent = new Intent(AddEventNotificationSettingActivity.this, EditSessionNotificationActivity.class);
          intent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, setting);
          intent.putExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE, true);
          AddEventNotificationSettingActivity.this.startActivityForResult(intent, REQUEST_CODE_EDIT_TEMPLATE);
        }
      }
    });

    ensureAppStarted();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled edit leaves this screen open for another choice.
    if (resultCode == RESULT_OK) {

      if (requestCode == REQUEST_CODE_EDIT_TEMPLATE) {
        NotificationSetting setting = data.getParcelableExtra(EditSessionNotificationActivity.RESULT_SELECTION);
        // The flag comes from whether the extra is present, not from its value, and is copied back
        // under the editor's own key.
        boolean canDelete = data.hasExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE);
        Intent result = new Intent();
        // The setting goes back under this activity's RESULT_SELECTION key, not the editor's.
        result.putExtra(RESULT_SELECTION, setting);
        if (canDelete) result.putExtra(EditSessionNotificationActivity.EXTRA_CAN_DELETE, true);
        setResult(RESULT_OK, result);
        finish();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up closes the screen without setting a result, so the caller sees RESULT_CANCELED.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  public final class NotificationSettingsAdapter extends BaseAdapter {
    public List<NotificationSetting> settings;

    public NotificationSettingsAdapter(List<NotificationSetting> settings) {
      this.settings = settings;
    }

    @Override
    public int getCount() {
      return settings.size();
    }

    @Override
    public Object getItem(int position) {
      return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled, and the row layout's root is used directly as a TextView.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.list_item_simple_text, parent, false);
      }

      ((TextView) convertView).setText(settings.get(position).title);

      return convertView;
    }
  }
}
