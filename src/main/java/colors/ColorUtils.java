package colors;

/**
 * Colour arithmetic for text drawn on an event's own background colour in the widgets.
 */
public final class ColorUtils {

    /**
     * Mixes the mask into the colour bit by bit: {@code blend(0xFFFFFF, c)} inverts c's RGB and
     * keeps its alpha.
     */
    public static int blend(int mask, int color) {
        return mask ^ color;
    }

    /**
     * Perceived brightness of the RGB part, 0 (black) to 255 (white).
     */
    public static int getBrightness(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    /**
     * Adds each channel of delta to the colour's channel, capped at 255; alpha is kept.
     */
    public static int adjust(int color, int delta) {
        int result = color & 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = Math.min(255, ((color >> shift) & 0xFF) + ((delta >> shift) & 0xFF));
            result |= channel << shift;
        }
        return result;
    }
}
