/*
 * Takes a raw HTTP response, copies its body into a fixed file in the app cache directory, and
 * hands the caller a file Uri. Each download overwrites the previous file.
 */
package app.api.callbacks;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ScheduleImageCallback extends CustomerApi.SilentCallback<Response> {
    public final Callback callback;
    public final CustomerApi host;

    public ScheduleImageCallback(CustomerApi host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Response response, Response response_) {
        AppUtils.setProgressVisible(false);

        try {
            // The path is always schedule.jpg in the cache directory, so concurrent downloads
            // share and overwrite one file.
            File file = new File(host.getContext().getCacheDir() + "/schedule.jpg");
            file.setReadable(true, false);
            FileOutputStream output = new FileOutputStream(file);
            InputStream input = null;
            try {
                input = response.getBody().in();
                // Copies in 4096-byte chunks and writes only n bytes each pass. For example, a
                // 10000-byte body arrives as reads of 4096, 4096 and 1808 bytes, then -1 ends the
                // loop.
                byte[] buffer = new byte[4096];
                int n = 0;
                while (-1 != (n = input.read(buffer))) {
                    output.write(buffer, 0, n);
                }
                output.flush();
            } finally {
                output.close();
                if (input != null) {
                    input.close();
                }
            }

            callback.success(Uri.fromFile(file), response_);
        } catch (IOException e) {
            // On any I/O error the wrapped callback gets failure with a null error, so its handler
            // must accept null.
            callback.failure(null);
        }
    }
}
