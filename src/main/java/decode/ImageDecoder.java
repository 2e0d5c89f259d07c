package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Turns an image stream into a bitmap.
 */
public final class ImageDecoder {

    public Bitmap decode(final InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
}
