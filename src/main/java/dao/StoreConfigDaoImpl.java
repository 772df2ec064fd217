package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the shape of Room's generated DAO code.
 */
public final class StoreConfigDaoImpl implements StoreConfigDao {
    private final RoomDatabase __db;

    public StoreConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
