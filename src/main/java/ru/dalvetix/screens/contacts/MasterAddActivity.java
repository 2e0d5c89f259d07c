/*
 * Screen for adding a master by phone number. It shows a CustomerCountryPhoneView with its
 * contacts button visible, and a find button whose clicks go through a debounced ClickDispatcher.
 * Picking a number from the device contacts takes two steps. Once the permission for request 9374
 * is granted, the contacts picker starts under request 2943, and its result is passed back to the
 * phone view in onActivityResult. Separately, message 1 on the handler requests invitation text
 * from CustomerApi, which then goes to InviteCallback.
 */
package ru.dalvetix.screens.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;

import java.util.HashMap;

import app.api.callbacks.CustomerApi;

import app.ui5.BaseActivity;

import app.click3.DebouncedClickListener;

import dispatch.ClickDispatcher;

import app.contacts.InviteCallback;

import ru.dalvetix.client.R;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public class MasterAddActivity extends BaseActivity {
	public static final int DEFAULT_ID = 0;

	//region FIELDS
	public Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 1) {
				MasterAddActivity activity = MasterAddActivity.this;
				HashMap<String, String> params = new HashMap<>();
				CustomerApi.getInstance().getCustomerInviteText(params, new InviteCallback(activity));
			}
		}
	};

	public CustomerCountryPhoneView countryPhoneView;
	public View findButton;
	//endregion

	//region LIFECYCLE
	@Override
	public final int getLayoutId() {
		return R.layout.activity_add_master;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.contacts_add_master);
		countryPhoneView = findViewById(R.id.country_phone_view);
		// The contacts button is made visible so the number can be filled in from the device
		// contacts.
		countryPhoneView.contactsButton.setVisibility(View.VISIBLE);

		findButton = findViewById(R.id.add_master_find);
		DebouncedClickListener.setLoggedClickListener(this, findButton, new ClickDispatcher(this, 6));
	}

	@Override
	@SuppressLint("NewApi")
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// A SecurityException from the phone view is printed and swallowed, so the activity
			// stays open and the number stays as it was.
			countryPhoneView.onActivityResult(requestCode, resultCode, data);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		View phoneView = countryPhoneView;
		// После выдачи разрешения открываем выбор контакта
		if (requestCode == 9374 && grantResults.length > 0 && grantResults[0] == 0) {
			// The picker is started from the phone view's context. When that context is this
			// activity, the pick result arrives in onActivityResult and reaches countryPhoneView.
			Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
			((Activity) phoneView.getContext()).startActivityForResult(intent, 2943);
		}
	}

	//endregion
}
