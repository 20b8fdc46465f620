package com.vallebex.chehei.models;

/**
 * A car brand of the brand list, filled by hand from the brand JSON ("outerUrl" goes to logoUrl).
 */
public class CarBrandBean {
    public String brandId;
    public String brandName;
    public String firstLetter;
    public String logoUrl;
}
