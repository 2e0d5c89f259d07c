package app.dashboard3;

/**
 * Mutable key for a report day row. Equality and hashing use `day`, `title`, `index` and
 * `highlighted` but not `color`, so keys that differ only in colour compare equal. Changing a
 * field while the key sits in a hash collection hides it from lookups.
 */
public final class ReportDayKey {
    public int day;
    public int color;
    public boolean highlighted;
    public int index;
    public String title;

    @Override
    public final boolean equals(Object o) {
        if (o != null) {
            Class cls = o.getClass();
            Class cls2 = ReportDayKey.class;
            // Exact class comparison, so only another `ReportDayKey` can be equal.
            if (cls2 == cls) {
                ReportDayKey that = (ReportDayKey) o;
                if (this.day == that.day && this.index == that.index && this.highlighted == that.highlighted) {
                    String title = this.title;
                    String otherTitle = that.title;
                    // A null title equals only a null title.
                    return title != null ? title.equals(otherTitle) : otherTitle == null;
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int hash = this.day * 31;
        String title = this.title;
        // Example: day 2, null title, index 1, highlighted → 2*31=62, +0=62, *31=1922, +1=1923,
        // *31=59613, +1=59614.
        return ((((hash + (title != null ? title.hashCode() : 0)) * 31) + this.index) * 31) + (this.highlighted ? 1 : 0);
    }

    public ReportDayKey(int day, String title, int index, int color, boolean highlighted) {
        this.day = day;
        this.title = title;
        this.index = index;
        this.highlighted = highlighted;
        this.color = color;
    }
}
