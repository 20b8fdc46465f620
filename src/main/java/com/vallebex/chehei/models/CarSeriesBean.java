package com.vallebex.chehei.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of a car brand with the model names it has.
 */
public class CarSeriesBean {
    public String carSeries;
    public List<String> carName = new ArrayList<>();
}
