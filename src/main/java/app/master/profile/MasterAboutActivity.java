/*
 * Lets a master edit their "about" text. onCreate sets the titles, styles the content, fills the
 * EditText from the master and attaches a text watcher. The confirm button is enabled and white
 * only while the edited text differs from the master's stored about value. updateSaveState
 * recomputes that state after every edit and once at startup.
 */
package app.master.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.base.BaseProfileDataActivity;

import app.kotlin.ViewUtils;

import app.salon.ui.TextStyle;

import app.ui.ClickRouter;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;

public final class MasterAboutActivity extends BaseProfileDataActivity {
  public Master master;
  public EditText aboutText;

  public static final int DEFAULT_VALUE6 = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(getString(R.string.dash_profile_personal_data_title));
    setFormTitle(getString(R.string.profile_about_me));

    ViewUtils.styleView(contentView, TextStyle.STYLE_7);

    aboutText = contentView.findViewById(R.id.about_text);

    // A master must be available here, because the next line and updateSaveState both read
    // master.about.
    master = getMasterOrNull();
    aboutText.setText(master.about);

    confirmView.setOnClickListener(new ClickRouter(this,19));
    aboutText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateSaveState(s.toString());
      }
    });

    // Runs once with the stored value, so the button starts disabled and grey until the first real
    // change.
    updateSaveState(master.about);
  }

  @Override
  public final int getFormLayoutId() {
    return R.layout.activity_db_master_about;
  }

  @Override
  public final int getContentLayoutId() {
    return R.layout.activity_db_master_profile_base;
  }

  public final void updateSaveState(String newValue) {
    // Typing a change and then undoing it makes the strings equal again, so the button is disabled
    // again.
    boolean activeState = !newValue.equals(master.about);
    confirmView.setEnabled(activeState);
    // The disabled state uses a fixed ARGB color int instead of white.
    confirmView.setTextColor(activeState ? Color.WHITE : -4932401);
  }
}
