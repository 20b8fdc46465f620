package com.vallebex.chehei.models;

/**
 * Points waiting to be collected on the journey page, parsed with Gson.
 */
public class PointToReceiveBean {
    private int id;
    private String source;
    private String amount;
    private String name;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
