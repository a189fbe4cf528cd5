/*
 * Enumerates three kinds of type declaration: class, enum and interface.
 */
package be.calberia.model;

public enum CCEntityType {

	CLASS, ENUM, INTERFACE

}
