/*
 * Saves and reads store configurations in the StoreConfig table through raw SQLite calls on a Room
 * database. save flattens a StoreConfig, its Store, its optional StoreModeData and that data's
 * optional TryOnStatus into one row, with the pickup locations as Gson JSON text. getCurrent reads
 * the row with the largest id and rebuilds the same nesting. The two methods must agree on column
 * names. getCurrent treats a non-null visitStart as a sign that store-mode data exists, and a
 * non-null tryOnId as a sign that a try-on status exists.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallario.coreandroid.models.Store;
import com.vallario.coreandroid.models.StoreConfig;
import com.vallario.coreandroid.models.StorePickupLocation;
import com.vallario.coreandroid.models.StoreType;
import com.vallario.coreandroid.models.storeMode.StoreModeData;
import com.vallario.coreandroid.models.storeMode.TryOnStatus;

import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the shape of Room's generated DAO code. The store, its store-mode data and the
 * current try-on status are flattened into the StoreConfig columns; the pickup locations are kept
 * as JSON text.
 */
public final class StoreConfigDaoImpl implements StoreConfigDao {
    private final RoomDatabase __db;
    /**
     * One Gson instance writes the pickup-location list in save and parses it in getCurrent.
     */
    private final Gson __gson = new Gson();

    public StoreConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public long save(StoreConfig config) {
        final ContentValues values = new ContentValues();
        // An id of 0 is left out, so SQLite assigns a new row id. Any other id targets that row,
        // which the replace conflict rule overwrites.
        if (config.getId() != 0) values.put("id", config.getId());
        values.put("bopisAdditionalPickupInstructions", config.getBopisAdditionalPickupInstructions());
        values.put("visitedPlaceName", config.getVisitedPlaceName());
        values.put("inStoreModeEnabled", config.getInStoreModeEnabled());
        values.put("tryOnEnabled", config.getTryOnEnabled());
        values.put("pricingAppEnabled", config.getPricingAppEnabled());
        values.put("rfidAppEnabled", config.getRfidAppEnabled());
        values.put("selfCheckout", config.getSelfCheckout());
        values.put("arrivalTimeInMilliseconds", config.getArrivalTimeInMilliseconds());
        // A null list is stored as NULL, which getCurrent reads back as null, not as an empty
        // list.
        values.put("storePickupLocations", config.getStorePickupLocations() == null ? null : __gson.toJson(config.getStorePickupLocations()));
        // The store is read without a null check, so every config passed in must carry one.
        final Store store = config.getStore();
        values.put("name", store.getName());
        values.put("storeId", store.getStoreId());
        values.put("latitude", store.getLatitude());
        values.put("longitude", store.getLongitude());
        values.put("city", store.getCity());
        values.put("state", store.getState());
        values.put("currentDistance", store.getCurrentDistance());
        // The enum is stored by its name and read back with valueOf, so renaming a StoreType
        // constant makes older rows fail to load.
        values.put("type", store.getType() == null ? null : store.getType().name());
        values.put("address1", store.getAddress1());
        values.put("address2", store.getAddress2());
        values.put("zipCode", store.getZipCode());
        values.put("phoneNumber", store.getPhoneNumber());
        values.put("todayOpenHours", store.getTodayOpenHours());
        final StoreModeData data = config.getStoreModeData();
        // Without store-mode data, none of these columns is written.
        if (data != null) {
            values.put("visitStart", data.getVisitStart());
            values.put("storeNumber", data.getStoreNumber());
            values.put("placeName", data.getPlaceName());
            values.put("tryOnProductDisplayName", data.getTryOnProductDisplayName());
            values.put("tryOnProductImageUrl", data.getTryOnProductImageUrl());
            final TryOnStatus tryOn = data.getCurrentTryOnStatus();
            // The try-on columns are written only when there is a status, so tryOnId stays unset
            // otherwise.
            if (tryOn != null) {
                values.put("tryOnId", tryOn.getTryOnId());
                values.put("locationName", tryOn.getLocationName());
                values.put("rawStatus", tryOn.getRawStatus());
            }
        }
        // Returns the row id of the inserted or replaced row, or -1 when the insert fails.
        return __db.getOpenHelper().getWritableDatabase().insert("StoreConfig", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public StoreConfig getCurrent() {
        // The row with the largest id counts as current. An empty table gives no first row, and
        // getCurrent returns null.
        final Cursor _cursor = __db.query(new SimpleSQLiteQuery("SELECT * FROM StoreConfig ORDER BY id DESC LIMIT 1"));
        try {
            if (!_cursor.moveToFirst()) return null;
            final String type = text(_cursor, "type");
            final Store store = new Store(text(_cursor, "name"), text(_cursor, "storeId"), real(_cursor, "latitude"), real(_cursor, "longitude"),
                    text(_cursor, "city"), text(_cursor, "state"), real(_cursor, "currentDistance"), type == null ? null : StoreType.valueOf(type),
                    text(_cursor, "address1"), text(_cursor, "address2"), text(_cursor, "zipCode"), text(_cursor, "phoneNumber"), text(_cursor, "todayOpenHours"));
            StoreModeData data = null;
            // Store-mode data is rebuilt only when visitStart holds a value. Otherwise data stays
            // null, even if other store-mode columns are filled.
            if (!_cursor.isNull(_cursor.getColumnIndexOrThrow("visitStart"))) {
                final String tryOnId = text(_cursor, "tryOnId");
                // A try-on status is built only when tryOnId is present; its location and raw
                // status may still be null.
                final TryOnStatus tryOn = tryOnId == null ? null : new TryOnStatus(tryOnId, text(_cursor, "locationName"), text(_cursor, "rawStatus"));
                data = new StoreModeData(tryOn, _cursor.getInt(_cursor.getColumnIndexOrThrow("visitStart")), text(_cursor, "storeNumber"),
                        text(_cursor, "placeName"), text(_cursor, "tryOnProductDisplayName"), text(_cursor, "tryOnProductImageUrl"));
            }
            final String locations = text(_cursor, "storePickupLocations");
            // Gson needs the full generic type from the TypeToken to build StorePickupLocation
            // items.
            final List<StorePickupLocation> pickupLocations = locations == null ? null
                    : __gson.fromJson(locations, new TypeToken<List<StorePickupLocation>>() {}.getType());
            return new StoreConfig(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")), text(_cursor, "bopisAdditionalPickupInstructions"),
                    text(_cursor, "visitedPlaceName"), store, flag(_cursor, "inStoreModeEnabled"), flag(_cursor, "tryOnEnabled"),
                    flag(_cursor, "pricingAppEnabled"), flag(_cursor, "rfidAppEnabled"), flag(_cursor, "selfCheckout"),
                    _cursor.getLong(_cursor.getColumnIndexOrThrow("arrivalTimeInMilliseconds")), pickupLocations, data);
        } finally {
            // Closing in finally releases the cursor on each return path and when an exception is
            // thrown.
            _cursor.close();
        }
    }

    /**
     * Gives null for a NULL column; getColumnIndexOrThrow throws when the column is missing.
     */
    private static String text(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * The boxed Double keeps a NULL column apart from 0.0, so a missing latitude reads as null.
     */
    private static Double real(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    /**
     * Any non-zero integer counts as true, which matches how save writes booleans through
     * ContentValues.
     */
    private static boolean flag(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }

    /**
     * The list is empty because this class converts every column by hand.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
