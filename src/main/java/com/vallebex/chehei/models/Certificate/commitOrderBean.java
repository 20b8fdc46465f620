package com.vallebex.chehei.models.Certificate;

/**
 * Reply of the order commit: what the online payment needs.
 */
public class commitOrderBean {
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
        private String amount;
        /**
         * Time left to pay the order.
         */
        private int orderTimeLeft;
        /**
         * The signed order string for the payment SDK.
         */
        private String signStr;

        public String getAmount() {
            return amount;
        }

        public int getOrderTimeLeft() {
            return orderTimeLeft;
        }

        public String getSignStr() {
            return signStr;
        }
    }
}
