package app.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.activeandroid.ActiveAndroid;

import app.SalonApp;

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
            try (InputStream in = new FileInputStream(database);
                 OutputStream out = new FileOutputStream(new File(folder, database.getName()))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
