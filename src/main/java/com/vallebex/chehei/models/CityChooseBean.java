/*
 * Holds one city of the insurance city list together with the insurers that serve it, each insurer
 * known by an account id and several codes. Only cityName and cityFirstLetter have setters, so a
 * header row can be built in code, while cityCode and organInfoList are filled only from the
 * parsed reply.
 */
package com.vallebex.chehei.models;

import java.util.List;

/**
 * A city of the insurance city list, parsed with Gson; a bean with only cityFirstLetter set is a
 * letter header.
 */
public class CityChooseBean {
    private String cityName;
    private String cityCode;
    private String cityFirstLetter;
    /**
     * The insurers that serve the city.
     */
    private List<OrganInfoListBean> organInfoList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityFirstLetter() {
        return cityFirstLetter;
    }

    public void setCityFirstLetter(String cityFirstLetter) {
        this.cityFirstLetter = cityFirstLetter;
    }

    public List<OrganInfoListBean> getOrganInfoList() {
        return organInfoList;
    }

    /**
     * One insurer serving the city; it has no setters, so its codes come only from the parsed
     * reply and are kept side by side with no link between them here.
     */
    public static class OrganInfoListBean {
        private String accountId;
        private String orgCode;
        private String organCode;
        private String originalOrganCode;

        public String getAccountId() {
            return accountId;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getOrganCode() {
            return organCode;
        }

        public String getOriginalOrganCode() {
            return originalOrganCode;
        }
    }
}
