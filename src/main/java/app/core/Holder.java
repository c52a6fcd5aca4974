/*
 * Empty class whose private constructor prevents instances.
 */
package app.core;

public final class Holder {
	
	private Holder() {};
}
