/*
 * Lets the user create or edit one vaccination certificate, received as a parcelable extra, by
 * picking a vaccination date and a jpg, png or pdf file. Picks are held in chosenDate, filePath
 * and fileUri beside the unchanged cert. updateDate and updateFileName redraw their labels and
 * then call updateButtons, which decides from those fields and the cert's review status which
 * actions are visible. Dates arrive through the DatePickerFragment callback and files through
 * onActivityResult.
 */
package ru.dalvetix.screens.vaccination;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import handlers.AddManuallyClickListener;
import app.connectivity.NetworkAwareScreen;
import app.dialogs2.DatePickerFragment;
import logging.AppLogger;
import app.rejectreason.DispatchClickListener;
import utils.AppUtils;
import app.util.UriPathResolver;
import vaccination.CertActionClickListener;
import vaccination.CertFileClickListener;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;

public class VaccCertEditActivity extends NetworkAwareScreen implements DatePickerFragment.DateSelectedListener {
	static public final String EXTRA_CERT = VaccCertEditActivity.class.getName() + "EXTRA_SERT";
	public TextView fileNameView;
	public TextView dateView;
	public VaccinationCert cert;
	/**
	 * Null until a date is picked on this screen; a non-null value, like a non-null fileUri, marks
	 * the cert as changed.
	 */
	public Date chosenDate;
	public View saveButton;
	public View deleteButton;
	public View verifyButton;
	public View showButton;

	/**
	 * Resolved local path of the picked file, shown ahead of fileUri and cert.file; fileUri is set
	 * only once the extension check passes.
	 */
	public String filePath;
	public Uri fileUri;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();
		if (GlobalData.getInstance().getCurrentUser() == null) {
			finish();
			return;
		}
		cert = getIntent().getParcelableExtra(EXTRA_CERT);
		setupActionBar(getString(isNewCert() ? R.string.vaccination_menu_add_sert : R.string.vaccination_menu_edit_sert));
		setContentView(R.layout.activity_vaccination_cerf_edit);
		fileNameView = (TextView) findView(R.id.vacc_cert_file);
		dateView = (TextView) findView(R.id.vacc_date);
		saveButton = findView(R.id.cert_save);
		deleteButton = findView(R.id.cert_delete);
		verifyButton = findView(R.id.cert_verify);
		showButton = findView(R.id.show);
		// The views must be found before updateFileName and updateDate run, because both end in
		// updateButtons.
		deleteButton.setVisibility(isNewCert() ? View.GONE : View.VISIBLE);

		updateFileName();
		updateDate();

		fileNameView.setOnClickListener(new CertFileClickListener(this, 0));

		dateView.setOnClickListener(new CertActionClickListener(this, 0));

		saveButton.setOnClickListener(new DispatchClickListener(this, 28));
		verifyButton.setOnClickListener(new AddManuallyClickListener(this, 9));
		showButton.setOnClickListener(new CertFileClickListener(this, 1));
		deleteButton.setOnClickListener(new CertActionClickListener(this, 1));
	}

	/**
	 * An id of 0 is treated as a new cert.
	 */
	public final boolean isNewCert() {
		return cert.id == 0;
	}

	/**
	 * Save shows only for an existing cert with a picked date or file whose status is neither
	 * in_review nor rejected. Verify shows for any new cert, for an existing one in state out, or
	 * for a rejected one with a picked date or file. Show is hidden when there is no stored file
	 * or a new one was picked.
	 */
	public final void updateButtons() {
		// a certificate counts as changed when it is new or has a newly picked date or file
		saveButton.setVisibility(
				(cert.id == 0 || chosenDate != null || fileUri != null) && !isNewCert() && cert.review_status != VaccinationCert.State.in_review && cert.review_status != VaccinationCert.State.rejected ? View.VISIBLE : View.GONE
		);
		verifyButton.setVisibility(
				!isNewCert() && ((cert.id == 0 || chosenDate != null || fileUri != null) && cert.review_status == VaccinationCert.State.rejected || cert.review_status == VaccinationCert.State.out) || isNewCert()
						? View.VISIBLE : View.GONE
		);
		showButton.setVisibility(TextUtils.isEmpty(cert.file) || fileUri != null ? View.GONE : View.VISIBLE);
	}

	public final void updateDate() {
		Date date = chosenDate != null ? chosenDate : cert.vaccinated_at != null ? cert.vaccinated_at : null;
		if (date != null) {
			dateView.setText(AppUtils.formatDate(date));
		} else {
			dateView.setText(R.string.vaccination_edit_date);
		}
		updateButtons();
	}

	public final void updateFileName() {
		String displayedFilePath = TextUtils.isEmpty(filePath) ?
				fileUri != null && !TextUtils.isEmpty(fileUri.toString()) ? fileUri.toString() :
						!TextUtils.isEmpty(cert.file) ? cert.file : null
				: filePath;
		if (!TextUtils.isEmpty(displayedFilePath)) {
			if (TextUtils.isEmpty(filePath)) {
				displayedFilePath = URLDecoder.decode(displayedFilePath);
			}
			int slashIndex = displayedFilePath.lastIndexOf('/');
			if (slashIndex >= 0) {
				fileNameView.setText(displayedFilePath.substring(++slashIndex));
			} else {
				fileNameView.setText(displayedFilePath);
			}
		} else {
			fileNameView.setText(R.string.vaccination_edit_file);
		}
		updateButtons();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2912) {
			if (data.getData() != null) {
				final Uri uri = data.getData();
				// The old path is kept so that a rejected pick can restore it. The media-path
				// lookup runs only when the document-path lookup yields nothing, and failures of
				// either are only logged.
				final String previousPath = filePath;
				filePath = null;
				try {
					filePath = UriPathResolver.getDocumentPath(this, uri);
				} catch (Exception ex) {
					AppLogger.instance.error(ex);
				}
				if (TextUtils.isEmpty(filePath)) {
					try {
						filePath = UriPathResolver.getMediaPath(uri, this);
					} catch (Exception ex) {
						AppLogger.instance.error(ex);
					}
				}
				// only jpg, png and pdf files are accepted
				if (filePath != null) {
					int dotIndex = filePath.lastIndexOf('.');
					// A dot at index 0 counts as no extension; /sdcard/scan.PDF yields PDF, which
					// is accepted case-insensitively.
					String ext = dotIndex > 0 ? filePath.substring(++dotIndex) : "";
					if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("pdf")) {
						fileUri = data.getData();
						updateFileName();
						return;
					}
				}
				// An unresolved path or an unsupported extension restores filePath and leaves
				// fileUri at any earlier accepted pick.
				filePath = previousPath;
				AppUtils.showToast(this, R.string.vaccination_edit_file_type_error);
			}
		}
	}

	@Override
	public final void onDateSelected(Calendar date) {
		chosenDate = date.getTime();
		updateDate();
	}
}
