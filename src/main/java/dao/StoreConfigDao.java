package dao;

import com.vallario.coreandroid.models.StoreConfig;

/**
 * Access to the StoreConfig table: the configuration of the store the user is in.
 */
public interface StoreConfigDao {
    /** Saves [config], replacing the row with its id (a new row when the id is 0); gives the row id. */
    long save(StoreConfig config);

    /** The most recently added store configuration, or null when there is none. */
    StoreConfig getCurrent();
}
