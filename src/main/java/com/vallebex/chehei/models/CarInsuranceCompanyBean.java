package com.vallebex.chehei.models;

/**
 * An insurer of the insurance centre list, filled by hand from the insurer JSON.
 */
public class CarInsuranceCompanyBean {
    /**
     * Logo URL.
     */
    public String image;
    public String orgCode;
    public String accountId;
    public String mCompanyName;
    /**
     * Comment count text, e.g. "12条评论".
     */
    public String mPingLunTime;
    /**
     * Comment shown under the insurer.
     */
    public String mPingJia;
    /**
     * Discount text.
     */
    public String mZK;
    /**
     * Coupon text.
     */
    public String mQianBao;
    public String mCompanyType1;
    public String mCompanyType2;
}
