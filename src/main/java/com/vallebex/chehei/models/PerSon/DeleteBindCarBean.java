/*
 * Maps the unbind reply, which carries only a numeric status and a message.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of unbinding a car.
 */
public class DeleteBindCarBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
