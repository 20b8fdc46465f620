package com.vallebex.chehei.models.PerSon;

import java.io.Serializable;

/**
 * Violation query result; its entries travel to the violation list in an intent.
 */
public class ViolationBean {

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * What the violation was.
         */
        private String act;
        private String date;
        /**
         * Fine in yuan.
         */
        private String money;
        /**
         * Points deducted.
         */
        private String fen;
        private String wzcity;
        private String area;

        public String getAct() {
            return act;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public String getFen() {
            return fen;
        }

        public String getWzcity() {
            return wzcity;
        }

        public String getArea() {
            return area;
        }
    }
}
