package com.lanrono.prodealer.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornelio.utils.When;

/**
 * The database helper.
 */
public class SqlLiteHelper extends SQLiteOpenHelper {

    /**
     * The Interface DatabaseReceiver.
     */
    public static interface DatabaseReceiver {

        /**
         * Gets the database.
         * 
         * @return the database
         */
        SQLiteDatabase getDatabase();
    }

    /** The Constant DATABASE_VERSION. */
    protected static final int DATABASE_VERSION = 1;

    /** The db. */
    private SQLiteDatabase db;

    /**
     * The database name.
     */
    protected static final String DATABASE_NAME = "AlphaDealer.db";

    /**
     * The vehicle primary, serialize column.
     */
    protected static final String COLUMN_ID = "_id";

    /** The Constant COLUMN_VID. */
    protected static final String COLUMN_VID = "vid";

    /** The Constant COLUMN_CODE. */
    protected static final String COLUMN_CODE = "code";

    /** The Constant COLUMN_STOCK. */
    protected static final String COLUMN_STOCK = "stock";

    /** The Constant COLUMN_TYPE. */
    protected static final String COLUMN_TYPE = "type";

    /** The Constant COLUMN_YEAR. */
    protected static final String COLUMN_YEAR = "year";

    /** The Constant COLUMN_MAKE. */
    protected static final String COLUMN_MAKE = "make";

    /** The Constant COLUMN_MODEL. */
    protected static final String COLUMN_MODEL = "model";

    /** The Constant COLUMN_DESCRIPTION. */
    protected static final String COLUMN_DESCRIPTION = "description";

    /** The Constant COLUMN_VIN. */
    protected static final String COLUMN_VIN = "VIN";

    /** The Constant COLUMN_ENGINE. */
    protected static final String COLUMN_ENGINE = "engine";

    /** The Constant COLUMN_TRANSMISSION. */
    protected static final String COLUMN_TRANSMISSION = "transmission";

    /** The Constant COLUMN_COLOR. */
    protected static final String COLUMN_COLOR = "color";

    /** The Constant COLUMN_MILEAGE. */
    protected static final String COLUMN_MILEAGE = "mileage";

    /** The Constant COLUMN_PRICE. */
    protected static final String COLUMN_PRICE = "price";

    /** The Constant COLUMN_PHOTO_1. */
    protected static final String COLUMN_PHOTO_1 = "photo_1";

    /** The Constant COLUMN_PHOTO_2. */
    protected static final String COLUMN_PHOTO_2 = "photo_2";

    /** The Constant COLUMN_PHOTO_3. */
    protected static final String COLUMN_PHOTO_3 = "photo_3";

    /** The Constant COLUMN_PHOTO_4. */
    protected static final String COLUMN_PHOTO_4 = "photo_4";

    /** The Constant COLUMN_PHOTO_5. */
    protected static final String COLUMN_PHOTO_5 = "photo_5";

    /** The Constant COLUMN_PHOTO_6. */
    protected static final String COLUMN_PHOTO_6 = "photo_6";

    /** The Constant COLUMN_PHOTO_7. */
    protected static final String COLUMN_PHOTO_7 = "photo_7";

    /** The Constant COLUMN_PHOTO_8. */
    protected static final String COLUMN_PHOTO_8 = "photo_8";

    /** The Constant COLUMN_PHOTO_9. */
    protected static final String COLUMN_PHOTO_9 = "photo_9";

    /** The Constant COLUMN_PHOTO_10. */
    protected static final String COLUMN_PHOTO_10 = "photo_10";

    /** The Constant COLUMN_PHOTO_11. */
    protected static final String COLUMN_PHOTO_11 = "photo_11";

    /** The Constant COLUMN_PHOTO_12. */
    protected static final String COLUMN_PHOTO_12 = "photo_12";

    /** The Constant COLUMN_PHOTO_13. */
    protected static final String COLUMN_PHOTO_13 = "photo_13";

    /** The Constant COLUMN_PHOTO_14. */
    protected static final String COLUMN_PHOTO_14 = "photo_14";

    /** The Constant COLUMN_PHOTO_15. */
    protected static final String COLUMN_PHOTO_15 = "photo_15";

    /** The Constant COLUMN_PHOTO_16. */
    protected static final String COLUMN_PHOTO_16 = "photo_16";

    /** The Constant COLUMN_PHOTO_17. */
    protected static final String COLUMN_PHOTO_17 = "photo_17";

    /** The Constant COLUMN_PHOTO_18. */
    protected static final String COLUMN_PHOTO_18 = "photo_18";

    /** The Constant COLUMN_PHOTO_19. */
    protected static final String COLUMN_PHOTO_19 = "photo_19";

    /** The Constant COLUMN_PHOTO_20. */
    protected static final String COLUMN_PHOTO_20 = "photo_20";

