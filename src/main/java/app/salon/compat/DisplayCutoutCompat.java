/*
 * Wraps a possibly null platform DisplayCutout so that equality, hashing and text output depend on
 * the wrapped cutout. The nested DisplayCutoutApi helpers pass creation and inset or bounding-rect
 * queries straight through to DisplayCutout.
 */
package app.salon.compat;

import android.graphics.Rect;
import android.view.DisplayCutout;

import strings.StringUtils;

import java.util.List;
import java.util.Objects;

public final class DisplayCutoutCompat {
    /**
     * Static helpers that each call one DisplayCutout constructor or getter, with no extra logic.
     */
    public static final class DisplayCutoutApi {
        public static DisplayCutout create(Rect rect, List<Rect> boundingRects) {
            return new DisplayCutout(rect, boundingRects);
        }

        public static List<Rect> getBoundingRects(DisplayCutout displayCutout) {
            return displayCutout.getBoundingRects();
        }

        public static int getSafeInsetBottom(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetBottom();
        }

        public static int getSafeInsetLeft(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetLeft();
        }

        public static int getSafeInsetRight(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetRight();
        }

        public static int getSafeInsetTop(DisplayCutout displayCutout) {
            return displayCutout.getSafeInsetTop();
        }
    }

    /**
     * May be null, and equals, hashCode and toString all handle the null case.
     */
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        super();
        this.cutout = displayCutout;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Requires exactly the same class, and compares the cutouts with Objects.equals, so two
        // wrappers around null are equal.
        return o == null ? false : this.getClass() == o.getClass() && Objects.equals(this.cutout, ((DisplayCutoutCompat)o).cutout);
    }

    @Override
    public int hashCode() {
        DisplayCutout displayCutout = this.cutout;
        // A null cutout hashes to 0, which keeps the hash consistent with equals for wrappers
        // around null.
        return displayCutout == null ? 0 : displayCutout.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringUtils.builder("DisplayCutoutCompat{");
        // A null cutout is appended as the text null.
        stringBuilder.append(this.cutout);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
