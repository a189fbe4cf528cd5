/*
 * A sample entity in the sales group, numbered 1. It has a filtered reference and a Customer
 * relation.
 */
package be.calberia.sample.model.sales;

import be.calberia.sample.MetaInfo;
import be.calberia.sample.model.crm.Customer;

import jakarta.persistence.Entity;

@Entity
@MetaInfo(group = "sales", number = "1")
public class Order {
	private long id;
	@MetaInfo(filter = "customer.name")
	private String reference;
	private double amount;
	private Customer customer;
}
