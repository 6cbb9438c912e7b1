package com.nornelio.utils;

import java.util.Comparator;

/**
 * Natural sort comparator that compares standard alphanumeric strings
 * case-sensitively. All alphanumeric strings including terms with but not
 * including mathematical symbols are sorted consecutively by splitting each
 * string into strings of digit-only and alphabet-only segments and comparing
 * them one to the other.
 * 
 */
public class AlphanumComparator implements Comparator<String> {

	/**
	 * Strings are split into runs of ASCII digits and runs of everything else, and the runs are
	 * compared pair by pair. Digit runs compare by value, so "item9" sorts before "item10".
	 */
	@Override
	public int compare(String lhs, String rhs) {

		int lhsMarker = 0;
		int rhsMarker = 0;
		int lhsLength = lhs.length();
		int rhsLength = rhs.length();
		int result;

		while ((lhsMarker < lhsLength) && (rhsMarker < rhsLength)) {
			String lhsChunk = getChunk(lhs, lhsLength, lhsMarker);
			lhsMarker += lhsChunk.length();
			String rhsChunk = getChunk(rhs, rhsLength, rhsMarker);
			rhsMarker += rhsChunk.length();
			// Both digit-only chunks
			if (isDigit(lhsChunk.charAt(0)) && isDigit(rhsChunk.charAt(0))) {
				// A longer digit run counts as the larger number: "9" (length 1) is less than "10"
				// (length 2). Leading zeros add length, so "007" sorts after "10".
				int thisChunkLength = lhsChunk.length();
				// Compare based on length
				result = thisChunkLength - rhsChunk.length();
				// Compare digit by digit if both have the same length
				if (result == 0) {
					// For equal-length digit runs, comparing character by character gives numeric
					// order.
					for (int i = 0; i < thisChunkLength; i++) {
						result = lhsChunk.charAt(i) - rhsChunk.charAt(i);
						if (result != 0) {
							return result;
						}
					}
				}
			} else {
				// At least one is non-digit; compare as otherwise
				result = lhsChunk.compareTo(rhsChunk);
			}
			// Return result if difference is found
			if (result != 0) {
				return result;
			}
		}
		// No difference in all segments included in comparison; return based on
		// length
		result = lhsLength - rhsLength;
		// Every compared run matched, so the shorter string sorts first: "a1" before "a1b".
		return result;
	}

	/**
	 * Checks if the character is a digit.
	 * 
	 * @param ch
	 *            Character to be checked
	 * @return true if the character is between '0' and '9'
	 */
	private final boolean isDigit(char ch) {
		// Only ASCII '0' to '9' count; other Unicode digits fall into non-digit runs.
		return ch >= 48 && ch <= 57;
	}

	/**
	 * Length of string is passed in for improved efficiency (only need to
	 * calculate it once)
	 * 
	 * @param s
	 *            String to retrived
	 * @param slength
	 *            String length
	 * @param marker
	 *            Last marker point
	 * @return String retrieved
	 */
	private final String getChunk(String s, int slength, int marker) {
		StringBuilder chunk = new StringBuilder();
		// The caller keeps marker below slength. A chunk always holds at least one character, so
		// both markers advance and the loop in compare ends.
		char c = s.charAt(marker);
		chunk.append(c);
		marker++;
		if (isDigit(c)) {
			while (marker < slength) {
				c = s.charAt(marker);
				if (!isDigit(c)) {
					break;
				}
				chunk.append(c);
				marker++;
			}
		} else {
			while (marker < slength) {
				c = s.charAt(marker);
				if (isDigit(c)) {
					break;
				}
				chunk.append(c);
				marker++;
			}
		}

		return chunk.toString();
	}

}
