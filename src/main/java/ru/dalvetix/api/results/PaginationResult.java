package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The paging block that every paged list response carries next to its items.
 */
@JsonObject
public class PaginationResult {
    @JsonField
    public Pagination pagination;

    @JsonObject
    public static class Pagination {
        @JsonField
        public int current_page;
        @JsonField
        public int total_pages;
        @JsonField
        public int total_objects;

        public boolean isLastPage() {
            return current_page >= total_pages;
        }
    }
}
