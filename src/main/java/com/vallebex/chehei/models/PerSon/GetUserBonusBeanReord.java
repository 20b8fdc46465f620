/*
 * Maps the coin record list reply: a status, a message and a list of records, each naming its
 * source, time, direction and amount.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the coin record list.
 */
public class GetUserBonusBeanReord {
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
        private String sourceName;
        private String createTime;
        /**
         * 0 gain, anything else spending.
         */
        private int recordType;
        /**
         * This class keeps no sign rule, so read gain or spending from recordType rather than from
         * the amount.
         */
        private int amount;

        public String getSourceName() {
            return sourceName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getRecordType() {
            return recordType;
        }

        public int getAmount() {
            return amount;
        }
    }
}
