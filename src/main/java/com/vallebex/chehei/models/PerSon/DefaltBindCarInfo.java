/*
 * Maps the default bound car reply: a status and a message, plus data describing that car's
 * identity, owner, insurance expiry and city.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of the default bound car query.
 */
public class DefaltBindCarInfo {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 when absent, so a carId of 0 cannot be told apart from a missing value.
         */
        private int carId;
        private String plate;
        private String ownerName;
        /**
         * The expiry is kept as text in the server's format, so parse it before comparing dates.
         */
        private String insureExpireTime;
        private String cityName;

        public int getCarId() {
            return carId;
        }

        public String getPlate() {
            return plate;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getInsureExpireTime() {
            return insureExpireTime;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
