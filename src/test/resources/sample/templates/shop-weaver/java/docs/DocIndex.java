/*
 * Woven into docs; records the project name from the info.
 */
package ${info.targetPackage}.docs;

public class DocIndex {
	public static final String PROJECT = "${info.projectName}";
}
