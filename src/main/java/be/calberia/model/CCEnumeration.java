/*
 * Mutable holder that pairs a name with an ordered list of string values and an EntityGroup
 * reference. Its setters store their arguments without checks, so null is accepted.
 */
package be.calberia.model;

import be.calberia.model.generator.EntityGroup;

import java.util.ArrayList;
import java.util.List;

public class CCEnumeration {

	private String name;
	private List<String> values = new ArrayList<String>();
	private EntityGroup entityGroup;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, not a copy, so callers can add values in place.
	 */
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public EntityGroup getEntityGroup() {
		return entityGroup;
	}

	public void setEntityGroup(EntityGroup entityGroup) {
		this.entityGroup = entityGroup;
	}
}
