package daydraw;

/**
 * Where a day cell of the month calendar is drawn: its center and the radius of its circle.
 */
public final class DayDrawData {
    public float centerX;
    public float centerY;
    public float radius;
}
