/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.vallebex.chehei.misc;

public class ReservedHolder {
}
