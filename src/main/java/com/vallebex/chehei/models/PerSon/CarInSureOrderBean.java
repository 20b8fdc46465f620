/*
 * Maps the car insurance order list reply into a status, a message and a list of orders. Each
 * order keeps its identifiers, owner and plate, and its premiums as text.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the car insurance order list. This service sends status as text.
 */
public class CarInSureOrderBean {
    /**
     * Because status is a String, compare it with equals against a text code, not with == against
     * a number.
     */
    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String carOwnerName;
        private String insuranceName;
        private String carPlateNo;
        private String createTime;
        /**
         * Premiums stay as text, so any sum of the traffic and business premiums needs parsing
         * first.
         */
        private String trafficPremium;
        private String businessPremium;
        private String orderNo;
        private String insCompanyId;

        public String getCarOwnerName() {
            return carOwnerName;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public String getCarPlateNo() {
            return carPlateNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTrafficPremium() {
            return trafficPremium;
        }

        public String getBusinessPremium() {
            return businessPremium;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getInsCompanyId() {
            return insCompanyId;
        }
    }
}
