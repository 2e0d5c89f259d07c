package loaders;

/**
 * Marks a PaginationLoader whose refresh() empties the list before loading the first page again.
 */
public interface ClearingPaginationLoader {
}
