/*
 * Maps the province and city list reply into a status, a message and data. The data nests
 * provinces, each with its name and a list of cities given by name and code.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the province and city list.
 */
public class CityListBean {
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
         * Either level of the nesting may be null if the reply omits it, so check provs and each
         * cities list before iterating.
         */
        private List<ProvsBean> provs;

        public List<ProvsBean> getProvs() {
            return provs;
        }

        public static class ProvsBean {
            private String provName;
            private List<CitiesBean> cities;

            public String getProvName() {
                return provName;
            }

            public List<CitiesBean> getCities() {
                return cities;
            }

            public static class CitiesBean {
                private String cityName;
                private String cityCode;

                public String getCityName() {
                    return cityName;
                }

                public String getCityCode() {
                    return cityCode;
                }
            }
        }
    }
}
