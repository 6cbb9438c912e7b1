/*
 * Holds a dealer's login code and password and can travel between Android components as a
 * Parcelable, keyed by EXTRA_KEY. It also produces a seed string combining both values.
 */
package com.lanrono.prodealer.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornelio.utils.When;

import java.util.Locale;

public final class DealerAccessData implements Parcelable {

	public static final String EXTRA_KEY = "com.nornelio.prodealer.key.DEALER_ACCESS_DATA";

	public static final Parcelable.Creator<DealerAccessData> CREATOR = new Parcelable.Creator<DealerAccessData>() {

		@Override
		public DealerAccessData createFromParcel(final Parcel source) {
			return new DealerAccessData(source);
		}

		@Override
		public DealerAccessData[] newArray(final int size) {
			return new DealerAccessData[size];
		}
	};

	private String code;

	private String password;

	public DealerAccessData() {
		// Do nothing
	}

	/**
	 * Reads the two strings in the order writeToParcel writes them, code then password. Changing
	 * one order without the other swaps the fields.
	 */
	private DealerAccessData(Parcel source) {
		setCode(source.readString());
		setPassword(source.readString());
	}

	public DealerAccessData(String code, String password) {
		setCode(code);
		setPassword(password);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(password);
	}

	/**
	 * True only when When.notEmpty holds for both the code and the password.
	 */
	public boolean isValid() {
		return When.notEmpty(code) && When.notEmpty(password);
	}

	/**
	 * Lowercases only the code, using Locale.US so the result does not depend on the device
	 * locale, and keeps the password's case. For example, "AbC" and "Pw" give "abc:Pw". A null
	 * code throws here.
	 */
	public String toSeed() {
		return new StringBuilder(code.toLowerCase(Locale.US)).append(':').append(password).toString();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
