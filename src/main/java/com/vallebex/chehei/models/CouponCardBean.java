package com.vallebex.chehei.models;

import com.vallebex.chehei.models.PerSon.DiscountBean;

/**
 * A coupon of the coupon list, parsed with Gson; the same coupon as DiscountBean's entries.
 */
public class CouponCardBean extends DiscountBean.DataBean {
}
