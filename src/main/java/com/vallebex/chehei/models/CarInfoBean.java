package com.vallebex.chehei.models;

/**
 * A car of the user, filled by hand from the car JSON; also the car being chosen
 * (AppConfig.carInfo).
 */
public class CarInfoBean {
    public String carNo;
    public String carId;
    /**
     * Engine number.
     */
    public String eCode;
    /**
     * "1" when a device is bound to the car.
     */
    public String isBindDevicec;
    public String vinCode;
    /**
     * Logo URL of the chosen brand.
     */
    public String carType;
    /**
     * Name of the chosen brand.
     */
    public String carBand;
    public String carSerious;
    /**
     * Number of violations.
     */
    public int IllegalNum;
}
