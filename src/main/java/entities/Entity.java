package entities;

/**
 * Something identified by a numeric id.
 */
public interface Entity {
    int getId();
}
