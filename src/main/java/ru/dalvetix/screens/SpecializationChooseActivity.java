/*
 * Lets the current account choose its master kinds in a fragment, with OK and Cancel buttons in a
 * custom action bar. On OK it rebuilds the account's local master-to-kind link rows from the
 * fragment's selection. It then copies the selection onto the account, passes the account to
 * CustomerApi.updateCustomerAccount and finishes with RESULT_OK. Cancel finishes without setting a
 * result.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import app.ui4.SpecializationChooseFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterToMasterKind;
import ru.dalvetix.view.TransparentButton;

public class SpecializationChooseActivity extends BaseOfflineActivity implements View.OnClickListener {

	public SpecializationChooseFragment kindsFragment;

	public ActionBar actionBar;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialization_choose);

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View customView = getLayoutInflater().inflate(R.layout.action_bar_edit_layout, null);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);

		((TransparentButton) customView.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
		((TransparentButton) customView.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);

		kindsFragment = new SpecializationChooseFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container, kindsFragment, null);
		transaction.commit();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_cancel:
			finish();
			break;
		case R.id.action_bar_button_ok:
			// update kinds
			final Master currentAccount = GlobalData.getInstance().getCurrentAccount();

			// Deleting every link row of this master first means kinds left unselected in the
			// fragment lose their rows, and the loop below adds rows for the current selection.
			new Delete().from(MasterToMasterKind.class).where("MasterId = ?", currentAccount.id).execute();

			// If the fragment is gone, the list stays empty, so the master ends with no kinds both
			// locally and on the account.
			List<MasterKind> selectedKinds = new ArrayList<>();
			if (kindsFragment != null) {
				selectedKinds = kindsFragment.getSpecializations();
			}

			for (MasterKind mk : selectedKinds) {
				// The lookup keeps one row per master and kind pair, so a kind that appears twice
				// in the selection is saved only once.
				MasterToMasterKind kindToMaster = (MasterToMasterKind) new Select().from(MasterToMasterKind.class).where("MasterId = ?", currentAccount.id).and("MasterKindId = ?", mk.id).executeSingle();
				if (kindToMaster == null) {
					kindToMaster = new MasterToMasterKind();
					kindToMaster.setMaster(currentAccount);
					kindToMaster.setMasterKind(mk);
					kindToMaster.save();
				}

			}

			// A new list is built, so later changes to the fragment's list don't reach the account
			// object.
			currentAccount.master_kinds = new ArrayList<>(selectedKinds);

			//сохранение
			CustomerApi.getInstance().updateCustomerAccount(currentAccount, new CustomerApi.SilentCallback<>());

			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Dropping the references on destroy stops the activity from holding the fragment and
		// action bar.
		actionBar = null;
		kindsFragment = null;
	}

}
