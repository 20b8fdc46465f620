package com.vallebex.chehei.models;

/**
 * One recharge amount with its discounted price and the saving, in yuan.
 */
public class OilPrice {
    public int discountPrice;
    public int economize;
    public int oriPrice;
}
