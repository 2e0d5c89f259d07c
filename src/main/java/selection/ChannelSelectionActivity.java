/*
 * Lets the user tick communication channels from a list passed in by the caller, and returns the
 * ticked ones. onCreate reads the options and the current selection from intent extras and draws
 * one row per option. All row clicks go to one shared ClickHandler. Saving returns
 * selectedChannels under the same extra key it was read from, so the caller gets the edited list
 * back.
 */
package selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import smsstatus.ClickHandler;

import app.marketing2.ChannelsEditor;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public final class ChannelSelectionActivity extends BaseOfflineActivity {
  public static final int DEFAULT_INDEX = 0;
  public ArrayList<String> channelOptions;
  public ArrayList<String> selectedChannels;
  public LinearLayout channelContainer;

  @Override
  public final void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The SMS status screen reports the SMS app ready: its channel is ticked.
    if (requestCode == 3271 && resultCode == RESULT_OK) {
      selectedChannels.add("sms_android");
      bindChannels();
    }
  }

  /**
   * Выполняет настройку экрана выбора каналов коммуникации.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both extras are required. bindChannels iterates channelOptions and calls contains on
    // selectedChannels, so a missing extra, read as null, would throw there.
    channelOptions =
        getIntent().getStringArrayListExtra("ChannelSelectionActivity.EXTRA_OPTIONS");
    selectedChannels = getIntent().getStringArrayListExtra(
            "ChannelSelectionActivity.EXTRA_SELECTED");

    setupActionBar(
            getString(R.string.marketing_channel_selection));
    setContentView(R.layout.activity_select_channel);
    channelContainer =
            (LinearLayout) findView(R.id.container);
    bindChannels();
  }

  /**
   * Определяет набор пунктов для показа в меню.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.edit_session, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Обрабатывает выбор пункла меню.
   */
  @Override
  public final boolean onOptionsItemSelected(
      MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_save) {
      Intent intent = new Intent();
      intent.putExtra("ChannelSelectionActivity.EXTRA_SELECTED", selectedChannels);

      // -1 is Activity.RESULT_OK. The home button finishes without setting a result, so the caller
      // then receives RESULT_CANCELED.
      setResult(-1, intent);
      finish();
    } else if (itemId == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void bindChannels() {
    View.OnClickListener onChannelClickListener =
            new ClickHandler(this, 9);

    // Clearing first lets onActivityResult call this method again to redraw all rows without
    // duplicating them.
    channelContainer.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(this);
    for (String channel : channelOptions) {
      ViewGroup listItem = (ViewGroup) inflater.inflate(
              R.layout.list_item_channel, channelContainer, false);
      TextView text = (TextView) listItem.findViewById(com.facebook.R.id.text);
      ImageView indicator = (ImageView) listItem.findViewById(R.id.selected);
      text.setText(ChannelsEditor.channelLabel(this, channel));
      // A row shows the ticked icon when its channel is in selectedChannels and the empty icon
      // otherwise. One listener serves all rows, so the channel string set as the tag is what
      // tells the rows apart.
      indicator.setImageResource(selectedChannels.contains(channel) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
      listItem.setTag(channel);
      listItem.setOnClickListener(onChannelClickListener);
      channelContainer.addView(listItem);
    }
  }
}
