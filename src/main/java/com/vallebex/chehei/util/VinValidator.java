package com.vallebex.chehei.util;

/**
 * Vehicle identification number check.
 */
public class VinValidator {

    /**
     * A VIN has 17 characters, digits and letters except I, O and Q (either case).
     */
    public static boolean isValid(String vin) {
        return vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}");
    }
}
