package com.vallebex.chehei.models;

import java.util.List;

/**
 * The province and city list of the violation query, parsed with Gson from the whole response.
 */
public class Citybean {
    public DataBean data;

    public static class DataBean {
        public List<ResultBean> result;

        public static class ResultBean {
            public String province;
            public List<CitysBean> citys;

            public static class CitysBean {
                public String city_name;
                public String city_code;
            }
        }
    }
}
