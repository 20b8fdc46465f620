/*
 * Maps the points exchange reply: a status and a message, plus data holding the remaining total.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of a points exchange: the points left.
 */
public class ExchangeBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 when absent, which reads the same as an emptied balance.
         */
        private int totalPoint;

        public int getTotalPoint() {
            return totalPoint;
        }
    }
}
