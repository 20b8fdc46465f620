package com.vallebex.chehei.models;

/**
 * A row of the violation lists: per car (carNo ... isHaveIllegal) or per violation (type, time,
 * data, money, point).
 */
public class ViolationBean {
    public String carNo;
    public String carId;
    /**
     * Fine in yuan.
     */
    public String money;
    public String point;
    public String untreatedNum;
    /**
     * 1 when the car has violations.
     */
    public int isHaveIllegal;
    public String type;
    public String time;
    /**
     * Place and act.
     */
    public String data;
}
