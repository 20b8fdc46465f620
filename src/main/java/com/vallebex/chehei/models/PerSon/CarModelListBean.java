/*
 * Maps the vehicle model search reply: a status, a message and a data object wrapping the list of
 * matching models. Each model carries its family and mold codes and names, price, alias, remark,
 * seat count and year pattern. Every model field has a setter, so a model can also be built or
 * edited in code. The candidates in ConfirmCarModel subclass this model type, so the same getters
 * and setters serve both replies.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the vehicle model search.
 */
public class CarModelListBean {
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
         * Null when the reply omits the list, and an empty list when the reply sends an empty
         * array.
         */
        private List<VehicleModelsBean> vehicleModels;

        public List<VehicleModelsBean> getVehicleModels() {
            return vehicleModels;
        }

        /**
         * A vehicle model; also the element of ConfirmCarModel's candidate list.
         */
        public static class VehicleModelsBean {
            private String familyCode;
            private String familyName;
            private String moldCharacterCode;
            private String moldName;
            /**
             * A double, so a whole-number price from the server, such as 125800, reads back as
             * 125800.0 when it is turned straight into text.
             */
            private double purchasePrice;
            private String vehicleAlias;
            private String remark;
            /**
             * 0 when the reply omits it, because Gson leaves an absent primitive at its default.
             */
            private int seatCount;
            private String yearPattern;

            public String getFamilyCode() {
                return familyCode;
            }

            public void setFamilyCode(String familyCode) {
                this.familyCode = familyCode;
            }

            public String getFamilyName() {
                return familyName;
            }

            public void setFamilyName(String familyName) {
                this.familyName = familyName;
            }

            public String getMoldCharacterCode() {
                return moldCharacterCode;
            }

            public void setMoldCharacterCode(String moldCharacterCode) {
                this.moldCharacterCode = moldCharacterCode;
            }

            public String getMoldName() {
                return moldName;
            }

            public void setMoldName(String moldName) {
                this.moldName = moldName;
            }

            public double getPurchasePrice() {
                return purchasePrice;
            }

            public void setPurchasePrice(double purchasePrice) {
                this.purchasePrice = purchasePrice;
            }

            public String getVehicleAlias() {
                return vehicleAlias;
            }

            public void setVehicleAlias(String vehicleAlias) {
                this.vehicleAlias = vehicleAlias;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getSeatCount() {
                return seatCount;
            }

            public void setSeatCount(int seatCount) {
                this.seatCount = seatCount;
            }

            public String getYearPattern() {
                return yearPattern;
            }

            public void setYearPattern(String yearPattern) {
                this.yearPattern = yearPattern;
            }
        }
    }
}
