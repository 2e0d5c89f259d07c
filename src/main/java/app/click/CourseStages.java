/*
 * Wraps the raw stage list whose size marks the course's last stage index.
 */
package app.click;

import java.util.ArrayList;

public final class CourseStages {
    public ArrayList stages;

    public CourseStages() {
    }
}
