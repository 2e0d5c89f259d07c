/*
 * Shown instead of a chat when the server refuses to start one with a recipient. The title names
 * the recipient when the name extra is present, and the recipient's contact is looked up by the
 * number after the first underscore of the recipient id. Without that contact or its phone, the
 * call button is hidden. Tapping it either opens the dialer, when EXTRA_CAN_CALL is true or
 * absent, or returns a result to the caller and closes.
 */
package ru.dalvetix.screens.chat;

import strings.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import base.AppSetup;
import base.BaseActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;

import repository.EventRepository;

public class ChatErrorActivity extends BaseActivity {
	public static final int DEFAULT_RESULT = 0;
	public Contact recipientContact;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppSetup.init();
		setContentView(R.layout.activity_chat_error);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();
		setTitle(getIntent().hasExtra("ChatActivity.EXTRA_RECIPIENT_NAME") ? getString(R.string.chat_title_with, getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_NAME")) : getString(R.string.chat_title));
		// For example "c_42" gives contact 42; an id with no underscore or a non-numeric part
		// throws here.
		this.recipientContact = EventRepository.getContact(Integer.parseInt(getIntent().getStringExtra("ChatActivity.EXTRA_RECIPIENT_ID").split("_")[1]));
		View findViewById = findViewById(R.id.call);
		if (this.recipientContact == null || TextUtils.isEmpty(this.recipientContact.phone)) {
			findViewById.setVisibility(8);
			return;
		}
		findViewById.setVisibility(0);
		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ChatErrorActivity.this.getIntent().getBooleanExtra("ChatActivity.EXTRA_CAN_CALL", true)) {
					Intent intent = new Intent("android.intent.action.DIAL");
					intent.setData(Uri.parse(StringUtils.builderOf("tel:").append(ChatErrorActivity.this.recipientContact.phone).toString()));
					if (intent.resolveActivity(ChatErrorActivity.this.getPackageManager()) != null) {
						ChatErrorActivity.this.startActivity(intent);
					}
					return;
				}
				// When calling is not allowed, the caller that used startActivityForResult gets
				// this result and decides what happens next.
				ChatErrorActivity.this.setResult(-1);
				ChatErrorActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() != 16908332) {
			return super.onOptionsItemSelected(menuItem);
		}
		finish();
		return true;
	}
}
