/*
 * Keeps one shared DatabaseManager that wraps SqlLiteHelper and runs every read and write on the
 * vehicles table. getInstance(Context) must be called before the no-argument getInstance, which
 * throws until an instance exists. Each operation fetches its connection through getDatabase,
 * which asks the helper every time, so a connection closed by cleanup is reopened by the next
 * call. Rows are matched by dealer code or by vid using case-insensitive comparison. Vehicle
 * converts objects to rows with buidValues and rows back to objects with buildFromCursor.
 */
package com.lanrono.prodealer.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrono.prodealer.module.Vehicle;
import com.nornelio.utils.When;

import java.util.ArrayList;
import java.util.List;

/**
 * The database manager.
 */
public final class DatabaseManager implements SqlLiteHelper.DatabaseReceiver {

    /** The instance. */
    private static DatabaseManager instance;

    /** The Constant VEHICLE_PROJECTION. */
    public static final String VEHICLE_PROJECTION[] = {SqlLiteHelper.COLUMN_ID,
        SqlLiteHelper.COLUMN_VID, SqlLiteHelper.COLUMN_CODE, SqlLiteHelper.COLUMN_STOCK,
        SqlLiteHelper.COLUMN_TYPE, SqlLiteHelper.COLUMN_YEAR, SqlLiteHelper.COLUMN_MAKE,
        SqlLiteHelper.COLUMN_MODEL, SqlLiteHelper.COLUMN_DESCRIPTION, SqlLiteHelper.COLUMN_VIN,
        SqlLiteHelper.COLUMN_ENGINE, SqlLiteHelper.COLUMN_TRANSMISSION,
        SqlLiteHelper.COLUMN_COLOR, SqlLiteHelper.COLUMN_MILEAGE, SqlLiteHelper.COLUMN_PRICE,
        SqlLiteHelper.COLUMN_PHOTO_1, SqlLiteHelper.COLUMN_PHOTO_2, SqlLiteHelper.COLUMN_PHOTO_3,
        SqlLiteHelper.COLUMN_PHOTO_4, SqlLiteHelper.COLUMN_PHOTO_5, SqlLiteHelper.COLUMN_PHOTO_6,
        SqlLiteHelper.COLUMN_PHOTO_7, SqlLiteHelper.COLUMN_PHOTO_8, SqlLiteHelper.COLUMN_PHOTO_9,
        SqlLiteHelper.COLUMN_PHOTO_10, SqlLiteHelper.COLUMN_PHOTO_11, SqlLiteHelper.COLUMN_PHOTO_12,
        SqlLiteHelper.COLUMN_PHOTO_13, SqlLiteHelper.COLUMN_PHOTO_14, SqlLiteHelper.COLUMN_PHOTO_15,
        SqlLiteHelper.COLUMN_PHOTO_16, SqlLiteHelper.COLUMN_PHOTO_17, SqlLiteHelper.COLUMN_PHOTO_18,
        SqlLiteHelper.COLUMN_PHOTO_19, SqlLiteHelper.COLUMN_PHOTO_20, SqlLiteHelper.COLUMN_PHOTO_21,
        SqlLiteHelper.COLUMN_PHOTO_22, SqlLiteHelper.COLUMN_PHOTO_23, SqlLiteHelper.COLUMN_PHOTO_24,
        SqlLiteHelper.COLUMN_THUMBNAIL_1, SqlLiteHelper.COLUMN_THUMBNAIL_2,
        SqlLiteHelper.COLUMN_THUMBNAIL_3, SqlLiteHelper.COLUMN_THUMBNAIL_4,
        SqlLiteHelper.COLUMN_THUMBNAIL_5, SqlLiteHelper.COLUMN_THUMBNAIL_6,
        SqlLiteHelper.COLUMN_THUMBNAIL_7, SqlLiteHelper.COLUMN_THUMBNAIL_8,
        SqlLiteHelper.COLUMN_THUMBNAIL_9, SqlLiteHelper.COLUMN_THUMBNAIL_10,
        SqlLiteHelper.COLUMN_THUMBNAIL_11, SqlLiteHelper.COLUMN_THUMBNAIL_12,
        SqlLiteHelper.COLUMN_THUMBNAIL_13, SqlLiteHelper.COLUMN_THUMBNAIL_14,
        SqlLiteHelper.COLUMN_THUMBNAIL_15, SqlLiteHelper.COLUMN_THUMBNAIL_16,
        SqlLiteHelper.COLUMN_THUMBNAIL_17, SqlLiteHelper.COLUMN_THUMBNAIL_18,
        SqlLiteHelper.COLUMN_THUMBNAIL_19, SqlLiteHelper.COLUMN_THUMBNAIL_20,
        SqlLiteHelper.COLUMN_THUMBNAIL_21, SqlLiteHelper.COLUMN_THUMBNAIL_22,
        SqlLiteHelper.COLUMN_THUMBNAIL_23, SqlLiteHelper.COLUMN_THUMBNAIL_24};

    /**
     * Gets the single instance of DatabaseManager.
     * 
     * @param ctx
     *            the ctx
     * 
     * @return single instance of DatabaseManager
     */
    synchronized public static DatabaseManager getInstance(final Context ctx) {
        // Synchronized so two threads racing on the first call cannot both create an instance;
        // once it exists, the Context passed to later calls is ignored.
        if (When.isNull(instance)) {
            instance = new DatabaseManager(ctx);
        }
        return instance;
    }

