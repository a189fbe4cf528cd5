/*
 * Stand-in for the maker's utility library (be.personify.util), which is not fetched:
 * only the members that the generator calls, written from their callers.
 */
package be.personify.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String capitalize(String s) {
		return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** the plural of an identifier: Person - Persons, Category - Categories, Address - Addresses */
	public static String getMultiIdentifier(String s) {
		if (s.matches(".*[^aeiouAEIOU]y")) {
			return s.substring(0, s.length() - 1) + "ies";
		}
		if (s.matches(".*(s|x|z|ch|sh)")) {
			return s + "es";
		}
		return s + "s";
	}

	/** the singular of a plural that getMultiIdentifier gives */
	public static String getSingleIdentifier(String s) {
		if (s.endsWith("ies")) {
			return s.substring(0, s.length() - 3) + "y";
		}
		if (s.matches(".*(s|x|z|ch|sh)es")) {
			return s.substring(0, s.length() - 2);
		}
		return s.endsWith("s") ? s.substring(0, s.length() - 1) : s;
	}
}
