package catalog;

/**
 * One item of the catalog, known by its id.
 */
public class CatalogItem {
    public int id;
}
