package com.vallebex.chehei.models;

/**
 * One home-page banner, parsed with Gson from an entry of "bannerList".
 */
public class BannerBean {
    private String pictureUrl;
    /**
     * 1 and 2 open a web page when the banner is tapped.
     */
    private int bannerUrlType;
    /**
     * The page a banner of type 1 or 2 opens.
     */
    private String bannerUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getBannerUrlType() {
        return bannerUrlType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
