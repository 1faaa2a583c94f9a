/*
 * Holds a single package-visible loop flag and defines no behaviour.
 */
package com.drabelia.spritefx;

public class Generator {

	boolean loop;

}
