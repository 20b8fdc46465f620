/*
 * Maps the withdrawal record list reply: a status, a message and a list of records. Each record
 * has an amount, a time, the account paid to and a review state.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the withdrawal record list.
 */
public class WithDrawRecondBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The amount is text, so parse it before summing records.
         */
        private String amount;
        private String createTime;
        /**
         * Alipay account paid to.
         */
        private String withdrawAccount;
        /**
         * 0 under review, 1 paid, 2 returned.
         */
        private int statusCode;

        public String getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        /**
         * Codes other than 0, 1 and 2 are passed through unchanged.
         */
        public int getStatusCode() {
            return statusCode;
        }
    }
}
