package com.vallebex.chehei.models.Certificate;

/**
 * Reply of the first-order query; data is the price of the certificate folder order.
 */
public class IsFristOrderBean {
    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
