package items;

/**
 * One row of an items list; the row view carries it in its tag.
 */
public class ListItem {
}
