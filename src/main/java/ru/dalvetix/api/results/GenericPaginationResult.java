package ru.dalvetix.api.results;

import java.util.ArrayList;

/**
 * A page of items of one kind, as PaginationLoader adds them to its list.
 */
public abstract class GenericPaginationResult<T> extends PaginationResult {
    public abstract ArrayList<T> getItems();
}
