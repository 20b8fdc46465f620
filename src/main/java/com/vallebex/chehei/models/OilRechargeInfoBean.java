/*
 * Keeps the fuel-card recharge state in one lazily created process-wide instance, so the recharge
 * page and the coupon chooser read and write the same prices, cards, discount tiers, risk score
 * and chosen coupon. The lists and the array are final and returned directly, so callers fill and
 * clear them in place.
 */
package com.vallebex.chehei.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The fuel-card recharge offer, shared by the recharge page and the coupon chooser.
 */
public class OilRechargeInfoBean {
    /**
     * Created by the first getInstance call and never reset here, so values stay until a caller
     * overwrites them.
     */
    private static OilRechargeInfoBean instance;

    private final List<OilPrice> prices = new ArrayList<>();
    private final List<OilCardBean> fkOilCards = new ArrayList<>();
    /**
     * The seven discount tiers, filled from the server text.
     */
    private final String[] discounts = new String[7];
    private int riskScore;
    private String scoreDiscount;
    /**
     * Amount of the chosen coupon in yuan, 0 for none.
     */
    private int fkOilCoupon;
    /**
     * Null until setCouponId is called.
     */
    private String couponId;

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized OilRechargeInfoBean getInstance() {
        if (instance == null) {
            instance = new OilRechargeInfoBean();
        }
        return instance;
    }

    public List<OilPrice> getPrices() {
        return prices;
    }

    public List<OilCardBean> getFkOilCards() {
        return fkOilCards;
    }

    /**
     * Returns the live array, whose seven slots stay null until a caller writes them.
     */
    public String[] getDiscounts() {
        return discounts;
    }

    public int getRiskScore() {
        return riskScore;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public String getScoreDiscount() {
        return scoreDiscount;
    }

    public void setScoreDiscount(String scoreDiscount) {
        this.scoreDiscount = scoreDiscount;
    }

    public int getFkOilCoupon() {
        return fkOilCoupon;
    }

    public void setFkOilCoupon(int fkOilCoupon) {
        this.fkOilCoupon = fkOilCoupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
