package com.vallebex.chehei.models;

/**
 * A message of the message list.
 */
public class MessageBean {
    /**
     * Title.
     */
    private String value;
    /**
     * Seconds since the epoch, as text.
     */
    private String createTime;
    private String message;

    public String getValue() {
        return value;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }
}
