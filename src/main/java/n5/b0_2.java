package n5;

/**
 * Names the files of the image disk cache (app code that the shrinker moved into this package).
 */
public interface b0_2 {
}
