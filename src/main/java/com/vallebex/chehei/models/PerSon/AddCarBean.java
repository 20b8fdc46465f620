/*
 * Maps the add-car reply into an integer status, a message and a nested data object.
 */
package com.vallebex.chehei.models.PerSon;

/**
 * Reply of adding a car: the new car's id.
 */
public class AddCarBean {
    private int status;
    private String msg;
    /**
     * Null when the reply has no data object, so check it before calling getCarId.
     */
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
        private int carId;

        public int getCarId() {
            return carId;
        }
    }
}
