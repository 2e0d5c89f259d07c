/*
 * Handles taps on a certificate's file area, chosen by the action code. Code 0 lets the user pick
 * a new PDF or image file when the certificate is editable, first asking for storage permission if
 * it is not granted. Any other code opens the current file, using a locally picked file before the
 * stored one.
 */
package vaccination;

import androidx.core.app.ActivityCompat;

import strings.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class CertFileClickListener implements View.OnClickListener {
    public final VaccCertEditActivity activity;
    public final int action;

    public CertFileClickListener(VaccCertEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                // Same rule as the date action: only rejected or out certificates accept a new
                // file.
                boolean b = this.activity.cert.review_status == VaccinationCert.State.rejected
                        || this.activity.cert.review_status == VaccinationCert.State.out;
                if (b) {
                    int permissionStorage = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // Zero is the granted result of checkSelfPermission; otherwise permission is
                    // requested with code 123 and no picker opens on this tap.
                    if (permissionStorage == 0) {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        String[] types = new String[]{"application/pdf", "image/jpg", "image/jpeg", "image/png"};
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setFlags(1);
                        // The wildcard type lets EXTRA_MIME_TYPES narrow the choice to the four
                        // listed types.
                        intent.setType("*/*");
                        intent.putExtra("android.intent.extra.MIME_TYPES", types);
                        VaccCertEditActivity activity = this.activity;
                        // Request code 2912 identifies the picked file when the activity receives
                        // the result.
                        activity.startActivityForResult(
                                Intent.createChooser(intent, "Choose a file"),
                                2912);
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                    }

                }
                break;
            default:
                Intent intent;

                if (activity.filePath != null) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.newBuilder("file://").append(activity.filePath).toString()));
                } else if (TextUtils.isEmpty(activity.cert.file)) {
                    // An empty stored file with no local path leaves nothing to open.
                    return;
                } else if (activity.cert.file.endsWith(".jpg") || activity.cert.file.endsWith(".png")) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(activity.cert.file);
                    ImageViewerActivity.launch(activity, urls);
                    return;
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.cert.file));
                }

                activity.startActivity(intent);
                break;
        }
    }
}
