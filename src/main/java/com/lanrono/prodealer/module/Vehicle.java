/*
 * A vehicle of flat String fields, moved between JSON, Parcel, Cursor and ContentValues. FIELDS
 * and COLUMNS are parallel arrays built once in the static block, and every conversion walks them
 * by index. Fields are reached by name through reflective get and set, so each entry of FIELDS
 * must match a declared field exactly. Otherwise the first conversion throws
 * IllegalStateException.
 */
package com.lanrono.prodealer.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanrono.prodealer.module.contract.Contract.VehicleColumns;
import com.nornelio.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * One vehicle of a dealer's inventory. Gson reads it from the API's JSON under the field names,
 * intents carry it as a Parcelable and DatabaseManager stores it under the VehicleColumns names.
 */
public final class Vehicle implements Parcelable {

	public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {

		@Override
		public Vehicle createFromParcel(final Parcel source) {
			final Vehicle vehicle = new Vehicle();
			// Reads in FIELDS order, the same order writeToParcel writes, so reordering FIELDS
			// breaks only the parceling of instances already written. A null written for an empty
			// slot reads back as null.
			for (final String field : FIELDS) {
				vehicle.set(field, source.readString());
			}
			return vehicle;
		}

		@Override
		public Vehicle[] newArray(final int size) {
			return new Vehicle[size];
		}
	};

	/**
	 * Must equal the number of photoN and thumbN fields declared below. A larger value yields
	 * names with no field behind them, and get or set then throws.
	 */
	public static final int PHOTOS_COUNT = 24;
	private static final String PHOTO = "photo";
	private static final String THUMB = "thumb";

	/** Field names, and at the same index the column each is stored under. */
	private static final String[] FIELDS = new String[14 + 2 * PHOTOS_COUNT];
	private static final String[] COLUMNS = new String[FIELDS.length];

	static {
		// The 14 in the FIELDS size must equal this table's length. Adding a row without raising
		// it makes the photo loop write past the end of the array.
		final String[][] plain = { {"vid", VehicleColumns.VID}, {"code", VehicleColumns.CODE},
				{"stock", VehicleColumns.STOCK}, {"type", VehicleColumns.TYPE}, {"year", VehicleColumns.YEAR},
				{"make", VehicleColumns.MAKE}, {"model", VehicleColumns.MODEL},
				{"description", VehicleColumns.DESC}, {"vin", VehicleColumns.VIN},
				{"engine", VehicleColumns.ENGINE}, {"transmission", VehicleColumns.TRANSMISSION},
				{"color", VehicleColumns.COLOR}, {"mileage", VehicleColumns.MILEAGE},
				{"price", VehicleColumns.PRICE}};
		for (int i = 0; i < plain.length; i++) {
			FIELDS[i] = plain[i][0];
			COLUMNS[i] = plain[i][1];
		}
		// Photos fill indexes 14 to 37 and thumbnails 38 to 61 of the 62 entries. For n = 1,
		// FIELDS[14] is "photo1" stored as "photo_1", and FIELDS[38] is "thumb1" stored as
		// "thumbnail_1".
		for (int n = 1; n <= PHOTOS_COUNT; n++) {
			FIELDS[plain.length + n - 1] = PHOTO + n;
			COLUMNS[plain.length + n - 1] = "photo_" + n;
			FIELDS[plain.length + PHOTOS_COUNT + n - 1] = THUMB + n;
			COLUMNS[plain.length + PHOTOS_COUNT + n - 1] = "thumbnail_" + n;
		}
	}

	private String vid;
	private String code;
	private String stock;
	private String type;
	private String year;
	private String make;
	private String model;
	private String description;
	private String vin;
	private String engine;
	private String transmission;
	private String color;
	private String mileage;
	private String price;

	private String photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9, photo10, photo11,
			photo12, photo13, photo14, photo15, photo16, photo17, photo18, photo19, photo20, photo21, photo22,
			photo23, photo24;

	private String thumb1, thumb2, thumb3, thumb4, thumb5, thumb6, thumb7, thumb8, thumb9, thumb10, thumb11,
			thumb12, thumb13, thumb14, thumb15, thumb16, thumb17, thumb18, thumb19, thumb20, thumb21, thumb22,
			thumb23, thumb24;

	/**
	 * Reads a row whose columns include those of DatabaseManager.VEHICLE_PROJECTION.
	 */
	public static Vehicle buildFromCursor(final Cursor cursor) {
		// A missing column makes getColumnIndexOrThrow throw IllegalArgumentException. A null
		// column value leaves its field null.
		final Vehicle vehicle = new Vehicle();
		for (int i = 0; i < FIELDS.length; i++) {
			vehicle.set(FIELDS[i], cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[i])));
		}
		return vehicle;
	}

	/**
	 * Every column is put, nulls included, so vid, code and empty photo slots are written as well.
	 */
	public ContentValues buidValues() {
		final ContentValues values = new ContentValues();
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(COLUMNS[i], get(FIELDS[i]));
		}
		return values;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		for (final String field : FIELDS) {
			dest.writeString(get(field));
		}
	}

	/** The photo URLs that are set, in slot order. */
	public List<String> getPhotos() {
		return Utils.getValuesList(this, PHOTO);
	}

	/** The thumbnail URLs that are set, in slot order. */
	public List<String> getThumbs() {
		return Utils.getValuesList(this, THUMB);
	}

	/** "photo_1".."photo_24" to each slot's URL, null for an empty slot. */
	public Map<String, String> getPhotosMap() {
		return Utils.getValuesMap(this, PHOTO);
	}

	/**
	 * Any reflective failure, such as a name with no matching field, is rethrown as
	 * IllegalStateException, so callers never see a checked exception.
	 */
	private String get(final String fieldName) {
		try {
			return (String) Vehicle.class.getDeclaredField(fieldName).get(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void set(final String fieldName, final String value) {
		try {
			final Field field = Vehicle.class.getDeclaredField(fieldName);
			field.set(this, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getThumb1() {
		return thumb1;
	}

	public String getVid() {
		return vid;
	}

	public String getCode() {
		return code;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