    /**
     * Gets the single instance of DatabaseManager.
     * 
     * @return single instance of DatabaseManager
     */
    public static DatabaseManager getInstance() {
        // Not synchronized: it only reads the static field that the Context overload filled in.
        if (When.isNull(instance)) {
            // Reached when no call to getInstance(Context) has happened yet in this process.
            throw new IllegalArgumentException("First call #getInstance(Context)!");
        }
        return instance;
    }

    /** The db helper. */
    private final SqlLiteHelper dbHelper;

    /**
     * Instantiates a new database manager.
     * 
     * @param ctx
     *            the ctx
     */
    private DatabaseManager(final Context ctx) {
        // Only the helper is built here; no database file is opened until the first getDatabase
        // call.
        dbHelper = new SqlLiteHelper(ctx);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lanrono.prodealer.module.db.SqlLiteHelper.DatabaseReceiver#getDatabase()
     */
    @Override
    public SQLiteDatabase getDatabase() {
        // The helper opens a writable database on first use and opens a new one whenever the
        // cached one is closed.
        return dbHelper.getDatabase();
    }

    /**
     * Cleanup resources.
     */
    public void cleanup() {
        // Closes the shared connection; any later method call reopens it through getDatabase.
        getDatabase().close();
    }

    /**
     * Flush vehicles by dealer's code.
     * 
     * @param code
     *            the code
     */
    public void flushVehicles(final String code) {
        final SQLiteDatabase db = getDatabase();
        // The code is bound through the placeholder, and COLLATE NOCASE makes "ABC" match rows
        // stored as "abc", so all of that dealer's rows are removed; the deleted count is not
        // returned.
        db.delete(SqlLiteHelper.TABLE_VEHICLES_NAME, SqlLiteHelper.COLUMN_CODE + " = ? COLLATE NOCASE",
            new String[] {code});
    }

    /**
     * Flush vehicle by VID.
     * 
     * @param vID
     *            the VID
     * @return true, if successful
     */
    public boolean flushVehicle(final String vID) {
        final SQLiteDatabase db = getDatabase();
        // Every row whose vid matches ignoring case is deleted, not only the first.
        final int deletedVehicles = db.delete(SqlLiteHelper.TABLE_VEHICLES_NAME, SqlLiteHelper.COLUMN_VID
            + " = ? COLLATE NOCASE", new String[] {vID});
        // For example, two rows with vids "v1" and "V1" give a count of 2 and true; no match gives
        // 0 and false.
        return deletedVehicles > 0;
    }

    /**
     * Inserts the vehicle.
     * 
     * @param vehicle
     *            the vehicle
     */
    public void insertVehicle(final Vehicle vehicle) {

        final ContentValues values = vehicle.buidValues();

        final SQLiteDatabase db = getDatabase();
        // The null-column-hack argument is null, so an empty ContentValues would make SQLite
        // reject the insert.
        db.insert(SqlLiteHelper.TABLE_VEHICLES_NAME, null, values);
    }

    /**
     * Update vehicle.
     * 
     * @param vehicle
     *            the vehicle
     */
    public void updateVehicle(final Vehicle vehicle) {
        final ContentValues values = vehicle.buidValues();
        final SQLiteDatabase db = getDatabase();
        // Every row whose vid matches ignoring case is overwritten with all the values built from
        // this vehicle.
        db.update(SqlLiteHelper.TABLE_VEHICLES_NAME, values, SqlLiteHelper.COLUMN_VID
            + " = ? COLLATE NOCASE", new String[] {vehicle.getVid()});
    }

    /**
     * Read all vehicles.
     * 
     * @param code
     *            the code
     * @return the list
     */
    public List<Vehicle> readAllVehicles(final String code) {
        final List<Vehicle> elements = new ArrayList<Vehicle>();

        final SQLiteDatabase db = getDatabase();
        // Columns come back in VEHICLE_PROJECTION order, which is the cursor layout
        // buildFromCursor reads; no sort order is requested.
        final Cursor cursor =
            db.query(SqlLiteHelper.TABLE_VEHICLES_NAME, VEHICLE_PROJECTION,
                SqlLiteHelper.COLUMN_CODE + " = ? COLLATE NOCASE", new String[] {code}, null, null, null);

        // With no matching rows the loop is skipped and an empty list, never null, is returned.
        if (cursor.moveToFirst()) {
            while (When.not(cursor.isAfterLast())) {
                final Vehicle entry = Vehicle.buildFromCursor(cursor);
                elements.add(entry);
                // Advancing after each build lets isAfterLast end the loop after the last row.
                cursor.moveToNext();
            }
        }
        // Closed once every row has been copied into Vehicle objects, so the returned list does
        // not depend on the cursor.
        cursor.close();

        return elements;
    }

    /**
     * Read the vehicle by VID.
     * 
     * @param vID
     *            the VID
     * @return the vehicle
     */
    public Vehicle readVehicleByVID(final String vID) {
        Vehicle vehicle = null;

        final SQLiteDatabase db = getDatabase();

        final Cursor cursor =
            db.query(SqlLiteHelper.TABLE_VEHICLES_NAME, VEHICLE_PROJECTION, SqlLiteHelper.COLUMN_VID
                + " = ? COLLATE NOCASE", new String[] {vID}, null, null, null);

        // Only the first matching row is used; when none match, null is returned.
        if (cursor.moveToFirst()) {
            vehicle = Vehicle.buildFromCursor(cursor);
        }
        cursor.close();

        return vehicle;
    }
}
