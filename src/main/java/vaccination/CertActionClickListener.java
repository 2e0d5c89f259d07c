/*
 * Handles the two action buttons of the certificate edit screen, chosen by the action code given
 * at construction. Code 0 opens a date picker. Any other code asks for confirmation and then lets
 * DeleteCertDialogListener delete the certificate.
 */
package vaccination;

import android.app.AlertDialog;
import android.view.View;

import app.dialogs2.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class CertActionClickListener implements View.OnClickListener {
    public final VaccCertEditActivity activity;
    public final int action;

    public CertActionClickListener(VaccCertEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                // Only rejected or out certificates can have their date changed; in other states
                // the tap does nothing.
                boolean isEditable = activity.cert.review_status == VaccinationCert.State.rejected
                        || activity.cert.review_status == VaccinationCert.State.out;

                if (isEditable) {
                    Calendar calendar = Calendar.getInstance();
                    // Starts from the date already chosen on this screen, then the stored
                    // vaccination date, then today from Calendar.getInstance.
                    Date date = activity.chosenDate != null ? activity.chosenDate : activity.cert.vaccinated_at;
                    if (date != null) calendar.setTime(date);
                    DatePickerFragment.newInstance(calendar, true).show(activity.getSupportFragmentManager(), "date");
                }
                break;
            default:
                // Cancel has no listener, so it only closes the dialog.
                new AlertDialog.Builder(activity, 5)
                        .setMessage(R.string.vaccination_edit_delete)
                        .setPositiveButton(R.string.delete, new DeleteCertDialogListener(activity))
                        .setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }
}
