/*
 * Maps the coupon list reply into a status, a message and a list of coupons. Each coupon has an
 * amount, a name, a minimum order, a validity period, rule text and a state. CouponCardBean
 * extends the coupon type, so both lists share these getters.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the coupon lists.
 */
public class DiscountBean {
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

    /**
     * A coupon of the user.
     */
    public static class DataBean {
        /**
         * An int, so the offered amount carries no fractional part.
         */
        private int offerAmount;
        private String couponName;
        /**
         * Least order amount the coupon applies to.
         */
        private int offerCondition;
        /**
         * Both validity bounds are text, so compare them only after parsing.
         */
        private String startTime;
        private String endTime;
        private String ruleDesc;
        /**
         * 1 usable, 2 expired.
         */
        private int couponStatus;

        public int getOfferAmount() {
            return offerAmount;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getOfferCondition() {
            return offerCondition;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRuleDesc() {
            return ruleDesc;
        }

        public int getCouponStatus() {
            return couponStatus;
        }
    }
}
