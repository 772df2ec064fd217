package dao;

/**
 * Access to the FavoriteEntity table.
 */
public interface FavoriteDao {
}
