/*
 * Carries one shop product for display, with its points price in score and its cash price in
 * money, and payType telling which of the two apply. Every field is text with a getter and setter.
 */
package com.vallebex.chehei.models;

/**
 * A shop product of the goods list.
 */
public class GoodsBean {
    private String img;
    /**
     * The points price is kept as text, so parse it before any arithmetic.
     */
    private String score;
    /**
     * The cash price is also text and needs parsing before it is compared or added.
     */
    private String money;
    /**
     * "1" points only, "2" cash only, "3" points and cash.
     */
    private String payType;
    private String name;
    private String productId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
