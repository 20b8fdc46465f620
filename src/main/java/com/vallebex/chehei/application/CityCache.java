/*
 * Keeps one lazily created shared instance whose public fields let screens store and read a loaded
 * city response and a chosen result and city.
 */
package com.vallebex.chehei.application;

import com.vallebex.chehei.models.Citybean;

public class CityCache {
    public Citybean cityBean;
    public Citybean.DataBean.ResultBean resultBean;
    public Citybean.DataBean.ResultBean.CitysBean citysBean;
    private static CityCache instance;

    private CityCache() {}

    public static CityCache getInstance() {
        if (instance == null) {
            instance = new CityCache();
        }
        return instance;
    }
}
