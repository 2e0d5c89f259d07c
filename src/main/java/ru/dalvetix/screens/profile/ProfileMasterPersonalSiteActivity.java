/*
 * Shows a master's personal page address, with options to open it in the in-app browser or share
 * it as plain text, and adds an invite view to the layout. The master is read from GlobalData when
 * the screen opens and again on each click. The screen closes if none is loaded.
 */
package ru.dalvetix.screens.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import utils.AppUtils;

import app.screens.InviteSender;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.WebViewActivity;

public class ProfileMasterPersonalSiteActivity extends BaseOfflineActivity {

    public TextView linkView;
    public TextView shareView;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share chooser returns under this code; its result triggers no action.
        switch(requestCode) {
            case 8454:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_site);
        setupActionBar(getString(R.string.personal_page));

        // Runs before the master is read; with no master the screen finishes and no listeners are
        // attached.
        ensureAppStarted();

        Master data = GlobalData.getInstance().getMaster();
        if (data == null) {
            finish();
            return;
        }

        linkView = (TextView) findViewById(R.id.moiprofi_link);
        linkView.setText(data.getPersonalPageUrl());

        shareView = (TextView) findViewById(R.id.share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Master master = GlobalData.getInstance().getMaster();
                if (master == null) {
                    return;
                }
                // A null master at click time ends the tap silently. The share text embeds the
                // page address, and the chooser is started for a result under the code seen in
                // onActivityResult.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_share_text, master.getPersonalPageUrl()));
                startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.profile_share)), 8454);
            }
        });

        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Master data = GlobalData.getInstance().getMaster();
                if (data == null) {
                    return;
                }
                String url = data.getPersonalPageUrl();

                // A blank address opens nothing; otherwise it is passed to WebViewActivity under
                // url_extra.
                if (!AppUtils.isBlank(url)) {
                    Intent intent = new Intent(ProfileMasterPersonalSiteActivity.this, WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    startActivity(intent);
                }
            }
        });

        new InviteSender(this).addInviteView((ViewGroup) findView(R.id.root));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen and consumes the event.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
