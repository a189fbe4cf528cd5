/*
 * Holds shared string constants: the word single and two list type-name prefixes.
 */
package be.calberia.model;

public class CCUtils {

	
	public static final String SINGLE = "single";
	public static final String LIST_START = "List<";
	public static final String LIST_STRING_START = "List<String>";
}
