package app.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.widget.Toast;

import com.activeandroid.ActiveAndroid;

import app.SalonApp;
import ru.dalvetix.client.R;

/**
 * Steps the settings screen runs.
 */
public final class SessionActions {

    private SessionActions() {
    }

    /**
     * Copies the app's database file into the app's external files folder, under its own name,
     * where it can be taken off the device.
     */
    public static final Runnable startDownload = new Runnable() {
        @Override
        public void run() {
            File database = new File(ActiveAndroid.getDatabase().getPath());
            File folder = SalonApp.instance.getExternalFilesDir(null);
            if (folder == null) {
                return;
            }
            File copy = new File(folder, database.getName());
            try (InputStream in = new FileInputStream(database);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed and the user is told the export failed.
                copy.delete();
                Toast.makeText(SalonApp.instance, R.string.profile_master_save_failed, Toast.LENGTH_LONG).show();
            }
        }
    };
}
