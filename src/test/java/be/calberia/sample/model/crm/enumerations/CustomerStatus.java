/*
 * A sample enumeration whose two values are written into shop-enum.json.
 */
package be.calberia.sample.model.crm.enumerations;

public enum CustomerStatus {
	ACTIVE, BLOCKED
}
