package imagefailure;

/**
 * Why an image failed to load: the error met, or null when the data was no image.
 */
public final class ImageLoadFailReason {

    public final Throwable cause;

    public ImageLoadFailReason(final Throwable cause) {
        this.cause = cause;
    }
}
