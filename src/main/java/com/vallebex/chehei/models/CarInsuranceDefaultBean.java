package com.vallebex.chehei.models;

/**
 * One coverage of an insurance package.
 */
public class CarInsuranceDefaultBean {
    /**
     * Coverage name.
     */
    public String mDefaultType;
}
