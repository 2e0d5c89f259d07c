/*
 * Lists the vaccination certificates of the signed-in user or of the master chosen in
 * EmployeeSelector, reloading on every resume and after each selection. loadCerts picks the
 * endpoint by comparing the target id with the current user's id, and hands the reply through
 * ArrayListDeferredCallback to a CertListCallback built on this activity. CertAdapter renders the
 * certs it holds. Tapping a row opens VaccCertEditActivity with that row's cert, and returning to
 * this screen resumes it, which loads the list again.
 */
package ru.dalvetix.screens.vaccination;

import handlers.AddManuallyClickListener;
import app.api.ApiProvider;
import app.api.callbacks.ArrayListDeferredCallback;
import app.api.callbacks.CustomerApi;
import app.kotlin.ViewUtils;
import app.payment2.DispatchRunnable;
import app.ui.base.ToolbarActivity;
import employee2.EmployeeSelector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.VaccinationCert;
import vaccination.TextStyler;

public class VaccinationCerfsActivity extends ToolbarActivity {
	public static final int DEFAULT_ID = 0;
	public ListView certList;
	public EmployeeSelector masterSelector;
	public TextView masterLabel;
	public CertAdapter certAdapter;

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_vaccination_serfs_list;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to masterSelector, which onCreate assigns only after the
		// signed-in check.
		masterSelector.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureInitialized();
		setOptionIcon(R.drawable.ic_add, new DispatchRunnable(this, 12));
		if (GlobalData.getInstance().getCurrentUser() == null) {
			finish();
			return;
		}
		setTitle3(getString(R.string.profile_vaccination));

		// masterLabel is assigned inside the argument before initLabel runs, so initLabel already
		// receives the found view.
		ViewUtils.initLabel(null, masterLabel = (TextView) findViewById(R.id.selected_master));
		masterSelector = new EmployeeSelector(this, new EmployeeSelector.SelectionListener() {
			@Override
			public final void onSelected(List<Master> objects) {
				// The selected objects are ignored; loadCerts reads its target from GlobalData
				// instead.
				loadCerts();
			}
		}, false, false);
		masterLabel.setOnClickListener(new AddManuallyClickListener(this, 10));
		certList = (ListView) findViewById(R.id.list);
		certList.setAdapter(certAdapter = new CertAdapter());
		certList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The cert comes from the row's tag, set in getView, rather than from the
				// position.
				VaccinationCert vaccinationCert = (VaccinationCert) view.getTag();
				Intent intent = new Intent(VaccinationCerfsActivity.this, VaccCertEditActivity.class);
				intent.putExtra(VaccCertEditActivity.EXTRA_CERT, vaccinationCert);
				startActivityForResult(intent, 2327);
			}
		});
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloading here also refreshes the list after returning from the edit screen.
		loadCerts();
	}

	public final void loadCerts() {
		if (GlobalData.getInstance().getSelectedMaster() == null) {
			GlobalData.getInstance().getCurrentUser();
		}
		masterLabel.setVisibility(View.GONE);
		Master master = GlobalData.getInstance().getSelectedMaster();
		CustomerApi customerApi = CustomerApi.getInstance();
		// Falls back to the current user's id when no master is selected; getCurrentUser must be
		// non-null at this point.
		int id = master != null ? master.id : GlobalData.getInstance().getCurrentUser().getId();
		CertListCallback handler = new CertListCallback(this);
		AppUtils.setBusy(false);
		SalonsAPI api = ApiProvider.getApi();
		ArrayListDeferredCallback callback = new ArrayListDeferredCallback(handler);
		// own certificates and an employee's certificates come from different endpoints
		if (GlobalData.getInstance().getCurrentUser().getId() == id) {
			// For example, with no master selected the id equals the user's own id and
			// getMasterSerts runs; any other master's id goes to getEmployeeSerts.
			api.getMasterSerts(customerApi.getSessionKey(), callback);
		} else {
			api.getEmployeeSerts(customerApi.getSessionKey(), id, callback);
		}
	}

	/**
	 * Holds the certs to show in certs, which starts empty, so the list is blank until it is
	 * filled; each row's id is its cert id.
	 */
	public final class CertAdapter extends BaseAdapter {
		public static final int DEFAULT_TYPE = 0;
		public ArrayList<VaccinationCert> certs = new ArrayList<>();

		@Override
		public final int getCount() {
			return certs.size();
		}

		@Override
		public final Object getItem(int position) {
			return certs.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return certs.get(position).id;
		}

		@Override
		public final View getView(int position, View view, ViewGroup viewGroup) {
			Context context = viewGroup.getContext();
			// Rows are recycled, so the style is applied only on inflation, while text and tag are
			// rewritten for every position.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_vaccine_sertificate, viewGroup, false);
				ViewUtils.applyStyle(view, TextStyler.cerfsStyler);
			}
			TextView status = (TextView) view.findViewById(R.id.status);
			TextView dueTo = (TextView) view.findViewById(R.id.due_to);
			TextView reason = (TextView) view.findViewById(R.id.reject_reason);
			VaccinationCert e = (VaccinationCert) getItem(position);
			status.setText(context.getString(R.string.profile_vaccination_cert_status, e.getStatusText(context, e.review_status)));
			view.setTag(e);
			dueTo.setText(context.getString(R.string.profile_vaccination_cert_due_to, AppUtils.formatDate(e.vaccinated_at)));
			// The reason is cleared as well as hidden when empty, so a recycled row never keeps an
			// earlier cert's text.
			reason.setVisibility(TextUtils.isEmpty(e.rejection_reason) ? View.GONE : View.VISIBLE);
			reason.setText(TextUtils.isEmpty(e.rejection_reason) ? "" : context.getString(R.string.profile_vaccination_cert_reason, e.rejection_reason));

			return view;
		}
	}
}
