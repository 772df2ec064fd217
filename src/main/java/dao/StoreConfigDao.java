package dao;

/**
 * Access to the StoreConfig table.
 */
public interface StoreConfigDao {
}