    /** The Constant COLUMN_PHOTO_21. */
    protected static final String COLUMN_PHOTO_21 = "photo_21";

    /** The Constant COLUMN_PHOTO_22. */
    protected static final String COLUMN_PHOTO_22 = "photo_22";

    /** The Constant COLUMN_PHOTO_23. */
    protected static final String COLUMN_PHOTO_23 = "photo_23";

    /** The Constant COLUMN_PHOTO_24. */
    protected static final String COLUMN_PHOTO_24 = "photo_24";

    /** The Constant COLUMN_THUMBNAIL_1. */
    protected static final String COLUMN_THUMBNAIL_1 = "thumbnail_1";

    /** The Constant COLUMN_THUMBNAIL_2. */
    protected static final String COLUMN_THUMBNAIL_2 = "thumbnail_2";

    /** The Constant COLUMN_THUMBNAIL_3. */
    protected static final String COLUMN_THUMBNAIL_3 = "thumbnail_3";

    /** The Constant COLUMN_THUMBNAIL_4. */
    protected static final String COLUMN_THUMBNAIL_4 = "thumbnail_4";

    /** The Constant COLUMN_THUMBNAIL_5. */
    protected static final String COLUMN_THUMBNAIL_5 = "thumbnail_5";

    /** The Constant COLUMN_THUMBNAIL_6. */
    protected static final String COLUMN_THUMBNAIL_6 = "thumbnail_6";

    /** The Constant COLUMN_THUMBNAIL_7. */
    protected static final String COLUMN_THUMBNAIL_7 = "thumbnail_7";

    /** The Constant COLUMN_THUMBNAIL_8. */
    protected static final String COLUMN_THUMBNAIL_8 = "thumbnail_8";

    /** The Constant COLUMN_THUMBNAIL_9. */
    protected static final String COLUMN_THUMBNAIL_9 = "thumbnail_9";

    /** The Constant COLUMN_THUMBNAIL_10. */
    protected static final String COLUMN_THUMBNAIL_10 = "thumbnail_10";

    /** The Constant COLUMN_THUMBNAIL_11. */
    protected static final String COLUMN_THUMBNAIL_11 = "thumbnail_11";

    /** The Constant COLUMN_THUMBNAIL_12. */
    protected static final String COLUMN_THUMBNAIL_12 = "thumbnail_12";

    /** The Constant COLUMN_THUMBNAIL_13. */
    protected static final String COLUMN_THUMBNAIL_13 = "thumbnail_13";

    /** The Constant COLUMN_THUMBNAIL_14. */
    protected static final String COLUMN_THUMBNAIL_14 = "thumbnail_14";

    /** The Constant COLUMN_THUMBNAIL_15. */
    protected static final String COLUMN_THUMBNAIL_15 = "thumbnail_15";

    /** The Constant COLUMN_THUMBNAIL_16. */
    protected static final String COLUMN_THUMBNAIL_16 = "thumbnail_16";

    /** The Constant COLUMN_THUMBNAIL_17. */
    protected static final String COLUMN_THUMBNAIL_17 = "thumbnail_17";

    /** The Constant COLUMN_THUMBNAIL_18. */
    protected static final String COLUMN_THUMBNAIL_18 = "thumbnail_18";

    /** The Constant COLUMN_THUMBNAIL_19. */
    protected static final String COLUMN_THUMBNAIL_19 = "thumbnail_19";

    /** The Constant COLUMN_THUMBNAIL_20. */
    protected static final String COLUMN_THUMBNAIL_20 = "thumbnail_20";

    /** The Constant COLUMN_THUMBNAIL_21. */
    protected static final String COLUMN_THUMBNAIL_21 = "thumbnail_21";

    /** The Constant COLUMN_THUMBNAIL_22. */
    protected static final String COLUMN_THUMBNAIL_22 = "thumbnail_22";

    /** The Constant COLUMN_THUMBNAIL_23. */
    protected static final String COLUMN_THUMBNAIL_23 = "thumbnail_23";

    /** The Constant COLUMN_THUMBNAIL_24. */
    protected static final String COLUMN_THUMBNAIL_24 = "thumbnail_24";

    /** The Constant TABLE_VEHICLES_NAME. */
    protected static final String TABLE_VEHICLES_NAME = "vehicles";

    /** The Constant DROP_TABLE_PREFIX. */
    protected static final String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";

