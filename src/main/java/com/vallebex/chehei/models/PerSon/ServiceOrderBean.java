/*
 * Maps the service order list reply: a status, a message and a list of orders. Each order carries
 * its goods name and picture, its number, its amounts as text, a payment state and a type flag.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the service order list.
 */
public class ServiceOrderBean {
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
        private int id;
        private String goodsName;
        private String orderNo;
        /**
         * Both amount and goodsPrice stay as text, so format or compare them only after parsing.
         */
        private String amount;
        private String goodsPrice;
        /**
         * 0 unpaid, 1 paid, 2 cancelled.
         */
        private int status;
        private String pic;
        /**
         * 1 for orders that have a detail page.
         */
        private int type;

        public int getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getAmount() {
            return amount;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        /**
         * Returns the order's own payment state, not the reply-level status that the outer class
         * exposes through a getter of the same name.
         */
        public int getStatus() {
            return status;
        }

        public String getPic() {
            return pic;
        }

        public int getType() {
            return type;
        }
    }
}
