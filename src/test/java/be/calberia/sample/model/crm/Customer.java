/*
 * A sample entity in the crm group that relates to Order and uses the CustomerStatus enumeration.
 * It is numbered 2 and shown in the menu.
 */
package be.calberia.sample.model.crm;

import be.calberia.sample.MetaInfo;
import be.calberia.sample.model.crm.enumerations.CustomerStatus;
import be.calberia.sample.model.sales.Order;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.util.List;

@Entity
@MetaInfo(group = "crm", number = "2", showInMenu = "true", description = "a customer of the shop")
@Table(name = "customers")
public class Customer {
	/**
	 * This field is static, and the tests expect it to be missing from the written attributes.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	@MetaInfo(description = "the full name", searchable = "false")
	private String name;
	@Enumerated(EnumType.STRING)
	private CustomerStatus status;
	private List<Order> orders;
}
