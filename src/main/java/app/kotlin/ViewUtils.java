package app.kotlin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.booking.draft.BookingDraft;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;
import utils.AppUtils;

/**
 * View helpers shared by the screens: the app font on text views, a step run over every text view
 * of a layout, the null checks of the Kotlin code, and the colour constants of the colour maths.
 */
public class ViewUtils {

    /** D65 white in CIE XYZ. */
    public static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};

    /** CIE XYZ to the cone responses of CAM16. */
    public static final float[][] XYZ_TO_CONE = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    public ViewUtils() {
    }

    /** Luminance (Y) of the mid-grey background, L* = 50. */
    public static float backgroundLuminance() {
        double fy = (50.0 + 16.0) / 116.0;
        double y = fy * fy * fy > 216.0 / 24389.0 ? fy * fy * fy : (116.0 * fy - 16.0) / (24389.0 / 27.0);
        return (float) (y * 100.0);
    }

    // ---- The app font ----

    /** Sets the typeface (the app's default one when null) on each view, keeping its style. */
    public static void applyTypeface(Typeface typeface, TextView... views) {
        Typeface face = typeface != null ? typeface : Typeface.DEFAULT;
        for (TextView view : views) {
            if (view != null) {
                Typeface current = view.getTypeface();
                view.setTypeface(face, current != null ? current.getStyle() : Typeface.NORMAL);
            }
        }
    }

    public static void applyStyle(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void applyStyles(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void applyFont(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void applyDefaultStyle(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void bind(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void bindViews(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void initLabel(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void prepareView(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void setTypeface(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void setVisible(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void styleTitle(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void styleViews(Typeface t, TextView... views) { applyTypeface(t, views); }
    public static void styleFieldViews(Typeface t, TextView... views) { applyTypeface(t, views); }

    /** The font, and the text size in sp. */
    public static void applyStyle(Typeface typeface, TextView view, int sizeSp) {
        applyTypeface(typeface, view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    // ---- A step over every text view of a layout ----

    /** Runs the step on the view if it is a text view, else on every text view inside it. */
    public static void forEachTextView(View root, Function1<? super TextView, ?> step) {
        if (root instanceof TextView) {
            step.invoke((TextView) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                forEachTextView(group.getChildAt(i), step);
            }
        }
    }

    public static void applyStyle(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void apply(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void applyTextStyle(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void applyToTextViews(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void applyToViews(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void applyCallback(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void bindClickListener(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void setClickCallback(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void attach(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }
    public static void styleView(View root, Function1<? super TextView, ?> step) { forEachTextView(root, step); }

    // ---- Formatting ----

    public static String formatDuration(Context context, float hours) {
        return AppUtils.formatDuration(context, hours);
    }

    /** The start of the booking as the server reads due_at (ISO 8601). */
    public static String formatDueAt(BookingDraft draft) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(AppUtils.slotTime(draft.date, draft.startSlot));
    }

    public static String formatDraftDueAt(BookingDraft draft) { return formatDueAt(draft); }

    // ---- Checks of the Kotlin code ----

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Throws when a value that must be there is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotNull(Object value) { checkNotNull(value, "value"); }
    public static void checkNotNullExpressionValue(Object value, String name) { checkNotNull(value, name); }
    public static void checkNotNullValue(Object value, String name) { checkNotNull(value, name); }
    public static void requireValue(Object value, String name) { checkNotNull(value, name); }
    public static void requireNonNull(Object value) { checkNotNull(value, "value"); }
    public static void requireNotNull(Object value) { checkNotNull(value, "value"); }

    /** Throws when a parameter that must be there is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameter(Object value, String name) { checkNotNullParameter(value, name); }
    public static void requireParameter(Object value, String name) { checkNotNullParameter(value, name); }

    public static void throwUninitialized(String property) {
        throw new UninitializedPropertyAccessException("lateinit property " + property + " has not been initialized");
    }

    /**
     * An int system property, else the default; bit 4 of defaultsMask means no lower bound (1),
     * bit 8 no upper bound. A value out of bounds is an error.
     */
    public static int systemProp(String name, int defaultValue, int min, int max, int defaultsMask) {
        int low = (defaultsMask & 4) != 0 ? 1 : min;
        int high = (defaultsMask & 8) != 0 ? Integer.MAX_VALUE : max;
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < low || parsed > high) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + low + ".." + high + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
