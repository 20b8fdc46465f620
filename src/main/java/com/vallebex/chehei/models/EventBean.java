package com.vallebex.chehei.models;

import java.io.Serializable;

/**
 * The splash advert; cached on disk with ObjectCache, so it is Serializable.
 */
public class EventBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String activeName;
    public String urlImg;
    public String urlType;
    public String urlParam;
}
