/*
 * Mutable holder for a single name, which is null until set.
 */
package be.calberia.model.generator;

public class EntityGroup {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
