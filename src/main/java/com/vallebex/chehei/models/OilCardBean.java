package com.vallebex.chehei.models;

/**
 * A fuel card of the user.
 */
public class OilCardBean {
    public String cardNo;
    /**
     * 0 PetroChina, 1 Sinopec.
     */
    public int cardType;
    public String image;
    public int oilCardId;
}
