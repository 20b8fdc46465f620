/*
 * Maps the withdrawal reply, which carries only a numeric status and a message.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of a withdrawal request.
 */
public class WithDrawBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