    /** The create vehicles table. */
    protected static final String CREATE_TABLE_VEHICLES = "CREATE TABLE IF NOT EXISTS " + TABLE_VEHICLES_NAME + " ( "
        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CODE + " TEXT, " + COLUMN_COLOR + " TEXT, "
        + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_ENGINE + " TEXT, " + COLUMN_MAKE + " TEXT, " + COLUMN_MILEAGE
        + " TEXT, " + COLUMN_MODEL + " TEXT, " + COLUMN_PRICE + " TEXT, " + COLUMN_STOCK + " TEXT, "
        + COLUMN_TRANSMISSION + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_VID + " TEXT, " + COLUMN_VIN + " TEXT, "
        + COLUMN_YEAR + " TEXT, " + COLUMN_PHOTO_1 + " TEXT, " + COLUMN_PHOTO_2 + " TEXT, " + COLUMN_PHOTO_3
        + " TEXT, " + COLUMN_PHOTO_4 + " TEXT, " + COLUMN_PHOTO_5 + " TEXT, " + COLUMN_PHOTO_6 + " TEXT, "
        + COLUMN_PHOTO_7 + " TEXT, " + COLUMN_PHOTO_8 + " TEXT, " + COLUMN_PHOTO_9 + " TEXT, " + COLUMN_PHOTO_10
        + " TEXT, " + COLUMN_PHOTO_11 + " TEXT, " + COLUMN_PHOTO_12 + " TEXT, " + COLUMN_PHOTO_13 + " TEXT, "
        + COLUMN_PHOTO_14 + " TEXT, " + COLUMN_PHOTO_15 + " TEXT, " + COLUMN_PHOTO_16 + " TEXT, " + COLUMN_PHOTO_17
        + " TEXT, " + COLUMN_PHOTO_18 + " TEXT, " + COLUMN_PHOTO_19 + " TEXT, " + COLUMN_PHOTO_20 + " TEXT, "
        + COLUMN_PHOTO_21 + " TEXT, " + COLUMN_PHOTO_22 + " TEXT, " + COLUMN_PHOTO_23 + " TEXT, " + COLUMN_PHOTO_24
        + " TEXT, " + COLUMN_THUMBNAIL_1 + " TEXT, " + COLUMN_THUMBNAIL_2 + " TEXT, " + COLUMN_THUMBNAIL_3
        + " TEXT, " + COLUMN_THUMBNAIL_4 + " TEXT, " + COLUMN_THUMBNAIL_5 + " TEXT, " + COLUMN_THUMBNAIL_6
        + " TEXT, " + COLUMN_THUMBNAIL_7 + " TEXT, " + COLUMN_THUMBNAIL_8 + " TEXT, " + COLUMN_THUMBNAIL_9
        + " TEXT, " + COLUMN_THUMBNAIL_10 + " TEXT, " + COLUMN_THUMBNAIL_11 + " TEXT, " + COLUMN_THUMBNAIL_12
        + " TEXT, " + COLUMN_THUMBNAIL_13 + " TEXT, " + COLUMN_THUMBNAIL_14 + " TEXT, " + COLUMN_THUMBNAIL_15
        + " TEXT, " + COLUMN_THUMBNAIL_16 + " TEXT, " + COLUMN_THUMBNAIL_17 + " TEXT, " + COLUMN_THUMBNAIL_18
        + " TEXT, " + COLUMN_THUMBNAIL_19 + " TEXT, " + COLUMN_THUMBNAIL_20 + " TEXT, " + COLUMN_THUMBNAIL_21
        + " TEXT, " + COLUMN_THUMBNAIL_22 + " TEXT, " + COLUMN_THUMBNAIL_23 + " TEXT, " + COLUMN_THUMBNAIL_24
        + " TEXT ); ";

    /**
     * Instantiates a new sql lite helper.
     * 
     * @param context
     *            the context
     */
    public SqlLiteHelper(final Context context) {
        // The null factory gives default cursors. Raising DATABASE_VERSION makes the next open
        // call onUpgrade, which discards all stored vehicles.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // This runs only when the database file does not exist yet, and again from onUpgrade after
        // the drop. IF NOT EXISTS makes a repeat run harmless. Every field besides _id is TEXT, so
        // any SQL ordering on year, mileage or price is textual: "900" sorts after "1000". Column
        // order here differs from VEHICLE_PROJECTION, which is fine because queries name their
        // columns.
        db.execSQL(CREATE_TABLE_VEHICLES);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Upgrading does not migrate data. The vehicles table and everything in it are dropped on
        // any version increase.
        db.execSQL(DROP_TABLE_PREFIX + TABLE_VEHICLES_NAME);
        // The table is recreated with the current schema on the same connection, inside the
        // transaction SQLiteOpenHelper holds for the upgrade.
        onCreate(db);
    }

    /**
     * Gets the database.
     * 
     * @return the database
     */
    public SQLiteDatabase getDatabase() {
        // The connection is cached and reused. It is reopened only when none exists yet or after
        // it was closed, for example by DatabaseManager.cleanup().
        if (When.isNull(db) || When.not(db.isOpen())) {
            // The first open may create or upgrade the file, so onCreate or onUpgrade runs from
            // inside this call. It throws SQLiteException if the database cannot be opened for
            // writing.
            db = getWritableDatabase();
        }
        return db;
    }

}
