/*
 * Maps the coin balance reply: a status, a message and data holding the coins usable now and the
 * coins still pending.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of the coin balance query.
 */
public class UserBonusBean {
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
         * Kept apart from amountToEnter, so any combined figure is their sum, e.g. 30 + 20 = 50.
         */
        private int usableAmount;
        /**
         * Coins not credited yet.
         */
        private int amountToEnter;

        public int getUsableAmount() {
            return usableAmount;
        }

        public int getAmountToEnter() {
            return amountToEnter;
        }
    }
}
